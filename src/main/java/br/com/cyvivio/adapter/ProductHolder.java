package br.com.cyvivio.adapter;

import android.widget.TextView;

class ProductHolder 
{
	//Field: Text
	TextView nameText;
	TextView activeIngredientText;
	
	//Field: Adapter
	final ProductAdapter adapter;
	
	/*
	 * Instantiate holder
	 * a: Product adapter
	 */
	ProductHolder(ProductAdapter a)
	{
		adapter = a;
	}
}
