package br.com.cyvivio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyvivio.data.Medicine;
import br.com.cyvivio.www.ibulas.R;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter
{
	//Field: Items
	private ArrayList items;
	//Field: Layout Inflater
	private LayoutInflater cInflater;
	
	/*
	 * Instantiate adapter
	 * ctx: Application context
	 * prods: Product list
	 */		
	public ProductAdapter(Context ctx, ArrayList prods)
	{
		items = prods;
		cInflater = LayoutInflater.from(ctx);
	}
	
	/*
	 * Return product in a given position
	 */
	public Medicine getProduct(int index) 
	{
		return (Medicine) items.get(index);
	}
	
	/*
	 * Return list size
	 */
	@Override
	public int getCount() 
	{
		return items.size();
	}

	/*
	 * Return product in a given position
	 */
	@Override
	public Object getItem(int index) 
	{
		return getProduct(index);
	}

	/*
	 * Get item ID
	 */
	@Override
	public long getItemId(int index) 
	{
		return index;
	}

	/*
	 * Generate layout
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) 
	{
		ProductHolder holder;
		
		//Check if view is null
		if (convertView == null) 
		{
			//Set view content
			convertView = cInflater.inflate(R.layout.produto_consulta, null);
			
			//Create holder object
			holder = new ProductHolder(this);
			
			//Assign holder
			holder.nameText = (TextView)convertView.findViewById(R.id.textNomeMedicamento);
			holder.activeIngredientText = (TextView)convertView.findViewById(R.id.textPrincipioAtivo);
			
			//Assign holder to view
			convertView.setTag(holder);
		}
		else 
		{
			//Get holder
			holder = (ProductHolder)convertView.getTag();
		}
		
		//Get current item
		Medicine current = (Medicine)items.get(index);
		
		//Set item data in holder
		holder.nameText.setText(current.getName());
		holder.activeIngredientText.setText(Html.fromHtml(current.getActiveIngredient()));
		
		//Set view minimum width
		convertView.setMinimumWidth(parent.getResources().getDisplayMetrics().widthPixels);
		
		return convertView;
	}
}
