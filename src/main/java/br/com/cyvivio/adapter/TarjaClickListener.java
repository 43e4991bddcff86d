/*
 * Handles a tap on a medicine row's tarja button: takes the transaction number of the item at the
 * holder's position and has the adapter toast the matching sale warning.
 */
package br.com.cyvivio.adapter;

import android.view.View;

import br.com.cyvivio.data.MedicinePresentation;

class TarjaClickListener implements View.OnClickListener
{
    final MedicineAdapter adapter;
    final MedicineHolder holder;

    TarjaClickListener(MedicineAdapter a, MedicineHolder h)
    {
        adapter = a;
        holder = h;
    }

    /**
     * Codes other than "1" to "4" show no toast.
     */
    @Override
    @SuppressWarnings("unchecked")
	public void onClick(View v)
    {
    	//Get current item
    	MedicinePresentation current = (MedicinePresentation)adapter.items.get(holder.position);
    	
    	//Show sale warning message
    	adapter.showSaleWarning(current.getTransactionNumber());
    }
}
