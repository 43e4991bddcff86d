/*
 * Handles a pick in MainActivity's state list: the index which selects the matching entries in
 * DatabaseHelper.ufSiglas and ufNames. Both are stored as the search location and the label is
 * updated, so the two arrays must be in the same order.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

import br.com.cyvivio.constants.DatabaseHelper;

class LocationChoiceListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationChoiceListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DatabaseHelper.searchUf = DatabaseHelper.ufSiglas[which].toString();
        DatabaseHelper.searchState = DatabaseHelper.ufNames[which].toString();
        activity.textLocalizacao.setText("Localização: " + DatabaseHelper.ufNames[which].toString());
    }
}
