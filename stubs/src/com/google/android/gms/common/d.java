/*
 * Stand-in for Google Play services' availability check, under the name and call forms that
 * MainActivity uses: a(Context) gives the status (0: services present, which this stand-in always
 * reports), b(int) tells whether a status can be fixed by the user, a(int, Activity, int) shows the
 * error dialog for such a status.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class d {

    public static int a(Context context) {
        return 0;
    }

    /** 1: missing, 2: update required, 3: disabled. */
    public static boolean b(int status) {
        return status == 1 || status == 2 || status == 3;
    }

    public static boolean a(int status, Activity activity, int requestCode) {
        new AlertDialog.Builder(activity).setTitle("Google Play Services")
                .setMessage("Google Play Services indisponível (" + status + ").")
                .setPositiveButton("OK", null).show();
        return true;
    }
}
