package br.com.cyvivio.www.ibulas;

import android.view.View;

/**
 * Forwards each click to MainActivity.openSobreApp; the view is ignored.
 */
class MainLocationAltClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainLocationAltClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openSobreApp();
    }
}
