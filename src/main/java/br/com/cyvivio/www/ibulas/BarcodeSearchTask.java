/*
 * Runs the barcode screen's server call in the background and turns the outcome into an alert, a
 * toast, a confirmation dialog or a jump to the results screen. onPreExecute stores a progress
 * dialog in the activity. doInBackground fills the activity's statusTexto and respostaTexto,
 * making a second attempt on "erro3". onPostExecute dismisses the dialog and tests those strings
 * in a fixed order. Activity fields (codigo, modoAdmin, ultimoTexto) carry state between runs,
 * which is how a not-found code and a later lookup are tied into an EAN update.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.classes.RegistrationStore;
import br.com.cyvivio.data.XmlParser;

import java.util.ArrayList;

/**
 * Runs either an EAN save or a barcode lookup off the UI thread. If params[0] contains
 * "gravarean", params[1] and params[2] are saved; otherwise params[0] is the lookup key. Results
 * are left in statusTexto and respostaTexto for onPostExecute.
 */
class BarcodeSearchTask extends AsyncTask<String, Void, Void>{

	final ConsultaCodigoBarrasActivity activity;

	BarcodeSearchTask(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	protected void onPreExecute() {

		// Kept in activity.progressDialog because onPostExecute dismisses it from there; the final
		// true makes it indeterminate.
		activity.progressDialog = ProgressDialog.show(activity, "", activity.mensagem, true);
		
	}

	@Override
	protected Void doInBackground(String... params) {

		boolean concluido = false;
		byte tentativas = 0;

		while (concluido == false){

			WebServiceClient wsc = new WebServiceClient(activity);

			if (params[0].toLowerCase().contains("gravarean") == true){
				
				// The "{[gravarean]}" suffix marks a save reply so onPostExecute routes it to the
				// EAN messages. respostaTexto gets the same text, so the empty-reply check does
				// not fire.
				activity.statusTexto = wsc.saveEan(params[1].trim(), params[2].trim(), RegistrationStore.getRegistrationId(activity)) + "{[gravarean]}";
				
				activity.respostaTexto = activity.statusTexto;
				
			} else {

				// For lookups the data and the error are kept apart: respostaTexto holds the reply
				// and statusTexto holds the last error.
				activity.respostaTexto = wsc.queryPresentationsByEanOrRegistration(params[0], AppUtils.getDeviceId(activity), AppUtils.getAccountEmails(activity), RegistrationStore.getRegistrationId(activity), DatabaseHelper.latitude, DatabaseHelper.longitude, DatabaseHelper.filterType);
				
				activity.statusTexto = wsc.getLastError();

			}

			// "erro3" is retried once before giving up
			if (activity.statusTexto.toLowerCase().contains("erro3") == true){

				tentativas++;

				// The first erro3 sets tentativas to 1 and the loop runs again. A second erro3
				// sets it to 2 and ends the loop, leaving erro3 in statusTexto for onPostExecute.
				if (tentativas > 1){

					concluido = true;

				}

			} else {

				concluido = true;

			}

		}

		return null;

	}

	@Override
	protected void onProgressUpdate(Void... v) {

	}

	@Override
	protected void onPostExecute(Void v) {

		activity.progressDialog.dismiss();

		Log.i("Resultado: ", activity.statusTexto);

		// erro10 must be tested before erro1, because any text containing erro10 also contains
		// erro1 and would otherwise get the wrong alert. All tests use the lowercased status.
		if (activity.statusTexto.toLowerCase().contains("erro10") == true){

			activity.mostrarAlerta("Não foi possível conectar ao servidor. Verifique se a internet está funcionando corretamente, e caso esteja, tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro1") == true) {

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Verifique se a internet está funcionando corretamente, e caso esteja, tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro2") == true){

			activity.mostrarAlerta("Dados do medicamento não encontrados.");

		} else if (activity.statusTexto.toLowerCase().contains("erro3") == true){

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Tente novamente.");

		} else if (activity.statusTexto.toLowerCase().contains("erro4") == true){

			activity.mostrarAlerta("Operação não autorizada.");

		} else if (activity.statusTexto.toLowerCase().contains("erro5") == true || activity.statusTexto.toLowerCase().contains("erro6") == true){

			// substring(0, 3) throws if codigo has fewer than 3 characters. For codes starting
			// with "789", a "{[admin]}" marker sets modoAdmin and the code is kept in ultimoTexto
			// for a later EAN link.
			if (activity.codigo.substring(0, 3).equals("789") == true){

				activity.modoAdmin = activity.statusTexto.toLowerCase().contains("{[admin]}") == true;
				activity.ultimoTexto = activity.codigo;
				activity.mostrarOpcoesNaoEncontrado();

			} else {

				activity.mostrarAlerta("Medicamento não encontrado.");

			}

		} else if (activity.statusTexto.toLowerCase().contains("erro7") == true){

			activity.mostrarAlerta("Operação não autorizada. Valores incorretos.");

		} else if (activity.statusTexto.toLowerCase().contains("erro8") == true){

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro9") == true){

			// Drops the first five characters (the length of "erro9") and trims the rest, so
			// "erro9 texto" is shown as "texto".
			activity.mostrarAlerta(activity.statusTexto.substring(5, activity.statusTexto.length()).trim());

		} else if (activity.respostaTexto.trim().equals("") == true){

			// Reached only when no error code matched. A save always leaves a non-empty
			// respostaTexto, so this fires only for lookups that returned blank text.
			activity.mostrarAlerta("Medicamento não localizado.");

		} else if (activity.statusTexto.toLowerCase().contains("{[ok]}{[gravarean]}") == true){

			// The success marker is tested before the bare suffix, so a save reply without {[ok]}
			// right before {[gravarean]} gets the failure toast. Clearing ultimoTexto first keeps
			// the rerun lookup out of the EAN-update branch.
			activity.ultimoTexto = "";

			activity.consultarCodigo();

			Toast.makeText(activity.getApplicationContext(), "EAN atualizado com sucesso", Toast.LENGTH_LONG).show();

		} else if (activity.statusTexto.toLowerCase().contains("{[gravarean]}") == true) {

			Toast.makeText(activity.getApplicationContext(), "Ocorreu um erro ao atualizar o número do EAN", Toast.LENGTH_LONG).show();

		} else if (activity.modoAdmin == true && activity.ultimoTexto.trim().equals("") == false && activity.codigo.substring(0, 3).equals("789") == false && activity.codigo.trim().length() == 13){

			// Fires when admin mode is set, an earlier not-found 789 code is still held in
			// ultimoTexto, and the current successful lookup used a 13-character code not starting
			// with 789. The dialog then offers to link the held code to the current one.
			AlertDialog.Builder confirmarEan = new AlertDialog.Builder(activity);

			confirmarEan.setTitle("Atualizar EAN");

			confirmarEan.setMessage("Confirma a atualização do EAN (" + activity.ultimoTexto + ") para o número de registro (" + activity.codigo + ")?");

			confirmarEan.setPositiveButton("Atualizar", new EanUpdateConfirmListener(BarcodeSearchTask.this));

			confirmarEan.setNegativeButton("Cancelar", new EanUpdateCancelListener(BarcodeSearchTask.this));

			confirmarEan.create().show();

		} else {

			// Normal success path: the code is saved to history, the reply is parsed into the
			// presentation list, and the device vibrates for 500 ms. The results screen then opens
			// with an empty name and ingredient, since the search was by code.
			activity.salvarHistorico(activity.codigo);

			activity.resultados = (ArrayList) XmlParser.parsePresentations(activity.respostaTexto);

			DatabaseHelper.isUfChanged = false;

			Intent intencao = new Intent(activity, ResultadoConsultaMedicamentoActivity.class);

			Bundle dados = new Bundle();

			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

			dados.putSerializable("apresentacoes", activity.resultados );

			dados.putString("nomemedicamento", "");
			dados.putString("principioativo", "");

			intencao.putExtras(dados);

			activity.startActivity(intencao);

		}

	}
}
