/*
 * Positive-button handler of the unvalidated-address warning: it keeps the tapped pharmacy and,
 * when pressed, asks the item listener's activity to choose a navigation app for that pharmacy's
 * coordinates.
 */
package br.com.cyvivio.www.ibulas;

import android.content.DialogInterface;

import br.com.cyvivio.data.Establishment;

class TracarRotaDialogListener implements DialogInterface.OnClickListener {
    final FarmaciaItemClickListener listener;
    final Establishment farmacia;

    TracarRotaDialogListener(FarmaciaItemClickListener l, Establishment f) {
        this.listener = l;
        this.farmacia = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.chooseNavigationApp(farmacia.getLatitude(), farmacia.getLongitude());
    }
}
