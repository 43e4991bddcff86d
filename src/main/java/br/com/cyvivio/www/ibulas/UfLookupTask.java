/*
 * Asks the web service which state contains the coordinates held in DatabaseHelper and shows the
 * answer in MainActivity. The URL is fixed in the constructor, so latitude and longitude must be
 * set before the task is created, not just before execute. onPostExecute writes "uf" and "nome"
 * into DatabaseHelper.searchUf and searchState, updates the label, then closes the HTTP client.
 */
package br.com.cyvivio.www.ibulas;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.cyvivio.constants.DatabaseHelper;

class UfLookupTask extends AsyncTask<Void, Void, String> {

    final MainActivity activity;
    String url;
    AndroidHttpClient client = AndroidHttpClient.newInstance("");

    UfLookupTask(MainActivity a) {
        activity = a;
        // With latitude -23.5 and longitude -46.6, the query ends "obteruf&lat=-23.5&long=-46.6".
        url = activity.getString(R.string.ws_ilevel_base) + "wsilevelrest?acao=obteruf&lat=" + String.valueOf(DatabaseHelper.latitude).replace(",", ".") + "&long=" + String.valueOf(DatabaseHelper.longitude).replace(",", ".");
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpGet request = new HttpGet(url);
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws on a non-2xx status. That exception is a
            // ClientProtocolException, so any failure makes this method return an empty reply.
            return client.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If "valores" is missing or the reply is empty or does not parse, the exception is
            // swallowed and the label and stored UF stay unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("valores");
            String retVal = "";
            // When the array holds several entries the last one wins, and an empty array leaves
            // the stored UF and the label unchanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                DatabaseHelper.searchUf = json_data.getString("uf");
                DatabaseHelper.searchState = json_data.getString("nome");
                retVal = DatabaseHelper.searchState;
                activity.textLocalizacao.setText("Localização: " + retVal);
            }
        } catch (JSONException e1) {
        }

        // Closed whether or not parsing succeeded, so this client cannot serve another request.
        if (client != null)
            client.close();
    }
}
