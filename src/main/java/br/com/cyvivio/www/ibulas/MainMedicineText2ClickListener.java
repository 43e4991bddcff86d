/*
 * On click it calls MainActivity.openConsultaMedicamento, the same action as the medicine button
 * and text listeners.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class MainMedicineText2ClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainMedicineText2ClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openConsultaMedicamento();
    }
}
