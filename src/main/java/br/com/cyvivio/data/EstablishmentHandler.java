/*
 * SAX content handler that turns a NewDataSet document of Table elements into a list of
 * Establishment objects. startDocument creates the list, startElement resets the text buffer and
 * starts a new Establishment at each Table, characters gathers text, and endElement copies the
 * gathered text into the matching field or, at the closing Table, appends the finished object.
 */
package br.com.cyvivio.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class EstablishmentHandler extends DefaultHandler {
	public List establishments = null;
	Establishment current = null;
	StringBuilder buffer;
    
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		buffer.append(chars);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
    	if(localName.equals("Table")) {
    		establishments.add(current);
    	} else if(localName.equalsIgnoreCase("NU_CNPJ")) {
    		current.setCnpj(buffer.toString());
    	} else if(localName.equalsIgnoreCase("NOME")) {
    		current.setName(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DS_ENDERECO")) {
    		current.setAddress(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DS_BAIRRO")) {
    		current.setNeighborhood(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DS_CIDADE")) {
    		current.setCity(buffer.toString());
    	} else if(localName.equalsIgnoreCase("SG_UF")) {
    		current.setUf(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DISTANCIA_METROS")) {
    		current.setDistance(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DATAATUALIZACAO")) {
    		current.setUpdateDate(buffer.toString());
    	} else if(localName.equalsIgnoreCase("ST_LOCALIZACAO_VALIDADA")) {
    		current.setValidated(buffer.toString());
    	} else if(localName.equalsIgnoreCase("TELEFONE")) {
    		current.setPhone(buffer.toString());
    	} else if(localName.equalsIgnoreCase("LATITUDE")) {
    		current.setLatitude(buffer.toString());
    	} else if(localName.equalsIgnoreCase("LONGITUDE")) {
    		current.setLongitude(buffer.toString());
    	}
	}
	
	@Override
	public void startDocument() {
        establishments = new ArrayList();
    }

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		buffer = new StringBuilder();
		if(localName.equals("NewDataSet")) {
			// root element, nothing to create
		} else if(localName.equals("Table")) {
			current = new Establishment();
		}
	}
}
