/*
 * Handles clicks for three activity types, picking the behaviour from the action number given at
 * construction. The stored BaseActivity is cast to the concrete type each action expects, so
 * pairing an action with a different activity throws ClassCastException on the click. Action 0
 * shows a validations page built from MainActivity's cached card, and action 1 sends the
 * registration id for a TranserActivity. Any other action reads the billing form of a
 * DatosFacturacionActivity, saves it when the email passes validation and moves to screen 1, and
 * otherwise shows an alert.
 */
package com.taldeno.recargasuma;

import android.view.View;
import android.widget.EditText;

import model.CustomerInfo;
import app.nfc.AppUtils;
import app.nfc.Prefs;

import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                MainActivity main = (MainActivity) activity;

                // currentScreen is set to 33 before the page is rendered, so it already holds the
                // new value while showHtml runs.
                main.currentScreen = 33;
                main.showHtml(TransitCardHtml.validationsInfoPage(
                        main,
                        main.mapCache.card
                ));
                return;
            }
            case 1: {
                TranserActivity context = (TranserActivity) activity;
                TranserActivity.sendRegistrationIdToBackend(context);
                return;
            }
            default:
                DatosFacturacionActivity billing = (DatosFacturacionActivity) activity;
                EditText emailLabel = billing.findViewById(R.id.emailInputBox);
                String email = emailLabel.getText().toString().trim();
                EditText nombreLabel = billing.findViewById(R.id.nameInputBox);
                String nombre = nombreLabel.getText().toString();
                EditText direccionLabel = billing.findViewById(R.id.addressInputBox);
                String direccion = direccionLabel.getText().toString();
                EditText provLabel = billing.findViewById(R.id.provInputBox);
                String prov = provLabel.getText().toString();
                EditText poblacionLabel = billing.findViewById(R.id.cityInputBox);
                String poblacion = poblacionLabel.getText().toString();
                EditText cPostalLabel = billing.findViewById(R.id.idpostalInputBox);
                String cPostal = cPostalLabel.getText().toString();

                AppUtils.log("guardarDatosFacturacionListener - email: " + email);
                // An email rejected by AppUtils.isValidEmail saves nothing and leaves the screen
                // unchanged; only the email_erroneo alert is shown.
                if (AppUtils.isValidEmail(email)) {
                    CustomerInfo customer = new CustomerInfo(
                            email,
                            nombre,
                            direccion,
                            prov,
                            poblacion,
                            cPostal
                    );
                    // The record is stored through the application context, and goToScreen(1) runs
                    // only after that save call returns.
                    Prefs.saveCustomer(billing.getApplicationContext(), customer);
                    billing.goToScreen(1);
                } else {
                    String hinting = billing.getString(R.string.email_erroneo);
                    billing.showMultilineAlert(hinting);
                }
        }
    }
}
