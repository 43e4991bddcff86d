/*
 * Confirm button of the EAN update dialog. It passes the held code in ultimoTexto and the current
 * codigo to the activity's gravarEan, then closes the dialog.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class EanUpdateConfirmListener implements DialogInterface.OnClickListener {

	final BarcodeSearchTask task;

	EanUpdateConfirmListener(BarcodeSearchTask task) {
		
		this.task = task;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		task.activity.gravarEan(task.activity.ultimoTexto, task.activity.codigo);

		dialog.dismiss();

	}
	
	
}
