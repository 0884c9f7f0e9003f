/*
 * Dialog button listener for incident handling. Action 0 dismisses the dialog, returns to the
 * previous screen and clears exitDialog. Any other action reads the incident form of an
 * IncidenciaActivity plus the order number stored in preferences. It logs a readable summary,
 * stores a form-encoded payload in AppConfig.incidenciaData and leaves through saveAndExit(1).
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;
import android.widget.EditText;

import app.recarga.callbacks.AppConfig;
import app.nfc.AppUtils;
import app.nfc.Prefs;

import com.taldeno.recargasuma.activities.IncidenciaActivity;

public final class IncidenciaDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public IncidenciaDialogListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                TranserActivity transerActivity = (TranserActivity) activity;

                dialogInterface.dismiss();
                transerActivity.onBackScreen();
                // exitDialog is cleared only after the dismiss and onBackScreen calls have run.
                transerActivity.exitDialog = null;
                return;
            }
            // Reads the incident form into AppConfig.incidenciaData as key=value pairs joined by '&'.
            // The typed email, name and text are URL-encoded, so an '&' or '=' inside them stays
            // in its field.
            default:
                IncidenciaActivity incidencia = (IncidenciaActivity) activity;

                EditText emailLabel = incidencia.findViewById(R.id.emailLabel);
                String email = emailLabel.getText().toString();
                EditText nombreLabel = incidencia.findViewById(R.id.nameLabel);
                String nombre = nombreLabel.getText().toString();
                EditText tarjetaLabel = incidencia.findViewById(R.id.cardLabel);
                String tarjeta = tarjetaLabel.getText().toString();
                EditText telefonoLabel = incidencia.findViewById(R.id.phoneLabel);
                String telefono = telefonoLabel.getText().toString();
                // The order number is not typed in the form but read from preferences under the
                // key "ordenPago".
                String numeroPedido = Prefs.getString(incidencia.getApplicationContext(), "ordenPago");
                EditText fechaPedidoLabel = incidencia.findViewById(R.id.purchaseDateLabel);
                String fechaPedido = fechaPedidoLabel.getText().toString();
                EditText incidenciaLabel = incidencia.findViewById(R.id.incidentLabel);
                String incidenciaText = incidenciaLabel.getText().toString();
                StringBuilder params = new StringBuilder();

                // This first text uses "key: value" pairs joined by ", " with raw values, and goes
                // only to the log.
                params.append("email: ");
                params.append(email);
                params.append(", nombre: ");
                params.append(nombre);
                params.append(", teléfono: ");
                params.append(telefono);
                params.append(", tarjeta: ");
                params.append(tarjeta);
                params.append(", numeroPedido: ");
                params.append(numeroPedido);
                params.append(", fechaPedido: ");
                params.append(fechaPedido);
                params.append(", texto: ");
                params.append(incidenciaText);

                AppUtils.log(params.toString());

                // A fresh builder is started so the log text does not end up in front of the
                // payload.
                params = new StringBuilder();
                params.append("email=");
                params.append(android.net.Uri.encode(email));
                params.append("&nombre=");
                params.append(android.net.Uri.encode(nombre));
                params.append("&telefono=");
                // Phone, card, order number and order date are appended exactly as read, without
                // Uri.encode.
                params.append(telefono);
                params.append("&tarjeta=");
                params.append(tarjeta);
                params.append("&numeroPedido=");
                params.append(numeroPedido);
                params.append("&fechaPedido=");
                params.append(fechaPedido);
                params.append("&texto=");
                params.append(android.net.Uri.encode(incidenciaText));

                // The payload is written to the shared AppConfig field before saveAndExit(1), so
                // it is already set when the activity exits.
                AppConfig.incidenciaData = params.toString();

                incidencia.saveAndExit(1);
        }
    }
}
