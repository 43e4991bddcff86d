/*
 * Stand-in for the built-in camera scanner's integrator (zxinglib) that ConsultaCodigoBarrasActivity
 * uses when modoLeitor is 0. The camera is the device's part: initiateScan asks the scanner app for
 * a code under REQUEST_CODE, and parseActivityResult reads the result it hands back.
 */
package jim.h.common.android.zxinglib.integrator;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0ba7c0de;

    public static void initiateScan(Activity activity, int layoutResId, int viewFinderViewResId, int previewViewResId, boolean useFrontLight) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "ALL_CODE_TYPES");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null)
            return new IntentResult(null, null);
        return new IntentResult(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
