/*
 * Cancels the dialog it is attached to when clicked; FarmaciaItemClickListener uses it as the
 * negative button of its address warning.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class CancelarDialogListener implements DialogInterface.OnClickListener {
    final FarmaciaItemClickListener listener;

    CancelarDialogListener(FarmaciaItemClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
