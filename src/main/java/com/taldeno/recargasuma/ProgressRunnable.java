/*
 * Runs one of three UI actions on the object passed as target, chosen by kind. Kind 0 shows the
 * progress bar of a GrabarLnAsync's activity. Kind 1 hands a TranserActivity's HTTP result to that
 * activity. Any other value shows the app version on a splashW and moves on to MainActivity. The
 * target must have the type its kind expects, or the cast throws ClassCastException.
 */
package com.taldeno.recargasuma;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.recarga.callbacks.ErrorLogger;
import app.nfc.AppUtils;

public final class ProgressRunnable implements Runnable
{
  public final int kind;
  public final Object target;

  public ProgressRunnable(Object target, int kind)
  {
      this.kind = kind;
      this.target = target;
  }

  public final void run() {
	 switch(kind){
	 case 0:
		 {
		 GrabarLnAsync holder = (GrabarLnAsync)target;
	        // When the activity has no progress bar, nothing changes and statusText is left as is.
	        if (holder.activity.progressBar != null) {
	        	holder.activity.progressBar.setVisibility(View.VISIBLE);
	        	holder.activity.statusText.setVisibility(View.INVISIBLE);
	        	}
		 break;
		 }
	 case 1:
		 {
		 TranserActivity activity = (TranserActivity)target;
		   // Status 20 ends with the date error message, and onDataReceived is not called.
		   if (activity.httpResult.getStatus() == 20) {
		           String mensajeConexionNSC = activity.getString(R.string.str_error_fecha);
		           AppUtils.log((new StringBuilder()).append("mUpdateResultsConn::").append(mensajeConexionNSC).toString());
		           activity.showExitMessage(mensajeConexionNSC, 1);
		   }
		   else 
		   {
		       if (activity.httpResult.getData() != null) {
		       	 int size = activity.httpResult.getData().length;
		          byte[] data = new byte[size];
		          // onDataReceived gets its own copy, so later changes to the array held by
		          // httpResult do not reach it.
		          System.arraycopy(activity.httpResult.getData(), 0, data, 0, size);
		           activity.onDataReceived(data);
		       } else {
		           activity.onDataReceived(null);
		       }
		   }
		   
		 break;
		 }
	 default:
	 {
		 splashW splashw = (splashW)target;
		    try {
	            String versionName = splashw.getPackageManager().getPackageInfo(splashw.getPackageName(), 0).versionName;
	            View versionLayout = splashw.getLayoutInflater().inflate(R.layout.fragment_transitcard_version, null);
	            TextView versionView = versionLayout.findViewById(R.id.textViewVersionSplash);
	          AppUtils.log((new StringBuilder()).append("Versión: ").append(versionName).toString());
	            versionView.setText(versionName);
	        }
	        catch (Exception e) {
	            ErrorLogger.log("Excepción splasW[2] - ", e);
	        }
	          // Runs whether or not the version lookup failed. finish closes the splash, so Back
	          // does not return to it.
	          AppUtils.log("Antes de lanzar Intent");
	          splashw.startActivity(new Intent(splashw, MainActivity.class));
	          splashw.finish();
			break;
	 }
	 }
  }
}
