package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for Play services' GooglePlayServicesUtil: the error dialog is a plain framework alert
 * that states the error code.
 */
public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * The dialog has no action button, and requestCode is ignored.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Services error " + errorCode)
                .create();
    }
}
