/*
 * Parses a NewDataSet of Table rows into Manufacturer objects with the same buffer-per-element SAX
 * flow as the other handlers: a new list at startDocument, a new object per Table start, fields
 * set at each end tag, and the object appended when its Table closes.
 */
package br.com.cyvivio.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ManufacturerHandler extends DefaultHandler {
	public List manufacturers = null;
	Manufacturer current = null;
	StringBuilder buffer;
    
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		buffer.append(chars);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
    	if(localName.equals("Table")) {
    		manufacturers.add(current);
    	} else if(localName.equalsIgnoreCase("NU_CNPJ")) {
    		current.setCnpj(buffer.toString());
    	} else if(localName.equalsIgnoreCase("NOMEFABRICANTE")) {
    		current.setName(buffer.toString());
    	} else if(localName.equalsIgnoreCase("QTD_APRESENTACAO")) {
    		current.setPresentationCount(buffer.toString());
    	}
	}
	
	@Override
	public void startDocument() {
        manufacturers = new ArrayList();
    }

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		buffer = new StringBuilder();
		if(localName.equals("NewDataSet")) {
			// root element, nothing to create
		} else if(localName.equals("Table")) {
			current = new Manufacturer();
		}
	}
}
