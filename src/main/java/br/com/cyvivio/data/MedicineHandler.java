/*
 * Parses a NewDataSet of Table rows into Medicine objects: each Table start creates an object, the
 * CO_MEDICAMENTO, NOME_MEDICAMENTO and PRINCIPIO_ATIVO end tags fill its fields from the buffered
 * text, and the Table end adds it to medicines.
 */
package br.com.cyvivio.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MedicineHandler extends DefaultHandler {
	public List medicines = null;
	Medicine current = null;
	StringBuilder buffer;
    
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		buffer.append(chars);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
    	if(localName.equals("Table")) {
    		medicines.add(current);
    	} else if(localName.equalsIgnoreCase("CO_MEDICAMENTO")) {
    		current.setCode(buffer.toString());
    	} else if(localName.equalsIgnoreCase("NOME_MEDICAMENTO")) {
    		current.setName(buffer.toString());
    	} else if(localName.equalsIgnoreCase("PRINCIPIO_ATIVO")) {
    		current.setActiveIngredient(buffer.toString());
    	}
	}
	
	@Override
	public void startDocument() {
        medicines = new ArrayList();
    }

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Resetting at every start tag limits each value to the text after that element's own
		// start tag; values are not trimmed, so spaces inside a field survive.
		buffer = new StringBuilder();
		if(localName.equals("NewDataSet")) {
			// root element, nothing to create
		} else if(localName.equals("Table")) {
			current = new Medicine();
		}
	}
}
