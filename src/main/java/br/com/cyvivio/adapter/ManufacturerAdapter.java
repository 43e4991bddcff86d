package br.com.cyvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyvivio.data.Manufacturer;
import br.com.cyvivio.www.ibulas.R;

import java.util.ArrayList;

public class ManufacturerAdapter extends BaseAdapter
{
	//Field: Manufacturer items
	private ArrayList items;
	//Field: Layout Inflater
	private LayoutInflater cInflater;
	
	/*
	 * Instantiate adapter
	 * ctx: Application context
	 * items: Manufacturer list
	 */		
	public ManufacturerAdapter(Context ctx, ArrayList items)
	{
		this.items = items;
		cInflater = LayoutInflater.from(ctx);
	}
	
	/*
	 * Return manufacturer in a given position
	 */
	public Manufacturer getManufacturer(int index) 
	{
		return (Manufacturer) items.get(index);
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
	 * Return manufacturer in a given position
	 */
	@Override
	public Object getItem(int index) 
	{
		return getManufacturer(index);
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
		ManufacturerHolder holder;
		
		//Check if view is null
		if (convertView == null) 
		{
			//Set view content
			convertView = cInflater.inflate(R.layout.fabricante_selecionar, null);
			
			//Create holder object
			holder = new ManufacturerHolder(this);
			
			//Assign holder
			holder.nameText = (TextView)convertView.findViewById(R.id.textNomeFabricante);
			
			//Assign holder to view
			convertView.setTag(holder);
		}
		else 
		{
			//Get holder
			holder = (ManufacturerHolder)convertView.getTag();
		}
		
		//Get current item
		Manufacturer current = (Manufacturer)items.get(index);
		
		//Set item data in holder
		holder.nameText.setText(current.getName() + " (" + current.getPresentationCount() + ")");
		
		//Set view minimum width
		convertView.setMinimumWidth(parent.getResources().getDisplayMetrics().widthPixels);
		
		return convertView;
	}
}
