package br.com.cyvivio.www.ibulas;

import android.view.View;

/**
 * On click, asks the activity to confirm clearing the history. The clicked view is not used.
 */
class ClearHistoryIconClickListener implements View.OnClickListener {

	final ConsultaMedicamentoActivity activity;

	ClearHistoryIconClickListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.confirmClearHistory();
		
	}

}
