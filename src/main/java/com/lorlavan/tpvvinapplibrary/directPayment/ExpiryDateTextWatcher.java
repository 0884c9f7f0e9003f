/*
 * Formats the expiry field as MM/YY while typing and checks the full date, unless in reference
 * mode. beforeTextChanged saves the old text in previousExpiry so afterTextChanged can tell growth
 * from deletion. afterTextChanged adds a slash after the month in one of two cases: after the
 * second digit, or when a third digit is typed right after two. Once five characters are present,
 * it sets or clears the date error. Its setText calls re-run the watcher on the new text.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

/**
 * Custom implementation of {@link android.text.TextWatcher}
 * It validates the card's expiration date text field on changes
 */
final class ExpiryDateTextWatcher implements TextWatcher {
    final DirectPaymentActivity activity;

    ExpiryDateTextWatcher(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Read by afterTextChanged for the length comparisons that decide whether to add a slash.
        activity.previousExpiry = activity.expiryLayout.getEditText().getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!activity.withReference) {
            // Reset on every pass, including the nested pass run by the setText calls below.
            activity.dateSeparatorAdded = false;
            if (activity.expiryLayout.getEditText().getText().length() == 0) {
                activity.expiryLayout.setError(null);
            }

            // Detect month number typed and add bar for the whole date except if '/' was added
            if (activity.previousExpiry.length() == 2 && activity.expiryLayout.getEditText().getText().toString().length() == 3 &&
                    activity.expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() == 3) {
                // Covers a third digit typed after two without a slash, for example after deleting
                // the slash: previous 12 and new 123 become 12/3.
                activity.dateSeparatorAdded = true;
                activity.expiryLayout.getEditText().setText(activity.expiryLayout.getEditText().getText().toString().substring(0, 2) + "/" + activity.expiryLayout.getEditText().getText().toString().substring(2));
                activity.expiryLayout.getEditText().setSelection(activity.expiryLayout.getEditText().getText().length());
            }

            // Typing the second digit, for example 1 then 2, gives 12 with no slash and longer
            // text, so it becomes 12/. Deleting back to 12 from 12/ adds nothing, because the text
            // got shorter.
            if (activity.expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() == 2 && !activity.dateSeparatorAdded && !activity.expiryLayout.getEditText().getText().toString().contains("/") &&
                    activity.previousExpiry.length() < activity.expiryLayout.getEditText().getText().toString().length()) {
                activity.dateSeparatorAdded = true;
                activity.expiryLayout.getEditText().setText(activity.expiryLayout.getEditText().getText() + "/");
                activity.expiryLayout.getEditText().setSelection(activity.expiryLayout.getEditText().getText().length());
            }

            //Checks if date is valid
            if (activity.expiryLayout.getEditText().getText().length() == 5) {
                // Reads MM from the first two and YY from the last two characters. A non-digit
                // there makes the date invalid.
                String year = activity.expiryLayout.getEditText().getText().toString().substring(3);
                String month = activity.expiryLayout.getEditText().getText().toString().substring(0, 2);
                // Two-digit year to compare with the YY typed in the field.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
                // Calendar.MONTH counts from 0, so 1 is added to match MM.
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Month must be 01 to 12, and the year no earlier than the current one; in the
                // current year the month must not be past. With the current month 06 of two-digit
                // year 30, 05/30 fails and 06/30 passes.
                boolean isValid = (month + year).matches("\\d{4}") && Integer.parseInt(month) > 0 && Integer.parseInt(month) <= 12
                        && Integer.parseInt(year) >= currentYear && (Integer.parseInt(year) >= currentYear && (Integer.parseInt(year) != currentYear || Integer.parseInt(month) >= currentMonth));
                if (!isValid) {
                    activity.expiryLayout.setError("Fecha inválida");
                } else {
                    activity.expiryLayout.setError(null);
                }
            }
        }
    }
}
