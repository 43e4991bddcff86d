/*
 * On click it calls MainActivity.openSobreApp, the same action bound by both MainAboutText
 * listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainAboutButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainAboutButtonClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openSobreApp();
    }
}
