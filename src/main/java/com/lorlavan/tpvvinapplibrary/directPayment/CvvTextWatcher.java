/*
 * Marks the CVV field invalid while it holds fewer than three characters and clears the mark at
 * three or more. All checks are skipped in reference mode.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Custom implementation of {@link android.text.TextWatcher}
 * It validates the card's CVV text field on changes
 */
final class CvvTextWatcher implements TextWatcher {
    final DirectPaymentActivity activity;

    CvvTextWatcher (DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!activity.withReference) {
            // An empty field also counts as too short, so clearing the CVV shows the error; no
            // upper length is checked here.
            if (activity.cvvLayout.getEditText().getText().length() >= 3) {
                activity.cvvLayout.setError(null);
            } else {
                activity.cvvLayout.setError("CVV inválido.");
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
