/*
 * Shows the customer's billing data from Prefs in six fields, read-only in step 1 and editable in
 * step 2. onCreate opens step 2 when no email is stored, so a first visit goes straight to
 * editing. goToScreen reloads the stored data before each switch, which is how cancelling throws
 * away typed text, while showStep only enables the fields and swaps the two step views.
 * saveAndExit returns id_intent 100 with the listener's result and closes the screen.
 */
package com.taldeno.recargasuma.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taldeno.recargasuma.ActivityClickListener;
import com.taldeno.recargasuma.BaseActivity;
import com.taldeno.recargasuma.ButtonClickListener;
import com.taldeno.recargasuma.R;

import app.nfc.Prefs;
import app.ui.listeners.AlternateConfirmDialogListener;
import app.ui.listeners.ConfirmDialogListener;
import app.ui.listeners.RetryClickListener;
import model.CustomerInfo;

// Billing data screen: step 1 shows the stored data, step 2 edits it.
public class DatosFacturacionActivity extends BaseActivity {
    /**
     * Order must match the values array in goToScreen by index: the fourth field, provInputBox,
     * receives the tax id.
     */
    static final int[] FIELDS = {R.id.emailInputBox, R.id.nameInputBox, R.id.addressInputBox,
            R.id.provInputBox, R.id.cityInputBox, R.id.idpostalInputBox};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_facturacion);
        findViewById(R.id.btnEditar).setOnClickListener(new ButtonClickListener(this, 2));
        findViewById(R.id.btnBorrar).setOnClickListener(new ConfirmDialogListener(this));
        findViewById(R.id.btnGuardar).setOnClickListener(new ActivityClickListener(this, 2));
        findViewById(R.id.btnVolver).setOnClickListener(new RetryClickListener(this));
        findViewById(R.id.btnBorrarSalir).setOnClickListener(new AlternateConfirmDialogListener(this));
        goToScreen(stored().getEmail().isEmpty() ? 2 : 1);
    }

    // Nothing saved yet reads as empty data.
    CustomerInfo stored() {
        CustomerInfo c = Prefs.getCustomerInfo(getApplicationContext());
        return c != null ? c : new CustomerInfo("", "", "", "", "", "");
    }

    // Reloads the stored data into the fields, then shows the step.
    public void goToScreen(int step) {
        CustomerInfo c = stored();
        // One value per FIELDS entry in the same order; an array shorter than FIELDS would throw
        // in the loop below.
        String[] values = {c.getEmail(), c.getName(), c.getAddress(), c.getTaxId(), c.getCity(), c.getPostalCode()};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(values[i]);
        }
        showStep(step);
    }

    public void showStep(int step) {
        for (int id : FIELDS) {
            // Fields are editable only in step 2; any step other than 1 or 2 disables them and
            // hides both step views.
            findViewById(id).setEnabled(step == 2);
        }
        findViewById(R.id.stepView).setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.stepEdit).setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    // Cancel while editing: the typed values are dropped.
    public void handleClick(int step) {
        goToScreen(step);
    }

    public void saveAndExit(int result) {
        setResult(RESULT_OK, new Intent().putExtra("id_intent", 100).putExtra("FACTURACION_RES", result));
        finish();
    }
}
