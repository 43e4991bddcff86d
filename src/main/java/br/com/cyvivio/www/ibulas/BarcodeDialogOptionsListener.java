/*
 * Handles the barcode screen's option dialog. Index 0 opens the medicine query before closing the
 * dialog, index 1 empties the code field and focuses it, and index 2 only closes the dialog.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

class BarcodeDialogOptionsListener implements DialogInterface.OnClickListener {

	final ConsultaCodigoBarrasActivity activity;

	BarcodeDialogOptionsListener(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		case 0:
			activity.abrirConsultaMedicamento();
			dialog.dismiss();

			break;
		case 1:
			activity.codigoEditText.setText("");
			activity.codigoEditText.requestFocus();
			dialog.dismiss();

			break;
		case 2:
			dialog.dismiss();

			break;
		// Any other index does nothing, and the dialog stays open.
		default:
			break;
		}
	}

}
