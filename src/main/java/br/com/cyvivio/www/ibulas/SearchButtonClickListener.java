/*
 * Forwards each click on its button to the activity's searchMedicines; nothing else is read or
 * changed.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {

	final ConsultaMedicamentoActivity activity;

	SearchButtonClickListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(View v) {
		
		activity.searchMedicines();

	}

}
