/*
 * On click it calls MainActivity.openGeolocalizacao, the same action bound by both
 * MainPharmacyText listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainPharmacyButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainPharmacyButtonClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openGeolocalizacao();
    }
}
