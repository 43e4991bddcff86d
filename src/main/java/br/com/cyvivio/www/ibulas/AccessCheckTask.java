/*
 * Sends the filter type, account e-mail and coordinates held in DatabaseHelper to the web service
 * off the main thread. It then sets DatabaseHelper.isSearching from the reply. doInBackground
 * keeps the reply in the result field and returns null, so onPostExecute reads that field, not its
 * parameter.
 */
package br.com.cyvivio.www.ibulas;

import android.os.AsyncTask;

import br.com.cyvivio.constants.DatabaseHelper;

class AccessCheckTask extends AsyncTask<Void, Void, String> {

    final MainActivity activity;
    String result = "";

    AccessCheckTask(MainActivity a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            WebServiceClient client = new WebServiceClient(activity);
            result = client.sendAccessLocation(DatabaseHelper.filterType, DatabaseHelper.accountEmail, DatabaseHelper.latitude, DatabaseHelper.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String response) {
        // Only the exact reply "{[acesso_ok]}" sets true; if the call threw, result is still ""
        // and the flag becomes false.
        DatabaseHelper.isSearching = result.equals("{[acesso_ok]}");
    }
}
