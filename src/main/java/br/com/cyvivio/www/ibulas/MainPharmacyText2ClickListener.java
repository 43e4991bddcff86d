/*
 * On click it calls MainActivity.openGeolocalizacao, the same action as the pharmacy button and
 * text listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainPharmacyText2ClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainPharmacyText2ClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openGeolocalizacao();
    }
}
