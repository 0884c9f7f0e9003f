/*
 * Formats and checks the card number field as the user types, unless the activity is in reference
 * mode. beforeTextChanged stores the old text in the activity's previousCardNumber.
 * afterTextChanged then clears the error when the field is empty or fails the Luhn check, and
 * refreshes the brand icon. It next inserts a dash after each fourth digit while the text grows,
 * and finally sets or clears the error once 13 to 16 digits are present.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Custom implementation of {@link android.text.TextWatcher}
 * It validates the card's number text field on changes
 */
final class CardNumberTextWatcher implements TextWatcher {
    final DirectPaymentActivity activity;

    CardNumberTextWatcher(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Snapshot of the text before the edit; afterTextChanged compares lengths with it so that
        // a dash is only added when the text grew, not while deleting.
        activity.previousCardNumber = activity.cardNumberLayout.getEditText().getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!activity.withReference) {
            if (activity.cardNumberLayout.getEditText().getText().length() == 0 ||
                    !DirectPaymentActivity.isValidCardNumber(activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", ""))) {
                activity.cardNumberLayout.setError(null);
            }

            DirectPaymentActivity.updateCardIcon(activity);

            // Add separator between groups of 4 digits
            String noSpaceCard = activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");
            String card = activity.cardNumberLayout.getEditText().getText().toString();
            int len = activity.cardNumberLayout.getEditText().getText().toString().length();

            if (noSpaceCard.length() >= 5) {
                // With 1234 typed, adding 5 gives 12345: the four characters before the last are
                // 1234, all digits, and the text grew, so it becomes 1234-5. That setText
                // re-enters this watcher, which then sees 234- and adds nothing.
                if (card.substring(card.length() - 5, len - 1).replaceAll("[^\\d.]", "").length() == 4 && len > activity.previousCardNumber.length()) {
                    activity.cardNumberLayout.getEditText().setText(activity.cardNumberLayout.getEditText().getText().toString().substring(0, len - 1) + "-" + activity.cardNumberLayout.getEditText().getText().toString().substring(len - 1));
                    activity.cardNumberLayout.getEditText().setSelection(activity.cardNumberLayout.getEditText().getText().length());
                }
            }

            // Final validation of the card number and displays error if wrong
            String finalCardNumber = activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");
            // The error is only decided at 13 to 16 digits, so a partly typed number never shows
            // it from here.
            if (finalCardNumber.length() >= 13 && finalCardNumber.length() <= 16) {
                if (!DirectPaymentActivity.isValidCardNumber(finalCardNumber)) {
                    activity.cardNumberLayout.setError("Número de tarjeta inválido.");
                } else {
                    activity.cardNumberLayout.setError(null);
                }
            }
        }
    }
}
