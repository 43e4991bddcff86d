package br.com.cyvivio.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PharmacyHolder 
{
	//Field: Text
	TextView nameText;
	TextView addressText;
	TextView phoneText;
	TextView distanceText;
	LinearLayout checkLayout;
	LinearLayout callLayout;
	TextView updatedText;
	ImageView callButton;
	ImageView checkButton;
	
	//Field: Position
	Integer position;
	
	//Field: Adapter
	final PharmacyAdapter adapter;
	
	/*
	 * Instantiate holder
	 * a: pharmacy adapter
	 */
	PharmacyHolder(PharmacyAdapter a)
	{
		adapter = a;
	}
}
