/*
 * Forwards every click on the view it is attached to into the activity's loadNearbyPharmacies, so
 * that method runs again on each tap.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class FarmaciaGeolocalizacaoClickListener implements View.OnClickListener {
    final FarmaciaGeolocalizacaoActivity activity;

    FarmaciaGeolocalizacaoClickListener(FarmaciaGeolocalizacaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNearbyPharmacies();
    }

}
