package br.com.cyvivio.gps;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Built with the caller's Context. That context supplies the location manager and the dialogs, and
 * launches Settings.
 */
public class GPSTracker extends Service implements LocationListener {

	final Context context;

	// GPS Status Flag
	boolean gpsEnabled = false;

	// Network status flag
	boolean networkEnabled = false;

	// GPS/Network availability flag 
	boolean providerAvailable = false;

	// GPS Location
	Location lastLocation;
	double latitude;
	double longitude;

	// Location manager 
	protected LocationManager locationManager;

	public GPSTracker(Context context) {
		this.context = context;
		// Takes a reading at once, so providerAvailable, latitude and longitude reflect
		// construction time.
		refreshLocation();
	}

	/**
	 * Prefers the network provider and asks GPS only when no network fix came back. Returns the
	 * last known fix, or null when there is none or an exception (e.g. missing location
	 * permission) was caught.
	 */
	public Location refreshLocation() {
		try {
			locationManager = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);

			// Retrive the status of the GPS/Network
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// If either have been enabled get the location
			if (gpsEnabled || networkEnabled) {

				// Only ever set to true here, and never reset, even if providers are later
				// disabled.
				this.providerAvailable = true;

				// A fix from an earlier refresh is not taken as current.
				lastLocation = null;

				// If Network is active use it for location
				if (networkEnabled) {
					// Registers this object for updates every 60 s or 10 m, until the first update
					// arrives. Stored values change only when refreshLocation runs again.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							60000,
							10, this);

					Log.d("Network", "Network");
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						//Get latitude and longitude
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}                            
					}
				}


				// If GPS is enabled and no network location was found, use GPS
				if (gpsEnabled && lastLocation == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							60000,
							10, this);

					Log.d("GPS Enabled", "GPS Enabled");
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						//Get latitude and longitude
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}                            
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastLocation;
	}

	/**
	 * Returns 0.0 when no fix has been obtained.
	 */
	public double getLatitude() {
		if(lastLocation != null){
			latitude = lastLocation.getLatitude();
		}

		return latitude;
	}

	public double getLongitude(){
		if(lastLocation != null){
			longitude = lastLocation.getLongitude();
		}

		return longitude;
	}

	public boolean isProviderAvailable() {
		return this.providerAvailable;
	}

	/**
	 * Confirmar opens location settings; Cancelar only dismisses the dialog.
	 */
	public void showGpsDisabledDialog() {        
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("iBulas");
		alertDialog.setMessage("O GPS está desligado. Deseja abrir o menu de configurações para habilitá-lo?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Confirmar",new EnableGpsListener(this));

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancelar",new CancelGpsListener(this));

		// Showing Alert Message
		alertDialog.show();
	}

	public void showLocationPromptDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle("iBulas");
		alertDialog.setMessage("Para uma melhor experiência, ative os serviços de localização.");

		alertDialog.setPositiveButton("Ativar", new ActivateLocationListener(this));

		alertDialog.show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The update has kept the provider's fix fresh; the tracker and its caller are let go.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
