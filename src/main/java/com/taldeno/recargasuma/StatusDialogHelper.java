/*
 * Shows a modal status dialog built from the status_dialog layout. It picks a success icon for any
 * nonzero type and an error icon for 0. The icon is tinted with the default colour, or white in
 * night mode. It then sets the message and gives the accept button a ViewActionListener holding
 * the dialog with argument 0.
 */
package com.taldeno.recargasuma;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

final class StatusDialogHelper {

    // Método para mostrar el diálogo
    public void showStatusDialog(Activity activity, String mensaje, int tipo) {
        final Dialog dialog = new Dialog(activity);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches cannot dismiss the dialog, leaving the accept button's
        // listener to act on it.
        dialog.setCancelable(false);
        // 1. Inflar el layout
        dialog.setContentView(R.layout.status_dialog);
        // A transparent window background lets the layout's own drawing show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 2. Referencias del layout (XML)
        ImageView imgIcono = dialog.findViewById(R.id.imgIcono);
        TextView tvMensaje = dialog.findViewById(R.id.tvMensaje);
        TextView btnAceptar = dialog.findViewById(R.id.btnAceptar);
        // 3. Icono según el tipo
        int colorIcono = androidx.core.content.ContextCompat.getColor(activity, R.color.default_icon_color); // color por defecto

        // detectar dark mode
        int nightMode = activity.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;

        // After masking, only the night bits remain. NIGHT_NO and NIGHT_UNDEFINED keep the default
        // colour.
        if (nightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
            colorIcono = androidx.core.content.ContextCompat.getColor(activity, R.color.white_color); // modo oscuro
        }

        // Any nonzero type, for example 2 or -1, counts as success.
        int iconoSeleccionado = (tipo != 0)?
                R.drawable.check_circle_5 :  // éxito
                R.drawable.error_color; // 0 -> error
        Drawable icono = androidx.core.content.ContextCompat.getDrawable(activity, iconoSeleccionado);
        // If the drawable cannot be loaded it is null. It is still passed to setImageDrawable,
        // which leaves the image empty.
        if(icono != null){
            icono.setTint(colorIcono);
        }
        imgIcono.setImageDrawable(icono);

        // 4. Asignar el mensaje
        tvMensaje.setText(mensaje);
        // 5. Acción del botón Aceptar
        btnAceptar.setOnClickListener(new ViewActionListener(dialog, 0));
        // 6. Mostrar el diálogo
        dialog.show();
    }
}
