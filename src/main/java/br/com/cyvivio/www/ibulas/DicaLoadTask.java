package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import br.com.cyvivio.classes.RegistrationStore;

/**
 * Loads a tip for "query". After "retornovalor|" is removed, the reply is
 * "codigo<||sep||>mensagem", e.g. "A1<||sep||>Text" gives "A1" and "Text".
 */
class DicaLoadTask extends AsyncTask<Void, Void, Boolean> {

    final VisualizaDica dica;
    final String query;
    ProgressDialog dialog;

    DicaLoadTask(VisualizaDica a, String q) {
        dica = a;
        query = q;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(dica, "", "Obtendo informações...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean error = false;
        try {
            WebServiceClient client = new WebServiceClient(dica);
            // With no separator, the code stays "" and the whole reply becomes the message. A null
            // reply throws, which makes the result false.
            String resp = client.getTip(query, RegistrationStore.getRegistrationId(dica)).replace("retornovalor|", "");
            dica.codigo = "";
            dica.mensagem = resp;
            if (resp.contains("<||sep||>")) {
                dica.codigo = resp.substring(0, resp.indexOf("<||sep||>"));
                dica.mensagem = resp.substring(resp.indexOf("<||sep||>") + "<||sep||>".length(), resp.length());
            }
        } catch (Exception ex) {
            error = true;
        }

        return !error;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();

        if (result) {
            dica.textTitulo.setText(dica.codigo);
            String errorResp = AppUtils.getErrorMessage(dica.mensagem);

            // Only replies that map to no error code are rendered and saved; error replies show
            // the mapped text instead.
            if (errorResp.trim().equals("")) {
                dica.textDica.setText(Html.fromHtml(dica.mensagem));
                dica.saveDica(query, dica.codigo, dica.mensagem);
            } else {
                dica.textDica.setText(Html.fromHtml(errorResp));
            }
        } else {
            dica.textDica.setText(Html.fromHtml(AppUtils.getErrorMessage("erro10")));
        }
    }
}
