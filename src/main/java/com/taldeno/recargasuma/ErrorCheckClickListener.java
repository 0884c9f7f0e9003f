/*
 * On a dialog button press, reads the current text of the given EditText and passes it to a new
 * StatusDialogHelper. The mode is 1 when the text contains "Error" and 0 otherwise.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;
import android.widget.EditText;

final class ErrorCheckClickListener implements DialogInterface.OnClickListener {
   final TranserActivity activity;
   final EditText input;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String text = this.input.getText().toString();
      StatusDialogHelper helper;
      // The match is case-sensitive and anywhere in the text: "Error 5" and "noError" give mode 1,
      // "error" gives 0.
      if(text.contains("Error")) {
         TranserActivity errorActivity = this.activity;
         helper = new StatusDialogHelper();
         helper.showStatusDialog(errorActivity, text, 1);
      } else {
         TranserActivity okActivity = this.activity;
         helper = new StatusDialogHelper();
         helper.showStatusDialog(okActivity, text, 0);
      }

   }

   ErrorCheckClickListener(TranserActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }
}
