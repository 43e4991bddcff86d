/*
 * Forwards every click on its view to the activity's confirmarLimparHistorico, keeping no state
 * beyond the activity reference.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class BarcodeClearHistoryIconClickListener implements View.OnClickListener {

	final ConsultaCodigoBarrasActivity activity;

	BarcodeClearHistoryIconClickListener(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.confirmarLimparHistorico();
		
	}

}
