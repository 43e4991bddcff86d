/*
 * Dismisses the dialog it is attached to on any button, whatever index it receives.
 */
package br.com.cyvivio.www.ibulas;

import android.app.Activity;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final Activity activity;

	DismissDialogListener(Activity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();

	}
	
}
