/*
 * Runs the activity's searchMedicines when the keyboard's search action fires.
 */
package br.com.cyvivio.www.ibulas;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final ConsultaMedicamentoActivity activity;

	SearchEditorActionListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
        // Returning true only for IME_ACTION_SEARCH marks that action as consumed. Every other
        // action returns false and is left to the default handling.
        boolean handled = false;
		
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            
        	activity.searchMedicines();
            
            handled = true;
            
        }

        return handled;
		
	}
	

}
