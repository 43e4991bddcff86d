package br.com.cyvivio.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MedicineHolder 
{
	//Field: Text
	TextView manufacturerText;
	//Field: Presentation
	TextView presentationText;
	//Field: Price
	TextView priceText;
	//Field: Layouts
	LinearLayout presentationLayout1;
	LinearLayout presentationLayout2;
	//Field: Bula and tarja buttons
	ImageView bulaButton;
	ImageView tarjaButton;
	//Field: ICMS text
	TextView icmsText;
	//Field: Position
	Integer position;
	//Field: Adapter
	final MedicineAdapter adapter;
	
	/*
	 * Instantiate holder
	 * a: medicine adapter
	 */
	MedicineHolder(MedicineAdapter a)
	{
		adapter = a;
	}
}
