package br.com.cyvivio.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class BulaDownloadTask extends AsyncTask<String, Void, Void>
{
	//Field: Adapter
	final MedicineAdapter adapter;
	
	/*
	 * Instantiate download task
	 * a: medicine adapter
	 */
	BulaDownloadTask(MedicineAdapter a)
	{
		adapter = a;
	}
	
	//Preparing download
	@Override
	protected void onPreExecute()
	{
    	//Create progress dialog
    	adapter.progressDialog = ProgressDialog.show(adapter.activity, "", "Consultando...", true);
	}
	
	//Run download in background
	protected Void downloadInBackground(String... params)
	{
	   	//Start file download
    	adapter.downloadFile(params[0], params[1]);
    	//Return result
    	return null;
	}

	//On result from download
	protected void openDownloadedBula(Void result)
	{
    	//Close progress dialog
    	adapter.progressDialog.dismiss();
    	//Open downloaded PDF
    	adapter.openBula(adapter.filePath);
	}
	
	//Report progress
	protected void reportProgress(Void... progress)
	{
		
	}

	//Call download
	@Override
	protected Void doInBackground(String... params) 
	{
		return downloadInBackground(params);
	}
	
	//Report final result
	@Override
	protected void onPostExecute(Void result) 
	{
		openDownloadedBula(result);
	}
	
	//Update progress
	@Override
	protected void onProgressUpdate(Void... progress) 
	{
		reportProgress(progress);
	}
}
