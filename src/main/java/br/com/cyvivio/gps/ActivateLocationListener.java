/*
 * Opens the system location-source settings screen when the location prompt's "Ativar" button is
 * pressed. It uses the GPSTracker's context to start the activity.
 */
package br.com.cyvivio.gps;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ActivateLocationListener implements DialogInterface.OnClickListener {
    final GPSTracker owner;

    ActivateLocationListener(GPSTracker tracker) {
            owner = tracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            owner.context.startActivity(intent);
    }
}
