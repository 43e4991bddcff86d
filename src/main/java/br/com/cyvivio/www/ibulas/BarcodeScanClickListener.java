/*
 * Forwards each click on its view to the activity's iniciarLeitor, keeping only the activity
 * reference.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class BarcodeScanClickListener implements View.OnClickListener {

	final ConsultaCodigoBarrasActivity activity;

	BarcodeScanClickListener(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.iniciarLeitor();
        
	}

}
