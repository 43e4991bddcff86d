/*
 * Under a progress dialog, fetches a GCM registration token into activity.deviceId and sends it to
 * the web service with the telephony device id and account e-mails. The token is saved to
 * RegistrationStore only on an "ok" reply. An empty or null token, or any exception, gives false,
 * and onPostExecute only dismisses the dialog.
 */
package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.cyvivio.classes.GcmTokenFetcher;
import br.com.cyvivio.classes.RegistrationStore;

class UpdateInfoTask extends AsyncTask<Void, Void, Boolean> {

    final MainActivity activity;
    ProgressDialog dialog;

    UpdateInfoTask(MainActivity a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, "", "Atualizando informações...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            activity.deviceId = GcmTokenFetcher.fetchRegistrationToken(activity);

            if (activity.deviceId != null && activity.deviceId.trim().length() > 0) {
                WebServiceClient client = new WebServiceClient(activity);
                try {
                    AppUtils.getDeviceId(activity);
                } catch (Exception ex2) {
                }

                String resp = client.registerGcmId(activity.deviceId, AppUtils.getDeviceId(activity), AppUtils.getAccountEmails(activity));
                // The reply is trimmed and lowercased first, so " OK " also counts as success.
                if (resp.toLowerCase().trim().equals("ok")) {
                    RegistrationStore.saveRegistration(activity, activity.deviceId);
                    return true;
                }

            }

            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();

        if (result) {

        }
    }
}
