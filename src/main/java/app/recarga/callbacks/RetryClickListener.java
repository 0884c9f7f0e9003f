/*
 * Click handler for the no-connection dialog: it keeps the URL, body and method of a failed
 * request and sends them again through the activity when pressed.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.TranserActivity;

/** No-connection dialog: sends the request again. */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    final TranserActivity activity;
    final String url;
    final byte[] data;
    final int method;

    public RetryClickListener(TranserActivity activity, String url, byte[] data, int method) {
        this.activity = activity;
        this.url = url;
        this.data = data;
        this.method = method;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same url, data and method captured in the constructor are sent unchanged on each
        // press.
        activity.sendRequest(url, data, method);
    }
}
