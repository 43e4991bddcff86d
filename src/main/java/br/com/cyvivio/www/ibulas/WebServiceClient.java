/*
 * Wraps each server operation in a method that builds a request string, sends it and returns the
 * reply. Every method joins its fields with SignatureUtil.separator() and puts
 * AppUtils.getVersionCode() first. It passes the string and an operation name to a new
 * br.com.cyvivio.network.WebServiceClient made from the stored activity, then copies that client's
 * last error into lastError. Because lastError is overwritten on each call, getLastError describes
 * only the latest request, so callers read it right after the call they care about.
 * queryNearbyPharmacies and queryMedicines parse the reply into a list; the rest return raw text.
 */
package br.com.cyvivio.www.ibulas;

import android.app.Activity;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.data.XmlParser;

import java.util.List;

public class WebServiceClient {



	/**
	 * Context handed to every network client this wrapper creates; it is set once in the
	 * constructor.
	 */
	private Activity activity;
	/**
	 * The network client's last error from the most recent call. Callers read it to detect "erroN"
	 * codes.
	 */
	private String lastError;

	public WebServiceClient(Activity activity){

		this.activity = activity;

	}

	public String getLastError(){

		return lastError;

	}

	/**
	 * Fields are version, filterValue, filterType, latitude and longitude, under
	 * acesso_localizacao. filterValue is sent before filterType, the reverse of the parameter
	 * order; the access-check tasks pass the account email as filterValue.
	 */
	public String sendAccessLocation(String filterType, String filterValue, double latitude, double longitude){

		String result = "", requestData = "";

		// A new network client is created per call, and its last error is copied into lastError
		// right after the request.
		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		// Coordinates are written with String.valueOf and a period as the decimal mark, so a
		// latitude of -23.5 becomes "-23.5".
		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + filterValue + SignatureUtil.separator() + filterType + SignatureUtil.separator()
				+ String.valueOf(latitude).replace(",", ".") + SignatureUtil.separator()
				+ String.valueOf(longitude).replace(",", ".");

		result = wsc.requestData("acesso_localizacao", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * Fields are version, EAN, registration number and registration id, sent as gravarean.
	 * BarcodeSearchTask appends its own {[gravarean]} marker to the text returned here.
	 */
	public String saveEan(String codigoEan, String registro, String registrationId){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + codigoEan + SignatureUtil.separator() + registro + SignatureUtil.separator() + registrationId;

		result = wsc.requestData("gravarean", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * The fields go in this order: version, key, device id, email, registration id, latitude,
	 * longitude, filter type, then DatabaseHelper.searchUf last.
	 */
	public String queryPresentationsByEanOrRegistration(String key, String deviceId, String email, String regId, double latitude, double longitude, String filterType){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + key + SignatureUtil.separator() + deviceId + SignatureUtil.separator() + email + SignatureUtil.separator()
				+ regId + SignatureUtil.separator() + String.valueOf(latitude).replace(",", ".") + SignatureUtil.separator() + String.valueOf(longitude).replace(",", ".") + SignatureUtil.separator() + filterType
				+ SignatureUtil.separator() + DatabaseHelper.searchUf;

		// The raw reply is returned; BarcodeSearchTask stores it in respostaTexto and reads
		// getLastError separately for error codes.
		result = wsc.requestData("consultarapresentacoeseannuregistro", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * Fields are version, medicine, ingredient, device id, email and registration id. Unlike the
	 * presentation queries, it sends no coordinates, filter type or searchUf.
	 */
	public String queryManufacturersByNameAndIngredient(String medicine, String ingredient, String deviceId, String email, String regId){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + medicine + SignatureUtil.separator() + ingredient + SignatureUtil.separator() + deviceId + SignatureUtil.separator() + email + SignatureUtil.separator() + regId;

		result = wsc.requestData("consultarfabricantesnomeprincipio", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * Same layout as the presentations query, with medicine, ingredient and manufacturer in place
	 * of the key. searchUf is again the last field.
	 */
	public String queryPresentationsByNameIngredientManufacturer(String medicine, String ingredient, String manufacturer, String deviceId, String email, String regId, double latitude, double longitude, String filterType){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + medicine + SignatureUtil.separator() + ingredient + SignatureUtil.separator()
				+ manufacturer + SignatureUtil.separator() + deviceId + SignatureUtil.separator() + email + SignatureUtil.separator() + regId + SignatureUtil.separator()
				+ String.valueOf(latitude).replace(",", ".") + SignatureUtil.separator() + String.valueOf(longitude).replace(",", ".") + SignatureUtil.separator() + filterType
				+ SignatureUtil.separator() + DatabaseHelper.searchUf;

		// ManufacturerSearchTask calls this with its params[0] to params[2] plus DatabaseHelper's
		// coordinates and filter type.
		result = wsc.requestData("consultarapresentacoesnomeprincipiofabricante", requestData);

		setLastError(wsc.getLastError());

		return result;

	}



	/**
	 * Twelve fields: version, key, medicine, ingredient, manufacturer, presentation, device id,
	 * email, latitude, longitude, filter type and registration id. regId comes last, after the
	 * filter type, whereas the presentation queries put it before the coordinates, and no searchUf
	 * is appended.
	 */
	public String accessSystem(String key, String medicine, String ingredient, String manufacturer, String presentation, String deviceId, String email, double latitude, double longitude, String filterType, String regId){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + key + SignatureUtil.separator() + medicine + SignatureUtil.separator() + ingredient + SignatureUtil.separator() + manufacturer + SignatureUtil.separator() + presentation + SignatureUtil.separator()
				+ deviceId + SignatureUtil.separator() + email + SignatureUtil.separator() + String.valueOf(latitude).replace(",", ".") + SignatureUtil.separator() + String.valueOf(longitude).replace(",", ".") + SignatureUtil.separator() + filterType + SignatureUtil.separator() + regId;

		result = wsc.requestData("acessar_sistema", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * An empty field comes before DatabaseHelper.filterType, so the filter type is the eighth
	 * field. The filter type is taken from DatabaseHelper, not from a parameter. Errors are
	 * visible only through getLastError, because the parsed list is returned instead of the raw
	 * reply.
	 */
	public List queryNearbyPharmacies(double latitude, double longitude, String deviceId, String email, String regId){

		String result = "",  requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + String.valueOf(latitude).replace(",", ".") + SignatureUtil.separator() + String.valueOf(longitude).replace(",", ".") + SignatureUtil.separator()
				+ deviceId + SignatureUtil.separator() + email + SignatureUtil.separator() + regId + SignatureUtil.separator() + "" + SignatureUtil.separator() + DatabaseHelper.filterType;

		result = wsc.requestData("consultarfarmaciasproximas", requestData);

		setLastError(wsc.getLastError());

		// The raw reply reaches parseEstablishments even when the network client reported an
		// error.
		return XmlParser.parseEstablishments(result);

	}

	/**
	 * Returns the parsed medicine list, so a failure is visible only through getLastError.
	 */
	public List queryMedicines(String medicine, String ingredient){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		// Only three fields: version, medicine and ingredient; no device, account or location data
		// is sent.
		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + medicine + SignatureUtil.separator() + ingredient;

		result = wsc.requestData("consultarmedicamentos", requestData);

		setLastError(wsc.getLastError());

		return XmlParser.parseMedicines(result);

	}

	/**
	 * Public, so callers can overwrite the stored error too; every request method in this class
	 * calls it right after its request.
	 */
	public void setLastError(String lastError) {

		this.lastError = lastError;

	}

	/**
	 * Fields are version, tip code and registration id, sent as obterdica; the raw reply is
	 * returned.
	 */
	public String getTip(String tipCode, String regId) {

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + tipCode + SignatureUtil.separator() + regId;

		result = wsc.requestData("obterdica", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

	/**
	 * Fields are version, token, device id and emails, sent as registraridgcm; the raw reply is
	 * returned.
	 */
	public String registerGcmId(String token, String deviceId, String emails){

		String result = "", requestData = "";

		br.com.cyvivio.network.WebServiceClient wsc = new br.com.cyvivio.network.WebServiceClient(activity);

		requestData = AppUtils.getVersionCode() + SignatureUtil.separator() + token + SignatureUtil.separator() + deviceId + SignatureUtil.separator() + emails;

		result = wsc.requestData("registraridgcm", requestData);

		setLastError(wsc.getLastError());

		return result;

	}

}
