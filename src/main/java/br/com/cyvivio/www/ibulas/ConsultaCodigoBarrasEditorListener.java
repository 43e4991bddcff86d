/*
 * Keyboard action handler for a text field: when the soft keyboard's search action fires, it runs
 * the activity's barcode lookup and reports the event as consumed.
 */
package br.com.cyvivio.www.ibulas;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ConsultaCodigoBarrasEditorListener implements TextView.OnEditorActionListener {
    final ConsultaCodigoBarrasActivity activity;

    ConsultaCodigoBarrasEditorListener(ConsultaCodigoBarrasActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.consultarCodigo();

            // Returning true ends handling of the search action, while any other action returns
            // false so the editor's default behaviour still applies.
            return true;
        }

        return false;
    }
}
