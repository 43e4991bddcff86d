package br.com.cyvivio.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.data.MedicinePresentation;
import br.com.cyvivio.www.ibulas.R;
import br.com.cyvivio.www.ibulas.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MedicineAdapter extends BaseAdapter
{
	//Field: Items
	ArrayList items;
	//Field: Layout Inflater
	private LayoutInflater cInflater;
	//Field: Registration code
	public String registrationCode = null;
	//Field: Year
	public String year = null;
	//Field: Medicine name
	public String medicineName = null;
	//Field: Manufacturer name
	public String manufacturerName = null;
	//Field: Filename to save
	public String fileName = "bulaTemp.pdf";
	//Field: Directory to save
	public String directory = StorageDirs.getPdfDirectory();
	//Field: Full path to save
	public String filePath = StorageDirs.getPdfDirectory() + "/" + this.fileName;
	//Field: Progress dialog
	public ProgressDialog progressDialog;
	//Field: Activity
	Activity activity;
	
	/*
	 * Instantiate adapter
	 * ctx: Application context
	 * meds: Medicine list
	 */		
	public MedicineAdapter(Context ctx, ArrayList meds)
	{
		items = meds;
		cInflater = LayoutInflater.from(ctx);
	}
	
	/*
	 * Return medicine in a given position
	 */
	public MedicinePresentation getMedicine(int index) 
	{
		return (MedicinePresentation) items.get(index);
	}
	
	/*
	 * Assign activity used for dialogs, database access and PDF viewing
	 */
	public void setActivity(Activity act)
	{
		activity = act;
	}
	
	/*
	 * Show sale warning
	 */
	void showSaleWarning(String saleCode)
	{
		String saleWarningMessage = null;
		
		if (saleCode.equals("1"))
		{
			saleWarningMessage = "Venda livre";
		}
		else if (saleCode.equals("2"))
		{
			saleWarningMessage = "Venda sob prescrição médica";
		}
		else if (saleCode.equals("3"))
		{
			saleWarningMessage = "Venda sob prescrição médica – só pode ser vendido com retenção de receita";
		}
		else if (saleCode.equals("4"))
		{
			saleWarningMessage = "Venda sob prescrição médica – o abuso desse medicamento pode causar dependência";
		}
		
		if (saleWarningMessage != null)
			Toast.makeText(activity, saleWarningMessage, Toast.LENGTH_LONG).show();
	}
	
	/*
	 * Fetch bula selected by user
	 */
	final void fetchBula(String registrationCode, String year)
	{
		//Check registration code
		if (!registrationCode.trim().equals("-") && !year.trim().equals("-"))
		{
			//Create request URL
			String	url = activity.getString(R.string.ws_ilevel_base) + "wsilevelrest?" +
						  "acao=bula&an=" + year + "&tr=" + registrationCode + "&em=" + Uri.encode(DatabaseHelper.accountEmail) + 
						  "&tp=" + DatabaseHelper.filterType;
			//Create file name with tr_an.pdf
			fileName = registrationCode.trim() + "_" + year.trim() + ".pdf";
			//Update file path
			filePath = StorageDirs.getPdfDirectory() + "/" + this.fileName;
			File pdf = new File(filePath);
			//Keep the file inside the PDF directory
			if (!isInsideDirectory(new File(StorageDirs.getPdfDirectory()), pdf))
				return;
			
			//Start download
			BulaDownloadTask task = new BulaDownloadTask(this);
			task.execute(url, fileName);
		}
	}
	
	/*
	 * Open selected PDF
	 * FilePath: PDF file to open
	 */
	final void openBula(String FilePath)
	{
		//Create file
	    File file = new File(FilePath);
	    //Check if downloaded file exists
	    if (file.exists()) 
	    {
	    	//Save bula to historic
	    	saveHistory(this.medicineName, this.manufacturerName, FilePath);
	    	//Create uri to access document
	    	Uri path = Uri.fromFile(file);
	    	//Create view intent
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	        //Set file type to open PDF
	        intent.setDataAndType(path, "application/pdf");
	        //Set flags
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        try 
	        {
	        	//Open PDF with another application
	            activity.startActivity(intent);
	        } 
	        catch (ActivityNotFoundException e) 
	        {
	        	//Report to user in case no application available
	            Toast.makeText(activity, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	/*
	 * Download bula PDF
	 */
	final void downloadFile(String DownloadUrl, String FileName) 
	{
		try 
		{
			//Create connection
	        URL url = new URL(DownloadUrl);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod("GET");
	        //Connection URL
	        urlConnection.connect();
	        //Create directory if not exists
	        File direct = new File(this.directory);
	        if(!direct.exists()) 
	        	direct.mkdirs();
	        //Create pdf file
	        File file = new File(direct, FileName);
	        //Keep the file inside the download directory
	        if (!isInsideDirectory(direct, file))
	        {
	        	urlConnection.disconnect();
	        	throw new IOException("Invalid file name: " + FileName);
	        }
	        //Create inputStream (throws on a missing leaflet, before any file is created) and outputStream
	        try (InputStream inputStream = urlConnection.getInputStream();
	             FileOutputStream fileOutput = new FileOutputStream(file))
	        {
		        //Total file size
		        int totalSize = urlConnection.getContentLength();
		        //Variable to store total downloaded
		        int downloadedSize = 0;
		        //Create buffer
		        byte[] buffer = new byte[1024];
		        int bufferLength = 0;
		        //Read to the end of file
		        while ((bufferLength = inputStream.read(buffer)) > 0 ) 
		        {
		            fileOutput.write(buffer, 0, bufferLength);
		            downloadedSize += bufferLength;
		        }
	        }
	        finally
	        {
	        	//Close connection
	        	urlConnection.disconnect();
	        }
        } 
		catch (MalformedURLException e) 
		{
            e.printStackTrace();
        } 
		catch (IOException e) 
		{
            e.printStackTrace();
            //Drop a partial or earlier copy, so that a failed download opens nothing
            new File(this.filePath).delete();
        }
	}
	
	/*
	 * Check that a file resolves to a location inside a directory
	 */
	private static boolean isInsideDirectory(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/*
	 * Save selected bula to history
	 * fileName: File to access again
	 */
	public boolean saveHistory(String medicineName, String manufacturerName, String fileName)
	{
		boolean result = true;
		
		try 
		{
			//Open database
			DatabaseHelper.database = activity.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
			//Delete instance of the same history data
			DatabaseHelper.database.execSQL("DELETE FROM tb_historico_bula " +
					 					    "WHERE arquivo = ?", new Object[] { fileName });
			//Create query
			String query = "INSERT INTO tb_historico_bula (arquivo, nome_medicamento, nome_fabricante, data) " +
							"VALUES (?, ?, ?, ?)";
			//Print query
			Log.i("Insert", query);
			//Execute SQL
			DatabaseHelper.database.execSQL(query, new Object[] { fileName, medicineName, manufacturerName,
					DatabaseHelper.currentDateTime() });
		}
		catch (Exception e)
		{
			//Show error message
			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " + e, activity);
			//Set result
			result = false;
		}
		finally
		{
			//Close database
			DatabaseHelper.database.close();
		}
		
		return result;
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
	 * Return medicine in a given position
	 */
	@Override
	public Object getItem(int index) 
	{
		return getMedicine(index);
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
		MedicineHolder holder;
		
		//Check if view is null
		if (convertView == null) 
		{
			//Set view content
			convertView = cInflater.inflate(R.layout.medicamento_resultado, null);
			
			//Create holder object
			holder = new MedicineHolder(this);
			
			//Assign holder
			holder.manufacturerText = (TextView)convertView.findViewById(R.id.textFabricante);
			holder.presentationText = (TextView)convertView.findViewById(R.id.textApresentacao);
			holder.priceText = (TextView)convertView.findViewById(R.id.textPrecoMedio);
			holder.presentationLayout1 = (LinearLayout)convertView.findViewById(R.id.layoutApresentacao1);
			holder.presentationLayout2 = (LinearLayout)convertView.findViewById(R.id.layoutApresentacao2);
			holder.bulaButton = (ImageView) convertView.findViewById(R.id.btVerBula);
			holder.icmsText = (TextView)convertView.findViewById(R.id.textICMS);
			holder.position = index;
			holder.bulaButton.setOnClickListener(new BulaClickListener(this, holder));
			holder.tarjaButton = (ImageView) convertView.findViewById(R.id.btTarja);
			holder.tarjaButton.setOnClickListener(new TarjaClickListener(this, holder));
			
			//Get current item
			MedicinePresentation current = (MedicinePresentation)items.get(holder.position);
			
			//Check if medicine has a bula registration code
			if (!current.getMinPrice().trim().equals(""))
			{
				holder.bulaButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bulaButton.setVisibility(View.GONE);
			}
			//Check if number is 0 ("No Display" status)
			if (current.getTransactionNumber().trim().equals("0"))
			{
				holder.tarjaButton.setVisibility(View.GONE);
		    }
			else
			{
				holder.tarjaButton.setVisibility(View.VISIBLE);
				
				//Set tarja image
				if (current.getTransactionNumber().trim().equals("1"))
				{
					if (current.getAnnex().equals("G"))
						holder.tarjaButton.setImageResource(R.drawable.sem_tarja_generico);
					else
						holder.tarjaButton.setImageResource(R.drawable.sem_tarja);
				}
				else if (current.getTransactionNumber().trim().equals("2"))
				{
					if (current.getAnnex().equals("G"))
						holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha_generico);
					else
						holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha);
				}
				else if (current.getTransactionNumber().trim().equals("3"))
				{
					if (current.getAnnex().equals("G"))
						holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha_generico);
					else
						holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha);
				}
				else if (current.getTransactionNumber().trim().equals("4"))
				{
					if (current.getAnnex().equals("G"))
						holder.tarjaButton.setImageResource(R.drawable.tarja_preta_generico);
					else
						holder.tarjaButton.setImageResource(R.drawable.tarja_preta);
				}
		    }
			
			//Assign holder to view
			convertView.setTag(holder);
		}
		else 
		{
			//Get holder
			holder = (MedicineHolder)convertView.getTag();
		}
		
		//Get current item
		MedicinePresentation current = (MedicinePresentation)items.get(index);
		
		//Set manufacturer name text
		holder.manufacturerText.setText(current.getPresentationNote());
		
		//Set manufacturer presentation
		holder.presentationText.setText(Html.fromHtml(current.getManufacturerName()));
		
		//Check if price starts with zero and sale is not released
		if (current.getPriceYear().substring(0, 1).equals("0") && !current.getUpdateDate().equals("1"))
		{
			//Clear price texts
			holder.priceText.setText("");
			holder.icmsText.setText("");
		}
		else
		{
			//Temporal holder
			String maxPrice =  "<font color='red'><b>R$ " + current.getPriceYear() + "</b></font>";
			//Check if sale is released
			if (current.getUpdateDate().equals("1"))
				maxPrice = "<font color='red'><b>Liberado</b></font>";
			holder.priceText.setText(Html.fromHtml("<b>Preço Máximo Consumidor " + current.getActiveIngredient() + "</b><br />" + maxPrice));
			holder.icmsText.setText(current.getPresentationId().replace("ICMS  ", "ICMS"));
		}
		
		//Assign current position
		holder.position = index;
		
		//Get current item
		MedicinePresentation current1 = (MedicinePresentation)items.get(holder.position);
		
		//Check if medicine has a bula registration code
		if (!current1.getMinPrice().trim().equals(""))
		{
			holder.bulaButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.bulaButton.setVisibility(View.GONE);
		}
		//Check if number is 0 ("No Display" status)
		if (current1.getTransactionNumber().trim().equals("0"))
		{
			holder.tarjaButton.setVisibility(View.GONE);
	    }
		else
		{
			holder.tarjaButton.setVisibility(View.VISIBLE);
			
			//Set tarja image
			if (current1.getTransactionNumber().trim().equals("1"))
			{
				if (current1.getAnnex().equals("G"))
					holder.tarjaButton.setImageResource(R.drawable.sem_tarja_generico);
				else
					holder.tarjaButton.setImageResource(R.drawable.sem_tarja);
			}
			else if (current1.getTransactionNumber().trim().equals("2"))
			{
				if (current1.getAnnex().equals("G"))
					holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha_generico);
				else
					holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha);
			}
			else if (current1.getTransactionNumber().trim().equals("3"))
			{
				if (current1.getAnnex().equals("G"))
					holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha_generico);
				else
					holder.tarjaButton.setImageResource(R.drawable.tarja_vermelha);
			}
			else if (current1.getTransactionNumber().trim().equals("4"))
			{
				if (current1.getAnnex().equals("G"))
					holder.tarjaButton.setImageResource(R.drawable.tarja_preta_generico);
				else
					holder.tarjaButton.setImageResource(R.drawable.tarja_preta);
			}
	    }
		
		return convertView;
	}
}
