/*
 * Looks up nearby pharmacies for a latitude and longitude passed as two string parameters while a
 * progress dialog is shown. doInBackground stores the list and the last error text on the
 * activity. onPostExecute turns that text into an alert, or shows the results when it holds no
 * code. Call execute(lat, lon) with strings that Double.parseDouble accepts.
 */
package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import br.com.cyvivio.classes.RegistrationStore;

class FarmaciaTask extends AsyncTask<String, Void, Void> {

    final FarmaciaGeolocalizacaoActivity activity;

    FarmaciaTask(FarmaciaGeolocalizacaoActivity a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", "Consultando...", true);
    }

    @Override
    protected Void doInBackground(String... params) {
        boolean concluido = false;
        int tentativas = 0;
        // The loop makes at most two calls. Any status other than "erro3" ends it after the first
        // call, and a second "erro3" ends it too.
        while (!concluido) {
            WebServiceClient client = new WebServiceClient(activity);
            // A new client on each attempt means getLastError reflects only this call, and a retry
            // replaces the list from the first attempt.
            activity.pharmacies = (ArrayList)client.queryNearbyPharmacies(Double.parseDouble(params[0]), Double.parseDouble(params[1]), AppUtils.getDeviceId(activity), AppUtils.getAccountEmails(activity), RegistrationStore.getRegistrationId(activity));
            activity.statusText = client.getLastError();

            // "erro3" is retried once before giving up
            if (activity.statusText.toLowerCase().contains("erro3")) {
                tentativas++;
                // First "erro3": tentativas becomes 1, 1 > 1 is false, and the loop runs again.
                // Second "erro3": tentativas is 2 and the loop ends.
                concluido = tentativas > 1;
            } else {
                concluido = true;
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Void result) {

        activity.progressDialog.dismiss();
        // Same order as AppUtils.getErrorMessage, so "erro10" is tested before "erro1", but some
        // texts here differ, such as those for erro2 and erro5/erro6. Any status with no code,
        // including "", shows the results. For "erro9" the first five characters are cut off and
        // the rest is shown.
        if (activity.statusText.toLowerCase().contains("erro10"))
            activity.showAlert("Não foi possível conectar ao servidor. Tente novamente, caso o erro persista, tente novamente mais tarde.");
        else if (activity.statusText.toLowerCase().contains("erro1"))
            activity.showAlert("Ocorreu um erro ao efetuar a consulta. Verifique se a internet está ativada, e caso esteja, tente novamente mais tarde.");
        else if (activity.statusText.toLowerCase().contains("erro2"))
            activity.showAlert("Dados do medicamento não encontrados.");
        else if (activity.statusText.toLowerCase().contains("erro3"))
            activity.showAlert("Ocorreu um erro ao efetuar a consulta. Tente novamente.");
        else if (activity.statusText.toLowerCase().contains("erro4"))
            activity.showAlert("Operação não autorizada.");
        else if (activity.statusText.toLowerCase().contains("erro5") || activity.statusText.toLowerCase().contains("erro6"))
            activity.showAlert("Medicamento não encontrado.");
        else if (activity.statusText.toLowerCase().contains("erro7"))
            activity.showAlert("Operação não autorizada. Valores incorretos.");
        else if (activity.statusText.toLowerCase().contains("erro8"))
            activity.showAlert("Ocorreu um erro ao efetuar a consulta. Tente novamente mais tarde.");
        else if (activity.statusText.toLowerCase().contains("erro9"))
            activity.showAlert(activity.statusText.substring("erro9".length(), activity.statusText.length()).trim());
        else
            activity.showPharmacyResults();
    }
}
