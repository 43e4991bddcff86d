package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

import br.com.cyvivio.constants.DatabaseHelper;

class LocationSelectListener implements DialogInterface.OnClickListener {

    final ResultadoConsultaMedicamentoActivity activity;

    LocationSelectListener(ResultadoConsultaMedicamentoActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Picking the UF already selected does nothing. A different UF updates both values, sets
        // isUfChanged and closes this activity.
        if (!DatabaseHelper.searchUf.equals(DatabaseHelper.ufSiglas[which].toString())) {
            DatabaseHelper.searchUf = DatabaseHelper.ufSiglas[which].toString();
            DatabaseHelper.searchState = DatabaseHelper.ufNames[which].toString();
            DatabaseHelper.isUfChanged = true;
            activity.finish();
        }
    }
}
