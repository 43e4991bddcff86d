/*
 * Clears the barcode history on confirmation. It opens the app database into the shared
 * DatabaseHelper.database, deletes every row of tb_historico_cbnr, closes the history dialog and
 * this one, and shows a toast. On an exception, an error dialog is shown and both dialogs stay
 * open.
 */
package br.com.cyvivio.www.ibulas;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import br.com.cyvivio.constants.DatabaseHelper;

class HistoryClearDialogListener implements DialogInterface.OnClickListener {

	final ConsultaCodigoBarrasActivity activity;

	HistoryClearDialogListener(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
			
			DatabaseHelper.database = activity.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);

			DatabaseHelper.database.execSQL("DELETE FROM tb_historico_cbnr");

			activity.historicoDialog.dismiss();

			dialog.dismiss();

			Toast.makeText(activity.getApplicationContext(), "Histórico apagado", Toast.LENGTH_LONG).show();

		} catch (Exception e){

			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " + e, activity);

		} finally {

			// Runs after both the success path and the error dialog, closing whatever handle
			// DatabaseHelper.database holds.
			DatabaseHelper.database.close();

		}

	}
	
	
}
