package br.com.cyvivio.adapter;

import android.widget.TextView;

class MedicineHistoryHolder 
{
	//Field: Text
	TextView nameText;
	
	//Field: Adapter
	final MedicineHistoryAdapter adapter;
	
	/*
	 * Instantiate holder
	 * a: History adapter
	 */
	MedicineHistoryHolder(MedicineHistoryAdapter a)
	{
		adapter = a;
	}
}
