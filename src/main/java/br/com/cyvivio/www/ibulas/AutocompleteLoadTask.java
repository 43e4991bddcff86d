/*
 * Runs behind the splash screen. In the background it resets the shared search state in
 * DatabaseHelper, stores the account e-mail and filter type, and reports the access to the web
 * service. It then fetches names for autocomplete. onPostExecute parses the "valores" array into
 * screen.suggestions and after 500 ms hands over to SplashTimerTask, which opens MainActivity with
 * that list.
 */
package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.cyvivio.classes.RegistrationStore;
import br.com.cyvivio.constants.DatabaseHelper;

class AutocompleteLoadTask extends AsyncTask<Void, Void, String> {

    final SplashScreen screen;
    ProgressDialog dialog;
    Timer timer;

    String query = "";
    String url;
    /**
     * This HTTP client is closed in onPostExecute, so each task instance serves a single request.
     */
    AndroidHttpClient client = AndroidHttpClient.newInstance("");

    AutocompleteLoadTask(SplashScreen a) {
        screen = a;
        // query is still "" when the URL is built, so the request sends an empty input, and
        // changing query later does not change url.
        url = screen.getString(R.string.ws_ilevel_base) + "wsilevelrest?acao=autocompletenomeprincipioativo&input=" + query + "&count=0&idso=1&key=API_KEY_PLACEHOLDER";
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // These static fields outlive activities, so they are cleared here before MainActivity
            // reads them.
            DatabaseHelper.isSearching = false;
            DatabaseHelper.hasConnectionProblem = false;
            DatabaseHelper.isProblemShown = false;
            DatabaseHelper.latitude = 0.0;
            DatabaseHelper.longitude = 0.0;
            DatabaseHelper.searchUf = "";
            DatabaseHelper.searchState = "";
            WebServiceClient client = new WebServiceClient(screen);
            // accountEmail must be set before accessSystem, which sends it.
            DatabaseHelper.accountEmail = AppUtils.getGmailAccount(screen);
            DatabaseHelper.filterType = "1";

            client.accessSystem(DatabaseHelper.filterType, DatabaseHelper.accountEmail, "", "", "", "", "",
                    0.0, 0.0, AppUtils.getDeviceId(screen), RegistrationStore.getRegistrationId(screen));
            // Any non-blank error sets hasConnectionProblem. onPostExecute then skips parsing, so
            // the suggestion list stays empty.
            if (!client.getLastError().trim().equals(""))
                DatabaseHelper.hasConnectionProblem = true;

            HttpGet request = new HttpGet(url);
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            // The local WebServiceClient named client hides the field, so this.client is needed to
            // reach the HTTP client.
            return this.client.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed request returns "", which JSONObject rejects, leaving the suggestion list
        // empty.
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    /**
     * Dismisses the dialog only if it is showing, swallows any exception, and always clears the
     * reference in finally.
     */
    private void dismissDialog() {
        try {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {    // Do nothing.
        } catch (final Exception e) {   // Do nothing.
        } finally {
            dialog = null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            // A new list is made first, so suggestions is never null when SplashTimerTask reads
            // it, even if parsing fails.
            screen.suggestions = new ArrayList<String>();
            if (!DatabaseHelper.hasConnectionProblem) {
                // An empty reply (the request failed) or one that does not parse ends the list
                // here; MainActivity opens all the same.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("valores");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    String medName = json_data.getString("valor");
                    screen.suggestions.add(medName);
                }
            }
        } catch (JSONException e1) {
        }

        dismissDialog();
        // The Timer is kept in a field so SplashTimerTask can cancel it once it has run.
        timer = new Timer();
        timer.schedule(new SplashTimerTask(this), 500);

        if (client != null)
            client.close();
    }
}
