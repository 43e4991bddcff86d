/*
 * Handles a tap on a pharmacy row's call button: reads the pharmacy at the holder's position,
 * which getView resets on each bind, stores its phone on the adapter and dials it.
 */
package br.com.cyvivio.adapter;

import android.view.View;

import br.com.cyvivio.data.Establishment;

class PharmacyCallListener implements View.OnClickListener
{
    final PharmacyAdapter adapter;
    final PharmacyHolder holder;

    PharmacyCallListener(PharmacyAdapter a, PharmacyHolder h)
    {
        adapter = a;
        holder = h;
    }

    /**
     * Several numbers joined by the separator open a choice dialog instead.
     */
    @Override
    @SuppressWarnings("unchecked")
	public void onClick(View v)
    {
    	//Get current item
    	Establishment current = (Establishment)adapter.pharmacies.get(holder.position);
    	
    	//Get selected pharmacy phone number
    	adapter.selectedPhone = current.getPhone();
    	
    	//Call phone
    	adapter.callPhone(adapter.selectedPhone);
    }
}
