package br.com.cyvivio.www.ibulas;

import android.view.View;

/**
 * Forwards each click on the footer image to MainActivity.openSobreApp; the view is ignored.
 */
class RodapeClickListener implements View.OnClickListener {
    final MainActivity activity;

    RodapeClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openSobreApp();
    }
}
