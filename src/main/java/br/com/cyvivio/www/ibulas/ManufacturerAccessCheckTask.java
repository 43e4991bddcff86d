/*
 * Sends the stored filter type, account email and coordinates to the server off the UI thread for
 * the manufacturer screen. Afterwards it sets DatabaseHelper.isSearching to true only when the
 * reply equals "{[acesso_ok]}". The reply passes through accessResult, since doInBackground always
 * returns null.
 */
package br.com.cyvivio.www.ibulas;

import android.os.AsyncTask;

import br.com.cyvivio.constants.DatabaseHelper;

class ManufacturerAccessCheckTask extends AsyncTask<Void, Void, String>{

	
	final ConsultaFabricanteActivity activity;

	ManufacturerAccessCheckTask(ConsultaFabricanteActivity activity) {
		
		this.activity = activity;
		
	}
	
	/**
	 * Starts empty, so a caught exception leaves it empty and onPostExecute sets isSearching to
	 * false.
	 */
	String accessResult = "";
	
	@Override
	protected void onPreExecute() {

		
		
	}
	    
    @Override
    protected String doInBackground(Void... params) {

        try {

        	WebServiceClient wsc = new WebServiceClient(activity);

            accessResult = wsc.sendAccessLocation(DatabaseHelper.filterType, DatabaseHelper.accountEmail, DatabaseHelper.latitude, DatabaseHelper.longitude);


        } catch (Exception e) {

        	e.printStackTrace();

        } 
        

        
        return null;

    }

    @Override
    protected void onProgressUpdate(Void... text) {
        
    	
    }

    @Override
    protected void onPostExecute(String response){

        DatabaseHelper.isSearching = accessResult.equals("{[acesso_ok]}");
        
    }
}
