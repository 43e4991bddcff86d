/*
 * Cancel button of the EAN update dialog. Clearing ultimoTexto stops the rerun lookup from opening
 * that dialog again, and then the code lookup runs once more.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class EanUpdateCancelListener implements DialogInterface.OnClickListener {

	final BarcodeSearchTask task;

	EanUpdateCancelListener(BarcodeSearchTask task) {
		
		this.task = task;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		task.activity.ultimoTexto = "";

		task.activity.consultarCodigo();

		dialog.dismiss();

	}
	
	
}
