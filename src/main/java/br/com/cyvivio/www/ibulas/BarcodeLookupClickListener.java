/*
 * Forwards each click on its view to the activity's consultarCodigo, keeping only the activity
 * reference.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;

class BarcodeLookupClickListener implements View.OnClickListener {

	final ConsultaCodigoBarrasActivity activity;

	BarcodeLookupClickListener(ConsultaCodigoBarrasActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.consultarCodigo();
        
	}

}
