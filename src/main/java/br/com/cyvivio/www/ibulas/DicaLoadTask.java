package br.com.cyvivio.www.ibulas;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import br.com.cyvivio.classes.RegistrationStore;

/**
 * Loads the tip with code tipCode. After "retornovalor|" is removed, the reply is
 * "titulo<||sep||>mensagem", e.g. "A1<||sep||>Text" gives "A1" and "Text".
 */
class DicaLoadTask extends AsyncTask<Void, Void, Boolean> {

    final VisualizaDica activity;
    final String tipCode;
    ProgressDialog dialog;

    DicaLoadTask(VisualizaDica a, String q) {
        activity = a;
        tipCode = q;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, "", "Obtendo informações...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean error = false;
        try {
            WebServiceClient client = new WebServiceClient(activity);
            // With no separator, the title stays "" and the whole reply becomes the message. A null
            // reply throws, which makes the result false.
            String resp = client.getTip(tipCode, RegistrationStore.getRegistrationId(activity)).replace("retornovalor|", "");
            activity.titulo = "";
            activity.mensagem = resp;
            if (resp.contains("<||sep||>")) {
                activity.titulo = resp.substring(0, resp.indexOf("<||sep||>"));
                activity.mensagem = resp.substring(resp.indexOf("<||sep||>") + "<||sep||>".length(), resp.length());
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
            activity.textTitulo.setText(activity.titulo);
            String errorResp = AppUtils.getErrorMessage(activity.mensagem);

            // Only replies that map to no error code are rendered and saved; error replies show
            // the mapped text instead.
            if (errorResp.trim().equals("")) {
                activity.textDica.setText(Html.fromHtml(activity.mensagem));
                activity.saveDica(tipCode, activity.titulo, activity.mensagem);
            } else {
                activity.textDica.setText(Html.fromHtml(errorResp));
            }
        } else {
            activity.textDica.setText(Html.fromHtml(AppUtils.getErrorMessage("erro10")));
        }
    }
}
