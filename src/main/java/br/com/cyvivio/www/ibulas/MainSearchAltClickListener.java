package br.com.cyvivio.www.ibulas;

import android.view.View;

/**
 * Forwards each click to MainActivity.openConsultaCodigoBarras; the view is ignored.
 */
class MainSearchAltClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainSearchAltClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openConsultaCodigoBarras();
    }
}
