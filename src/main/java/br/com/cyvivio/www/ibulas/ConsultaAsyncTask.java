package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import br.com.cyvivio.classes.RegistrationStore;
import br.com.cyvivio.data.XmlParser;

/**
 * Runs the medicine screen's queries off the UI thread. params[0] "med" searches the medicines
 * with the typed text; "ap" (with name and ingredient in params[1] and params[2]) looks up that
 * medicine's manufacturers and opens ConsultaFabricanteActivity.
 */
class ConsultaAsyncTask extends AsyncTask<String, Void, Void> {

	final ConsultaMedicamentoActivity activity;
	String request;
	String error;
	List manufacturers;

	ConsultaAsyncTask(ConsultaMedicamentoActivity activity) {

		this.activity = activity;

	}

	@Override
	protected void onPreExecute() {

		activity.progressDialog = ProgressDialog.show(activity, "", "Consultando...", true);

	}

	@Override
	protected Void doInBackground(String... params) {

		request = params[0];
		WebServiceClient wsc = new WebServiceClient(activity);

		if (request.equals("med")) {

			// The typed text is kept so that showSearchResults saves it in the history.
			activity.lastQuery = activity.searchField.getText().toString().trim();
			List found = wsc.queryMedicines(activity.lastQuery, "");
			error = wsc.getLastError();

			// Nothing found gives an empty list, so that the not-found message shows.
			if (error.equals("erro5") || error.equals("erro6") || found == null) {
				found = new ArrayList();
			}
			activity.medicines = new ArrayList(found);

		} else {

			String reply = wsc.queryManufacturersByNameAndIngredient(params[1], params[2], AppUtils.getDeviceId(activity), AppUtils.getAccountEmails(activity), RegistrationStore.getRegistrationId(activity));
			error = wsc.getLastError();
			manufacturers = XmlParser.parseManufacturers(reply);

		}

		return null;

	}

	@Override
	protected void onPostExecute(Void v) {

		activity.progressDialog.dismiss();

		String errorMessage = AppUtils.getErrorMessage(error);

		if (request.equals("med")) {

			if (errorMessage.equals("") || error.equals("erro5") || error.equals("erro6")) {
				activity.showSearchResults();
			} else {
				activity.showMessage(errorMessage);
			}

		} else if (!errorMessage.equals("") || manufacturers == null) {

			activity.showMessage(errorMessage.equals("") ? "Medicamento não encontrado." : errorMessage);

		} else {

			Intent intent = new Intent(activity, ConsultaFabricanteActivity.class);
			Bundle extras = new Bundle();
			extras.putString("nomemedicamento", activity.selectedName);
			extras.putString("principioativo", activity.selectedIngredient);
			extras.putSerializable("fabricantes", new ArrayList(manufacturers));
			intent.putExtras(extras);
			activity.startActivity(intent);

		}

	}
}
