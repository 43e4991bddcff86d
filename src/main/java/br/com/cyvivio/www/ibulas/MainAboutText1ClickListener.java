/*
 * On click it calls MainActivity.openSobreApp, the same action as the about button and text
 * listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainAboutText1ClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainAboutText1ClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openSobreApp();
    }
}
