/*
 * Opens the system location-source settings screen when "Confirmar" is pressed on the GPS-disabled
 * dialog. It starts the activity from the GPSTracker's context.
 */
package br.com.cyvivio.gps;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class EnableGpsListener implements DialogInterface.OnClickListener {
	final GPSTracker owner;

	EnableGpsListener(GPSTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog,int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		owner.context.startActivity(intent);
	}

}
