/*
 * On click it calls MainActivity.openConsultaCodigoBarras, the same action as the barcode button
 * and text listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainBarcodeText2ClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainBarcodeText2ClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openConsultaCodigoBarras();
    }
}
