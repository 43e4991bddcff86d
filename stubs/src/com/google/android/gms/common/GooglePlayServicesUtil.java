/*
 * Stand-in for Google Play services' availability check, with the calls MainActivity makes:
 * isGooglePlayServicesAvailable gives the status (0: services present, which this stand-in always
 * reports), isUserRecoverableError tells whether a status can be fixed by the user,
 * showErrorDialogFragment shows the error dialog for such a status.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** 1: missing, 2: update required, 3: disabled. */
    public static boolean isUserRecoverableError(int status) {
        return status == 1 || status == 2 || status == 3;
    }

    public static boolean showErrorDialogFragment(int status, Activity activity, int requestCode) {
        new AlertDialog.Builder(activity).setTitle("Google Play Services")
                .setMessage("Google Play Services indisponível (" + status + ").")
                .setPositiveButton("OK", null).show();
        return true;
    }
}
