/*
 * Contract for views driven by reveal animations: reveal info and scrim color accessors, redraw,
 * and reveal lifecycle hooks.
 */
package ui.reveal;

public interface Revealable {
    RevealInfo getRevealInfo();

    int getScrimColor();

    void invalidate();

    void onRevealEnd();

    void onRevealStart();

    void setRevealInfo(RevealInfo revealInfo);

    void setScrimColor(int color);

    void stopReveal();
}
