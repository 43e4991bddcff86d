/*
 * Handles a tap on a medicine row's leaflet button: reads the item at the holder's current
 * position, stores its values on the shared adapter, then starts the leaflet download.
 */
package br.com.cyvivio.adapter;

import android.view.View;

import br.com.cyvivio.data.MedicinePresentation;

class BulaClickListener implements View.OnClickListener
{
    final MedicineAdapter adapter;
    final MedicineHolder holder;

    BulaClickListener(MedicineAdapter a, MedicineHolder h)
    {
        adapter = a;
        holder = h;
    }

    @Override
    @SuppressWarnings("unchecked")
	public void onClick(View v)
    {
    	//Get current item
    	MedicinePresentation current = (MedicinePresentation)adapter.items.get(holder.position);
    	
    	//Update parameters
    	adapter.registrationCode = current.getMinPrice();
    	// The min and max price values act as registration code and year; fetchBula does nothing
    	// if either trims to "-".
    	adapter.year = current.getMaxPrice();
    	
    	// openBula later writes these two names to the history table once the PDF exists.
    	adapter.medicineName = current.getMedicineName();
    	adapter.manufacturerName = current.getPresentationNote();
    	
    	//Fetch selected bula
    	adapter.fetchBula(adapter.registrationCode, adapter.year);
    }
}
