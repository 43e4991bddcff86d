/*
 * Calls the ObterDadosILevel SOAP operation and reduces its answer to either the service's own
 * reply or a short code from "erro1" to "erro10". requestData joins an id and a type and passes
 * them, with the fixed namespace and activeEndpoint, to invokeSoap. invokeSoap sends a token made
 * from that value together with its signature. Both server markers and transport exceptions are
 * mapped to codes. Each outcome is kept in lastError for getLastError, and an admin marker in the
 * reply is carried onto the result.
 */
package br.com.cyvivio.network;

import android.app.Activity;

import br.com.cyvivio.www.ibulas.R;
import br.com.cyvivio.www.ibulas.SignatureUtil;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceClient
{
    private static String defaultNamespace = "http://tempuri.org/";
    private static String wsdlNamespace = "http://tempuri.org/";
    private static String serviceNamespace = "http://ws.service.example/soap/urn:iwsServices";
    private static String soapActionPrefix = "urn:iwsServices#";
    
    private String endpointUrl;
    private String lastError;
    
    /**
     * The endpoint requestData sends to; it starts as the resource value and callers may replace
     * it.
     */
    public String activeEndpoint;
    
    /**
     * Markers the server embeds in its reply; they are matched case-insensitively as substrings.
     */
    public final String msgNotAuthorized = "{[nao autorizado]}";
    public final String msgNotFound = "{[nao encontrado]}";
    public final String msgEmpty = "{[vazio]}";
    public final String msgNotAuthorizedBadValues = "{[nao autorizado | valores incorretos]}";
    public final String msgAdmin = "{[admin]}";
    public final String msgSystemBlocked = "{[sistema bloqueado]}";
	
    public WebServiceClient(Activity activity) {
    	endpointUrl = activity.getString(R.string.ws_ilevel_producao);
    	activeEndpoint = endpointUrl;
    }

    public String getLastError() {
    	return this.lastError;
    }
    
    public String requestData(String aID, String aTipo) {
    	// The id and the type are joined with SignatureUtil's separator, e.g. id "12" and type "b"
    	// become "12" + separator + "b".
    	String valor = aID + SignatureUtil.separator() + aTipo;    	  
    	return invokeSoap(defaultNamespace, wsdlNamespace, activeEndpoint, valor);
    }

    public String invokeSoap(String aNamespace, String aWSDLNamespace, String aEndpoint, String aValor)
    {
        final String operationName = "ObterDadosILevel";
        String returnValue = "erro10";
        // Each call overwrites the stored endpoint with the one it was given.
        endpointUrl = aEndpoint;

        SoapObject request = new SoapObject(aNamespace, operationName);
        
        String token = SignatureUtil.makeToken(aValor);
        // sValor carries the token and sHash the signature of that same token, so both must come
        // from one call of makeToken.
        String hashToken = SignatureUtil.sign(token);
   
        PropertyInfo pi1 = new PropertyInfo();
        pi1.setName("sValor");
        pi1.setValue(token);
        pi1.setType(String.class);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setName("sHash");			
        pi2.setValue(hashToken);
        pi2.setType(String.class);
        request.addProperty(pi2);

        // SOAP 1.1 envelope
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        // Asks ksoap2 to serialize the request in the .NET style the service expects.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);

        HttpTransportSE aht = new HttpTransportSE(endpointUrl);
        
        // Attempt to call the web service 
        try
        {
            aht.call(soapAction(aWSDLNamespace, operationName), soapEnvelope);
            // If the response is not a primitive, the cast fails and the message "cannot be cast"
            // maps to "erro5" below.
            SoapPrimitive result = (SoapPrimitive) soapEnvelope.getResponse();
            returnValue = result.toString();
            // Cleared first so a successful call leaves no earlier code behind.
            setLastError("");
            
            // Checked before any remapping, so the admin marker survives even when the reply
            // becomes an error code.
            boolean hasAdmin = returnValue.toLowerCase().trim().contains(msgAdmin.toLowerCase());
            
            // Analisa se retornaram apenas status
            if (!(returnValue.toLowerCase().equals("ok") || returnValue.trim().contains("retornovalor|")))
            {
                // Verifica se é outro erro
                if (returnValue.toLowerCase().trim().contains(msgNotAuthorized.toLowerCase())) {
                    // A reply passes through unchanged when it is exactly "ok" in any case or
                    // contains "retornovalor|". Otherwise the first matching marker, in the order
                    // written, picks the code. Unmatched replies also pass through unchanged.
                    returnValue = "erro4";
                    setLastError(returnValue);
                }
                else if (returnValue.toLowerCase().trim().contains(msgNotFound.toLowerCase())) {
                    returnValue = "erro5";
                    setLastError(returnValue);
                }
                else if (returnValue.toLowerCase().trim().contains(msgEmpty.toLowerCase())) {
                    returnValue = "erro6";
                    setLastError(returnValue);
                }
                else if (returnValue.toLowerCase().trim().contains(msgNotAuthorizedBadValues.toLowerCase())) {
                    returnValue = "erro7";
                    setLastError(returnValue);
                }
                else if (returnValue.toLowerCase().trim().startsWith("erro:")) {
                	returnValue = "erro8";
                    setLastError(returnValue);
                }
                else if (returnValue.toLowerCase().trim().contains(msgSystemBlocked.toLowerCase())) {
                	// Keeps whatever follows the marker, e.g. "{[sistema bloqueado]} manutencao"
                	// becomes "erro9manutencao".
                	returnValue = "erro9" + returnValue.substring(msgSystemBlocked.length(), returnValue.length()).trim();
                    setLastError(returnValue);
                }
            }
            
            if (hasAdmin) {
            	// For example, "{[nao encontrado]}{[admin]}" ends as "erro5{[admin]}", and
            	// lastError holds the same text.
            	returnValue = returnValue + msgAdmin;
            	setLastError(returnValue);
            }
        }
        catch (Exception e) 
        {
        	try {
	            // An exception without a message makes toLowerCase throw, which the inner catch
	            // turns into "erro10".
	            String str = e.getMessage().toLowerCase();
	
	            // Failures to resolve or reach the host map to "erro1". Connection timeouts, whose
	            // messages hold both "failed to connect to" and "after", map to "erro10". Messages
	            // that match nothing map to "erro3".
	            if (str.contains("resolve host") || str.contains("network is unreachable")) {
	                returnValue = "erro1";
	            }
	            else if (str.contains("object reference")) {
	                returnValue = "erro2";
	            }
	            else if (str.contains("cannot be cast")) {
	                returnValue = "erro5";
	            }
	            else if (str.contains("permission denied")) {
	                returnValue = "erro8";
	            }
	            else if (str.contains("failed to connect to") && str.contains("after")) {
	                returnValue = "erro10";
	            }
	            else {
	                returnValue = "erro3";
	            }
        	}
        	catch (Exception err) {
        		returnValue = "erro10";
        	}
            
            // Every exception path records its code, so getLastError matches the returned value.
            setLastError(returnValue);
        }

        return returnValue;
    }

    private String soapAction(String aNamespace, String aOperation) {
        return aNamespace + aOperation;
    }
    
    /**
     * Public, so callers can clear or set the recorded code between calls.
     */
    public void setLastError(String value) {
    	this.lastError = value; 
    }
}
