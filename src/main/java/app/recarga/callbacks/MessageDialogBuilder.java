/*
 * Alert builder whose HTML body is stacked in a vertical layout above a "don't show again" check
 * box, so callers can read the box through isChecked once a button is pressed.
 */
package app.recarga.callbacks;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.taldeno.recargasuma.R;

/** HTML message dialog with a "don't show again" check box. */
public class MessageDialogBuilder extends AppAlertBuilder {
    final CheckBox checkBox;

    public MessageDialogBuilder(Context context) {
        super(context);
        // The box is created here so it exists before setHtml adds it and before isChecked reads
        // it.
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.str_NoMostrar);
    }

    @Override
    public AppAlertBuilder setHtml(String html) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(htmlView(html));
        layout.addView(checkBox);
        // Replaces any view set earlier with the HTML plus the box.
        setView(layout);
        return this;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
