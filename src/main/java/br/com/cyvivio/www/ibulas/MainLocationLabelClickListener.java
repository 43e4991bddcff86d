/*
 * On click it calls MainActivity.showLocationDialog, whose choice LocationChoiceListener then
 * applies to the shared search location.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainLocationLabelClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainLocationLabelClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.showLocationDialog();
    }
}
