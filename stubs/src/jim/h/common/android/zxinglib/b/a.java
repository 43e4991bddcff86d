/*
 * Stand-in for the built-in camera scanner (zxinglib) that ConsultaCodigoBarrasActivity uses when
 * modoLeitor is 0. The camera is the device's part: a(Activity, ...) asks the scanner app for a
 * code under request code 195543262, and a(int, int, Intent) reads the result it hands back.
 */
package jim.h.common.android.zxinglib.b;

import android.app.Activity;
import android.content.Intent;

public final class a {

    public static final int REQUEST_CODE = 195543262;

    public static void a(Activity activity, int layoutId, int viewfinderId, int previewId, boolean beep) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "ALL_CODE_TYPES");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static b a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null)
            return new b(null, null);
        return new b(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
