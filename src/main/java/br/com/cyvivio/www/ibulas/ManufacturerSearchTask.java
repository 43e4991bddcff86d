/*
 * Runs the presentations query for a medicine name, active ingredient and manufacturer off the UI
 * thread, then shows an error alert or opens the results screen. params[0] to params[2] are sent
 * in that order. The reply lands in activity.resposta and the error text in activity.statusTexto,
 * and onPostExecute reads both. The progress dialog that onPreExecute stores in
 * activity.progressDialog is dismissed first thing in onPostExecute.
 */
package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.classes.RegistrationStore;
import br.com.cyvivio.data.XmlParser;

import java.util.ArrayList;

class ManufacturerSearchTask extends AsyncTask<String, Void, Void>{
	
	final ConsultaFabricanteActivity activity;

	ManufacturerSearchTask(ConsultaFabricanteActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	protected void onPreExecute() {

		activity.progressDialog = ProgressDialog.show(activity, "", "Consultando...", true);

	}


	@Override
	protected Void doInBackground(String... params) {

		boolean concluido = false;
		byte tentativas = 0;

		while (concluido == false){

			WebServiceClient wsc = new WebServiceClient(activity);

			// resposta receives the reply data and statusTexto receives the error text; only
			// statusTexto is checked for codes.
			activity.resposta = wsc.queryPresentationsByNameIngredientManufacturer(params[0], params[1], params[2], AppUtils.getDeviceId(activity), AppUtils.getAccountEmails(activity), RegistrationStore.getRegistrationId(activity), DatabaseHelper.latitude, DatabaseHelper.longitude, DatabaseHelper.filterType);

			activity.statusTexto = wsc.getLastError();

			// "erro3" is retried once before giving up
			if (activity.statusTexto.toLowerCase().contains("erro3") == true){

				tentativas++;

				// The first erro3 sets tentativas to 1 and loops; the second sets it to 2 and
				// stops, so at most two requests are made.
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
	protected void onProgressUpdate(Void... parametros) {

	}

	@Override
	protected void onPostExecute(Void v) {

		activity.progressDialog.dismiss();

		Log.i("Resultado: ", activity.statusTexto);

		// erro10 goes first because text with erro10 also contains erro1, so the erro1 branch
		// would otherwise catch connection failures.
		if (activity.statusTexto.toLowerCase().contains("erro10") == true){

			activity.mostrarAlerta("Não foi possível conectar ao servidor. Tente novamente, caso o erro persista, tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro1") == true) {

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Verifique se a internet está ativada, e caso esteja, tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro2") == true){

			activity.mostrarAlerta("Dados do medicamento não encontrados.");

		} else if (activity.statusTexto.toLowerCase().contains("erro3") == true){

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Tente novamente.");

		} else if (activity.statusTexto.toLowerCase().contains("erro4") == true){

			activity.mostrarAlerta("Operação não autorizada.");

		} else if (activity.statusTexto.toLowerCase().contains("erro5") == true || activity.statusTexto.toLowerCase().contains("erro6") == true){

			activity.mostrarAlerta("Medicamento não encontrado.");

		} else if (activity.statusTexto.toLowerCase().contains("erro7") == true){

			activity.mostrarAlerta("Operação não autorizada. Valores incorretos.");

		} else if (activity.statusTexto.toLowerCase().contains("erro8") == true){

			activity.mostrarAlerta("Ocorreu um erro ao efetuar a consulta. Tente novamente mais tarde.");

		} else if (activity.statusTexto.toLowerCase().contains("erro9") == true){

			// Shows statusTexto without its first five characters (the length of "erro9"),
			// trimmed; "erro9 texto" becomes "texto".
			activity.mostrarAlerta(activity.statusTexto.substring(5, activity.statusTexto.length()).trim());

		} else {

			// Any status without the codes counts as success, including an empty one. There is no
			// empty-reply check here, so resposta goes straight to the parser. The results screen
			// gets the name and ingredient used for the search.
			activity.apresentacoes = (ArrayList) XmlParser.parsePresentations(activity.resposta);

			DatabaseHelper.isUfChanged = false;

			Intent intencao = new Intent(activity, ResultadoConsultaMedicamentoActivity.class);

			Bundle dados = new Bundle();

			dados.putSerializable("apresentacoes", activity.apresentacoes );
			dados.putString("nomemedicamento", activity.nomeMedicamento);
			dados.putString("principioativo", activity.principioAtivo);

			intencao.putExtras(dados);

			activity.startActivity(intencao);

		}

	}
}
