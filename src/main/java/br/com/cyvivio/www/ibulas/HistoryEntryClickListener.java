package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

/**
 * Copies history entry "which" into the search field and immediately runs the search for it.
 */
class HistoryEntryClickListener implements DialogInterface.OnClickListener {

    final ConsultaMedicamentoActivity activity;

    HistoryEntryClickListener(ConsultaMedicamentoActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searchField.setText(activity.historyItems[which]);
        activity.searchMedicines();
    }
}
