/*
 * Runs when the user confirms clearing the medicine search history. It opens the app database into
 * the shared DatabaseHelper.database field, deletes the rows, closes both dialogs and shows a
 * toast. Any exception shows a message dialog instead.
 */
package br.com.cyvivio.www.ibulas;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import br.com.cyvivio.constants.DatabaseHelper;

/**
 * After confirmation, deletes every row of tb_historico_npa, then closes both the history dialog
 * and this one.
 */
class ClearHistoryClickListener implements DialogInterface.OnClickListener {

	final ConsultaMedicamentoActivity activity;

	ClearHistoryClickListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
			
			DatabaseHelper.database = activity.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);

			DatabaseHelper.database.execSQL("DELETE FROM tb_historico_npa");

			activity.historyDialog.dismiss();

			dialog.dismiss();

			Toast.makeText(activity.getApplicationContext(), "Histórico apagado", Toast.LENGTH_LONG).show();

		} catch (Exception e){

			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " + e, activity);

		} finally {

			// The finally block closes the handle on success and on failure, so each click opens
			// its own.
			DatabaseHelper.database.close();

		}

	}
	
	
}
