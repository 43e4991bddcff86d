package br.com.cyvivio.adapter;

import android.content.DialogInterface;

class PhoneSelectListener implements DialogInterface.OnClickListener
{
	//Field: Pharmacy adapter
    final PharmacyAdapter adapter;

    /*
     * Instantiate listener
     */
    PhoneSelectListener(PharmacyAdapter pa)
    {
    	//Set adapter
        adapter = pa;
    }
    
    //On dialog click
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	//Get selected position from list
    	String selection = adapter.phones[which].toString();
    	//Call the selected phone number
    	adapter.callPhone(selection);
    	//Close opened dialog
    	dialog.dismiss();
    }
}
