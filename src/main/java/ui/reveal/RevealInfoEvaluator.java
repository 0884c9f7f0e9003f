/*
 * Computes RevealInfo values for ObjectAnimator by passing centerX, centerY and radius, each with
 * the fraction, to q0_2.g.
 */
package ui.reveal;

import android.animation.TypeEvaluator;

import androidx.core.app.q0_2;

public final class RevealInfoEvaluator implements TypeEvaluator {
    public static final RevealInfoEvaluator DEFAULT = new RevealInfoEvaluator();
    /**
     * One scratch object is reused by every evaluate call, and DEFAULT shares it across all
     * animators that use it. A caller needing the values after the next call must copy them.
     */
    private final RevealInfo tempRevealInfo = new RevealInfo();

    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        RevealInfo start = (RevealInfo) startValue;
        RevealInfo end = (RevealInfo) endValue;
        RevealInfo result = this.tempRevealInfo;
        float centerX = q0_2.g(start.centerX, end.centerX, fraction);
        float centerY = q0_2.g(start.centerY, end.centerY, fraction);
        float radius = q0_2.g(start.radius, end.radius, fraction);
        result.centerX = centerX;
        result.centerY = centerY;
        result.radius = radius;
        return this.tempRevealInfo;
    }
}
