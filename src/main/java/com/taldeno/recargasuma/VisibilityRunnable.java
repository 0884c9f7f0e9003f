package com.taldeno.recargasuma;

import android.view.View;

public final class VisibilityRunnable implements Runnable {
   public final RechargeAsyncTask holder;

   @Override
   public final void run() {
      RechargeAsyncTask task = this.holder;
      View resultView = task.activity.statusText;
      // Nothing happens while resultView is null. Otherwise it becomes visible and the
      // progress bar turns INVISIBLE, keeping its layout space.
      if(resultView != null) {
         resultView.setVisibility(View.VISIBLE);
         task.activity.progressBar.setVisibility(View.INVISIBLE);
      }

   }

   public VisibilityRunnable(RechargeAsyncTask holder) {
      this.holder = holder;
   }
}
