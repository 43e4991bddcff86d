/*
 * Calls the activity's searchMedicines on any item click. The clicked position and view are
 * ignored, so every row triggers the same call.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final ConsultaMedicamentoActivity activity;

	SearchItemClickListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
        activity.searchMedicines();
		
	}
	

}
