package br.com.cyvivio.adapter;

import android.widget.TextView;

class ManufacturerHolder 
{
	//Field: Item text
	TextView nameText;
	//Field: Adapter
	final ManufacturerAdapter adapter;
	
	/*
	 * Instantiate holder
	 * a: manufacturer adapter
	 */
	ManufacturerHolder(ManufacturerAdapter a)
	{
		adapter = a;
	}
}
