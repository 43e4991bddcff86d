/*
 * SAX handler that turns a NewDataSet of Table rows into MedicinePresentation objects for
 * XmlParser.parsePresentations. startDocument creates the list, each start tag resets the text
 * buffer and a Table start also creates the current object, characters accumulates text, and each
 * end tag stores the buffer in the field it names, with the closing Table appending the finished
 * object.
 */
package br.com.cyvivio.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PresentationHandler extends DefaultHandler {
	public List presentations = null;
	MedicinePresentation current = null;
	StringBuilder buffer;
    
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		buffer.append(chars);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
    	if(localName.equals("Table")) {
    		presentations.add(current);
    	} else if(localName.equalsIgnoreCase("NOMEMEDICAMENTO")) {
    		current.setMedicineName(buffer.toString());
    	} else if(localName.equalsIgnoreCase("NOMEFABRICANTE")) {
    		current.setManufacturerName(buffer.toString());
    	} else if(localName.equalsIgnoreCase("PRINCIPIOATIVO")) {
    		current.setActiveIngredient(buffer.toString());
    	} else if(localName.equalsIgnoreCase("APRESENTACAO")) {
    		current.setPresentationDescription(buffer.toString());
    	} else if(localName.equalsIgnoreCase("ANOPRECO")) {
    		current.setPriceYear(buffer.toString());
    	} else if(localName.equalsIgnoreCase("PRECOMEDIO")) {
    		current.setAveragePrice(buffer.toString());
    	} else if(localName.equalsIgnoreCase("PRECOMINIMO")) {
    		current.setMinPrice(buffer.toString());
    	} else if(localName.equalsIgnoreCase("PRECOMAXIMO")) {
    		current.setMaxPrice(buffer.toString());
    	} else if(localName.equalsIgnoreCase("NUTRANSACAO")) {
    		current.setTransactionNumber(buffer.toString());
    	} else if(localName.equalsIgnoreCase("COANEXO")) {
    		current.setAnnex(buffer.toString());
    	} else if(localName.equalsIgnoreCase("ANVS_CO_TARJA")) {
    		current.setTarjaCode(buffer.toString());
    	} else if(localName.equalsIgnoreCase("TP_MEDICAMENTO")) {
    		current.setMedicineType(buffer.toString());
    	} else if(localName.equalsIgnoreCase("ID_APRESENTACAO")) {
    		current.setPresentationId(buffer.toString());
    	} else if(localName.equalsIgnoreCase("DATAATUALIZACAO")) {
    		current.setUpdateDate(buffer.toString());
    	} else if(localName.equalsIgnoreCase("ST_VALOR_LIBERADO")) {
    		current.setPriceReleased(buffer.toString());
    	} else if(localName.equalsIgnoreCase("OBS_APRESENTACAO")) {
    		current.setPresentationNote(buffer.toString());
    	}
	}
	
	@Override
	public void startDocument() {
        presentations = new ArrayList();
    }

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		buffer = new StringBuilder();
		if(localName.equals("NewDataSet")) {
			// root element, nothing to create
		} else if(localName.equals("Table")) {
			current = new MedicinePresentation();
		}
	}
}
