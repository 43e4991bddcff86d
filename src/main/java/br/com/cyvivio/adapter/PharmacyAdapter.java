package br.com.cyvivio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cyvivio.data.Establishment;
import br.com.cyvivio.www.ibulas.R;

import java.util.ArrayList;

public class PharmacyAdapter extends BaseAdapter
{
	//Field: Pharmacies
	ArrayList pharmacies;
	//Field: Layout Inflater
	private LayoutInflater cInflater;
	//Field: Selected phone
	public String selectedPhone = null;
	//Field: Activity
	Activity activity;
	//Field: Phones
	public CharSequence[]phones;
	
	/*
	 * Instantiate adapter
	 * ctx: Application context
	 * phs: Pharmacy list
	 */		
	public PharmacyAdapter(Context ctx, ArrayList phs)
	{
		pharmacies = phs;
		cInflater = LayoutInflater.from(ctx);
	}
	
	/*
	 * Return a given pharmacy
	 */
	public Establishment getPharmacy(int index) 
	{
		return (Establishment) pharmacies.get(index);
	}
	
	/*
	 * Assign activity used to show dialogs and start calls
	 */
    public void setActivity(Activity act)
    {
        activity = act;
    }
	
	/*
	 * Call pharmacy
	 */
	public void callPhone(String phone)
	{
		//Check if pharmacy has list of phone numbers
		if (phone.contains("<||sep||>"))
		{
			this.showPhoneDialog(phone);
		}
		else
		{
			//Drop the first three characters and the parentheses from the phone number
			String phoneNumber = phone.substring(3, phone.length()).replace("(", "").replace(")", "");
			//Create call intent
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			//Assign phone number to intent
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			//Make the call
			activity.startActivity(callIntent);
		}
	}

	/*
	 * Show phone selection dialog
	 */
	private void showPhoneDialog(String phones)
	{
		//Clean data and create phone list
		this.phones = phones.replace(";", "").replace("<||sep||>", ";").replace(" ", "").split(";");
		//Verify list
		if (this.phones != null)
		{
			//Create dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			//Set dialog title
			builder.setTitle("Selecionar Telefone");
		    //Assign phone list to dialog
			builder.setItems(this.phones, new PhoneSelectListener(this));
			//Show dialog
			builder.show();
		}
	}
	
	/*
	 * Return list size
	 */
	@Override
	public int getCount() 
	{
		return pharmacies.size();
	}

	/*
	 * Return pharmacy in a given position
	 */
	@Override
	public Object getItem(int index) 
	{
		return getPharmacy(index);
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
		PharmacyHolder holder;
		
		//Check if view is null
		if (convertView == null) 
		{
			//Set view content
			convertView = cInflater.inflate(R.layout.farmacia_resultado, null);
			
			//Create holder object
			holder = new PharmacyHolder(this);
			
			//Assign holder
			holder.nameText = (TextView)convertView.findViewById(R.id.textNomeFarmacia);
			holder.addressText = (TextView)convertView.findViewById(R.id.textEnderecoFarmacia);
			holder.phoneText = (TextView)convertView.findViewById(R.id.textTelefoneFarmacia);
			holder.distanceText = (TextView)convertView.findViewById(R.id.textDistanciaFarmacia);
			holder.checkLayout = (LinearLayout)convertView.findViewById(R.id.layoutFarmacia1);
			holder.callLayout = (LinearLayout)convertView.findViewById(R.id.layoutFarmacia2);
			holder.updatedText = (TextView)convertView.findViewById(R.id.textDataAtualizacaoFarm);
			holder.callButton = (ImageView) convertView.findViewById(R.id.btLigar);
			holder.position = index;
			holder.callButton.setOnClickListener(new PharmacyCallListener(this, holder));
			holder.checkButton = (ImageView) convertView.findViewById(R.id.btCheck);
			holder.checkButton.setOnClickListener(new PharmacyCheckListener(this));
			
			//Get current item
			Establishment current = (Establishment)pharmacies.get(holder.position);
			
			//Check if pharmacy has phone number
			if (!current.getPhone().trim().equals(""))
			{
				holder.callButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.callButton.setVisibility(View.GONE);
			}
			//Check if pharmacy data is validated
			if (current.getValidated().trim().equals("1"))
			{
				holder.checkButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkButton.setVisibility(View.GONE);
			}
			
			//Assign holder to view
			convertView.setTag(holder);
		}
		else 
		{
			//Get holder
			holder = (PharmacyHolder)convertView.getTag();
		}
		
		//Get current item
		Establishment current = (Establishment)pharmacies.get(index);

		//Set pharmacy name
		holder.nameText.setText(current.getName());
		
		//Set pharmacy address
		holder.addressText.setText(current.getAddress().trim() + " " + 
			                       current.getNeighborhood().trim() + " " + 
			                       current.getCity().trim() + " " + 
			                       current.getUf().trim());
		
		//Set phone number list
		holder.phoneText.setText(Html.fromHtml(current.getPhone().replace("<||sep||>", "<br />")));
		
		//Get distance text
		String distance = current.getDistance().trim();
		
		//Check if distance exists
		if (!distance.equals(""))
		{
			distance = "Distância Aprox.: " + String.format("%.2f", Double.parseDouble(distance) / 1000) + " km";
		}
		
		//Set distance in holder
		holder.distanceText.setText(Html.fromHtml("<b>" + distance + "</b>"));
		
		//Check pharmacy
		if (current.getValidated().equals("1"))
		{
			holder.updatedText.setVisibility(View.VISIBLE);
			holder.updatedText.setText("Dados atualizados em " + current.getUpdateDate());
		}
		else
		{
			holder.updatedText.setVisibility(View.GONE);
		}

		holder.position = index;
		
		//Get current item
		Establishment current1 = (Establishment)pharmacies.get(holder.position);
		
		//Check if pharmacy has phone number
		if (!current1.getPhone().trim().equals(""))
		{
			holder.callButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.callButton.setVisibility(View.GONE);
		}
		//Check if pharmacy data is validated
		if (current1.getValidated().trim().equals("1"))
		{
			holder.checkButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkButton.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
