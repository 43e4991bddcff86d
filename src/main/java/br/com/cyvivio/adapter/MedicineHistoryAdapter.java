package br.com.cyvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyvivio.data.TextHolder;
import br.com.cyvivio.www.ibulas.R;

import java.util.ArrayList;

public class MedicineHistoryAdapter extends BaseAdapter
{
	//Field: Items
	private ArrayList items;
	//Field: Layout Inflater
	private LayoutInflater cInflater;
	
	/*
	 * Instantiate adapter
	 * ctx: Application context
	 * list: History list
	 */		
	public MedicineHistoryAdapter(Context ctx, ArrayList list)
	{
		items = list;
		cInflater = LayoutInflater.from(ctx);
	}
	
	/*
	 * Return history in a given position
	 */
	public TextHolder getHistory(int index) 
	{
		return (TextHolder) items.get(index);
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
	 * Return history in a given position
	 */
	@Override
	public Object getItem(int index) 
	{
		return getHistory(index);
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
		MedicineHistoryHolder holder;
		
		//Check if view is null
		if (convertView == null) 
		{
			//Set view content
			convertView = cInflater.inflate(R.layout.historico_nome, null);
			
			//Create holder object
			holder = new MedicineHistoryHolder(this);
			
			//Assign holder
			holder.nameText = (TextView)convertView.findViewById(R.id.textNomeMedicamentoHistorico);
			
			//Assign holder to view
			convertView.setTag(holder);
		}
		else 
		{
			//Get holder
			holder = (MedicineHistoryHolder)convertView.getTag();
		}
		
		//Get current item
		TextHolder current = (TextHolder)items.get(index);
		
		//Set item data in holder
		holder.nameText.setText(current.getValue());
		
		//Set view minimum width
		convertView.setMinimumWidth(parent.getResources().getDisplayMetrics().widthPixels);
		
		return convertView;
	}
}
