/*
 * Routes a button click by kind. Kind 0 starts a card-title query in MainActivity, kind 1 opens
 * billing data in TranserActivity, and any other kind moves DatosFacturacionActivity to step 2.
 * target is cast inside each branch, so kind must match its activity type.
 */
package com.taldeno.recargasuma;

import android.view.View;

import app.nfc.AppUtils;
import app.nfc.Prefs;
import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class ButtonClickListener implements View.OnClickListener {
   public final int kind;
   public final BaseActivity target;

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         MainActivity mainActivity = (MainActivity)this.target;
         AppUtils.log("Entra en consultarTE");
         // requestCode is set to 1 before the branch, so it is already in place whether the query
         // runs now or a connection is requested first.
         mainActivity.requestCode = 1;
         // The query runs at once when isMapEmpty() returns 1 or the device is connected.
         // Otherwise a connection is requested unless warnIfMapExpired() returns true.
         if(mainActivity.mapCache.isMapEmpty() == 1 || AppUtils.getConnectionType(mainActivity.getApplicationContext()) != 0) {
            mainActivity.queryCardTitles();
         } else if(!mainActivity.warnIfMapExpired()) {
            mainActivity.requestConnection();
         }
         break;
      case 1:
         TranserActivity transerActivity = (TranserActivity)this.target;
         transerActivity.openBillingData(0);
         break;
      default:
         DatosFacturacionActivity billingActivity = (DatosFacturacionActivity)this.target;
         billingActivity.showStep(2);
      }

   }

   public ButtonClickListener(BaseActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
