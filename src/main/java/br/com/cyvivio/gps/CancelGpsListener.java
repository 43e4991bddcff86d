/*
 * Dialog button listener that only cancels the dialog it belongs to.
 */
package br.com.cyvivio.gps;

import android.content.DialogInterface;

class CancelGpsListener implements DialogInterface.OnClickListener {
	final GPSTracker owner;

	CancelGpsListener(GPSTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
