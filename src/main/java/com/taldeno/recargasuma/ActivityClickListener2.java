/*
 * Dispatches a click to one of four actions by kind, casting target to the activity that action
 * needs. Kind 0 shows the card's titles as HTML in MainActivity. Kind 1 validates a typed phone
 * number in TranserActivity. Kind 2 opens a plain-text share chooser limited to one app package in
 * CompartirActivity. Every other kind checks an email field in IncidenciaActivity before a
 * confirmation dialog. The cast happens on each click, so the kind given to the constructor must
 * match the activity passed as target, or onClick throws ClassCastException.
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.nfc.AppUtils;
import app.nfc.Prefs;
import app.recarga.callbacks.DialogButtonListener;
import com.taldeno.recargasuma.activities.CompartirActivity;
import com.taldeno.recargasuma.activities.IncidenciaActivity;

import java.util.Objects;

public final class ActivityClickListener2 implements View.OnClickListener {
   /**
    * Selects the branch in onClick; any value other than 0, 1 or 2 falls to the default branch.
    */
   public final int kind;
   public final BaseActivity target;

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         MainActivity mainActivity = (MainActivity)this.target;
         // The HTML is built from the card object held in mainActivity.mapCache at click time.
         String html = TransitCardHtml.titlesInfoHtml(mainActivity, mainActivity.mapCache.card);
         mainActivity.showHtml(html);
         break;
      }
      case 1: {
         TranserActivity transerActivity = (TranserActivity)this.target;
         AppUtils.log("Entra en aceptarListener");
         String value = ((EditText)transerActivity.findViewById(R.id.field_telephone)).getText().toString();
         String prefix = transerActivity.getString(R.string.str_prefijo_defecto);
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("introducirTelefono - prefijo: ");
         logBuilder.append(prefix);
         logBuilder.append(", value: ");
         logBuilder.append(value);
         AppUtils.log(logBuilder.toString());
         String errorMessage = "";
         int valid;
         // Both the typed value and the default prefix must be non-empty; otherwise the message
         // asks for a value and valid stays 0.
         if(!value.equals("") && !prefix.equals("")) {
            transerActivity.phoneNumber = value;
            // Numbers without the country code get the prefix added
            if(!value.startsWith("34")) {
               transerActivity.phoneNumber = new StringBuilder(prefix).append(transerActivity.phoneNumber).toString();
            }

            try {
               // The parsed long is discarded: the call only checks that the whole string is a
               // number that fits in a long. Letters or spaces land in the catch with the
               // invalid-phone message.
               Long.parseLong(transerActivity.phoneNumber);
               valid = 1;
            } catch (Exception e) {
               errorMessage = transerActivity.getString(R.string.error_telefono_no_valido);
               valid = 0;
            }
         } else {
            errorMessage = transerActivity.getString(R.string.error_introducir_valor);
            valid = 0;
         }

         int accepted = 0;
         // This length check runs after the validity checks and replaces their message. Example:
         // value "3461234567" is kept as typed (it starts with 34) and has 10 characters, so it is
         // rejected. Value "34612345678" has 11 and is accepted if it parsed.
         if(transerActivity.phoneNumber.length() < 11) {
            errorMessage = transerActivity.getString(R.string.error_numero_nueve_digitos);
         } else {
            accepted = valid;
         }

         if(accepted == 1) {
            // Only an accepted number is saved to preferences, then the feature check runs, then
            // the number's bytes go to handlePhoneResult.
            Prefs.saveValue(transerActivity.getApplicationContext(), transerActivity.phoneNumber);
            transerActivity.checkMifareFeature();
            transerActivity.handlePhoneResult(transerActivity.phoneNumber.getBytes());
         } else {
            transerActivity.showAlertMessage(errorMessage);
            // setContentView replaces the whole view tree, so both buttons are looked up again and
            // their listeners re-attached. requireNonNull makes a missing action bar throw here
            // rather than at hide().
            transerActivity.setContentView(R.layout.fragment_transitcard_start);
            androidx.appcompat.app.ActionBar actionBar = transerActivity.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.hide();
            Button acceptButton = transerActivity.findViewById(R.id.start);
            Button cancelButton = transerActivity.findViewById(R.id.cancel);
            acceptButton.setOnClickListener(transerActivity.phoneAcceptListener);
            cancelButton.setOnClickListener(transerActivity.cancelClickListener);
         }
         break;
      }
      case 2: {
         CompartirActivity shareActivity = (CompartirActivity)this.target;
         String shareText = shareActivity.shareText;
         PackageManager packageManager = shareActivity.getPackageManager();
         try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("enviarTweet - ");
            // getPackageInfo throws NameNotFoundException when the package is not installed. That
            // skips setPackage and the chooser and shows the not-installed toast instead.
            logBuilder.append(packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA).toString());
            AppUtils.log(logBuilder.toString());
            // Restricting the send intent to this one package means the chooser offers only that
            // app.
            intent.setPackage("com.twitter.android");
            intent.putExtra("android.intent.extra.TEXT", shareText);
            shareActivity.startActivity(Intent.createChooser(intent, "Compartir con"));
         } catch (PackageManager.NameNotFoundException e) {
            StringBuilder toastBuilder = new StringBuilder("Twitter ");
            toastBuilder.append(shareActivity.getString(R.string.no_esta_instalado));
            Toast.makeText(shareActivity, toastBuilder.toString(), Toast.LENGTH_SHORT).show();
         }
         break;
      }
      default: {
         IncidenciaActivity incidenciaActivity = (IncidenciaActivity)this.target;
         // The email text is trimmed before validation. Only a valid address opens the
         // confirmation dialog, whose accept and cancel buttons both use listeners built with kind
         // 1.
         if(AppUtils.isValidEmail(((EditText)incidenciaActivity.findViewById(R.id.emailLabel)).getText().toString().trim())) {
            new AlertDialog.Builder(incidenciaActivity).setTitle(incidenciaActivity.title).setIcon(incidenciaActivity.iconRes).setMessage(incidenciaActivity.getString(R.string.msg_enviar_incidencia)).setPositiveButton(incidenciaActivity.getString(R.string.str_Aceptar), new IncidenciaDialogListener(incidenciaActivity, 1)).setNegativeButton(incidenciaActivity.getString(R.string.boton_cancelar), new DialogButtonListener(incidenciaActivity, 1)).show();
         } else {
            incidenciaActivity.showMultilineAlert(incidenciaActivity.getString(R.string.email_erroneo));
         }
      }
      }

   }

   /**
    * Nothing checks that kind fits target; each branch casts on use.
    */
   public ActivityClickListener2(BaseActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
