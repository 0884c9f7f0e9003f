package com.taldeno.recargasuma;

import android.view.View;

public final class VisibilityRunnable implements Runnable {
   public final RechargeAsyncTask holder;

   @Override
   public final void run() {
      RechargeAsyncTask task = this.holder;
      View resultView = task.activity.statusText;
      // Nothing happens while resultView is null. Otherwise it becomes visible (0) and the
      // progress bar turns INVISIBLE (4), keeping its layout space.
      if(resultView != null) {
         resultView.setVisibility(0);
         task.activity.progressBar.setVisibility(4);
      }

   }

   public VisibilityRunnable(RechargeAsyncTask holder) {
      this.holder = holder;
   }
}
