/*
 * Wraps one progress dialog and one alert dialog for a given context. Each show call builds a new
 * dialog and replaces the stored reference, so dismissProgress only closes the most recently shown
 * progress dialog. Alerts without a click listener fall back to this object's empty onClick.
 */
package com.obrino.d;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrino.donttrackme.R;

public class DialogHelper implements DialogInterface.OnClickListener {
    private final Context context;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void dismissProgress() {
        // Calling this before any progress dialog was shown is a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        showCancelableProgress(message, null);
    }

    public void showCancelableProgress(String message, DialogInterface.OnCancelListener listener) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Defaults to not cancelable; only a caller that supplies a cancel listener makes the
        // dialog cancelable, so cancelling always reaches someone.
        progressDialog.setCancelable(false);

        if (listener != null) {
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(listener);
        }

        progressDialog.show();
    }

    public void showAlert(String title, String message) {
        showAlertWithListener(title, message, null);
    }

    public void showAlertWithListener(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null title falls back to the app name string.
        if (title == null) {
            builder.setTitle(context.getString(R.string.app_name));
        } else {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        if (listener != null) {
            builder.setPositiveButton("OK", listener);
        } else {
            builder.setPositiveButton("OK", this);
        }

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The OK button's default dismissal is all a plain alert needs, so this handler has nothing to
     * do.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
