/*
 * Handles a tap in the barcode history dialog: the entry at index which of itensHistorico is put
 * in the code field and the lookup runs again.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class BarcodeDialogListener implements DialogInterface.OnClickListener {

    final ConsultaCodigoBarrasActivity activity;

    BarcodeDialogListener(ConsultaCodigoBarrasActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.codigoEditText.setText(activity.itensHistorico[which]);
        activity.consultarCodigo();
    }
}
