/*
 * Handles a pick from a list dialog of navigation apps: index 0 opens Google Maps and index 1
 * opens Waze, both at the stored coordinates.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class FarmaciaOpcaoDialogListener implements DialogInterface.OnClickListener {
    final FarmaciaGeolocalizacaoActivity activity;
    final String latitude;
    final String longitude;

    FarmaciaOpcaoDialogListener(FarmaciaGeolocalizacaoActivity activity, String latitude, String longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(DialogInterface dialog, int opcao) {
        switch (opcao) {
            case 0:
                activity.openGoogleMaps(latitude, longitude);
                break;
            case 1:
                activity.openWaze(latitude, longitude);
                break;
        }

        // Runs for every index, so an unmatched choice just closes the dialog without opening
        // anything.
        dialog.dismiss();
    }
}
