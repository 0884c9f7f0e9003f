/*
 * Handles the pay button. In reference mode it submits empty card fields straight away. Otherwise
 * it sends the digits of the number, the CVV and the expiry in YYMM order once the lengths fit. It
 * then marks each field whose length is out of range.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.view.View;

/**
 * Custom implementation of {@link View.OnClickListener}
 * Tries to pay with the card data
 */
final class PayClickListener implements View.OnClickListener {
    final DirectPaymentActivity activity;

    PayClickListener(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getString("withRefererence") != null){
            // The masked texts shown in reference mode are never sent; the processor gets empty
            // strings.
            activity.paymentProcessor.submitPayment("", "", "");
        } else {
            // Submission is gated on the lengths the error checks below test, so a click that
            // flags a field does not submit.
            if (activity.cvvLayout.getEditText().getText().length() >= 3 && activity.expiryLayout.getEditText().getText().length() >= 5 &&
                    activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() >= 13 && activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() <= 16){
                // The expiry digits are reordered from MMYY to YYMM: 12/27 gives digits 1227, then
                // 27 + 12 = 2712.
                activity.paymentProcessor.submitPayment(
                        activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", ""), activity.cvvLayout.getEditText().getText().toString(),
                        activity.expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").substring(2) +
                                activity.expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").substring(0, 2)
                );
            }
            // These checks run whether or not a payment was submitted, and they only compare
            // lengths; the Luhn and date results shown by the watchers do not block submission.
            if (activity.cvvLayout.getEditText().getText().length() < 3){
                activity.cvvLayout.setError("CVV inválido.");
            }
            if (activity.expiryLayout.getEditText().getText().length() < 5){
                activity.expiryLayout.setError("Fecha inválida");
            }
            if (activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() < 13 ||
                    activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() > 16){
                activity.cardNumberLayout.setError("Número de tarjeta inválido.");
            }
        }
    }
}
