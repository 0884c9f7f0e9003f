/*
 * Text field that holds the caret at the end of its text, so typing and deleting always act on the
 * last character.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class CustomEditText extends TextInputEditText {

    public CustomEditText(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    // Keeps the cursor always at the end of the text
    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            // Any other selection is replaced by one at the end, and the method returns; the
            // setSelection call comes back here with both positions at the end and then reaches
            // super.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
