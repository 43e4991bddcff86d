/*
 * Turns XML text into lists of medicines, presentations, manufacturers or establishments. Each
 * public method wraps the string in an InputSource, builds a namespace-aware SAX reader, disables
 * external entities, parses with the matching handler and returns the list that handler built. Any
 * exception is logged and yields null instead of a list, so callers must check for null; a
 * document with no Table rows gives an empty list.
 */
package br.com.cyvivio.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParser {
	public static List parseMedicines(String xml) {
		List medicines = null;
		try {
			BufferedReader br = new BufferedReader(new StringReader(xml));
			InputSource is = new InputSource(br);
			MedicineHandler medicineHandler = new MedicineHandler();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is required because the handlers match on localName, which a
			// non-namespace-aware reader may leave empty.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Done before parse so the features hold for the whole document.
			disableExternalEntities(xr);
			xr.setContentHandler(medicineHandler);
			xr.parse(is);
			// Read only after parse returns, so a failure midway discards everything parsed so far
			// and the method returns null.
			medicines = medicineHandler.medicines;
		} catch(Exception e) {
			// Covers parser setup failures and malformed XML alike, and a null xml too, since
			// StringReader rejects it with a NullPointerException caught here.
			Log.e("Jobs", "Exception parse xml :" + e);
		}
		return medicines;
	}
	public static List parsePresentations(String xml) {
		List presentations = null;
		try {
			BufferedReader br = new BufferedReader(new StringReader(xml));
			InputSource is = new InputSource(br);
			PresentationHandler presentationHandler = new PresentationHandler();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(presentationHandler);
			xr.parse(is);
			presentations = presentationHandler.presentations;
		} catch(Exception e) {
			Log.e("Jobs", "Exception parse xml :" + e);
		}
		return presentations;
	}
	public static List parseManufacturers(String xml) {
		List manufacturers = null;
		try {
			BufferedReader br = new BufferedReader(new StringReader(xml));
			InputSource is = new InputSource(br);
			ManufacturerHandler manufacturerHandler = new ManufacturerHandler();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(manufacturerHandler);
			xr.parse(is);
			manufacturers = manufacturerHandler.manufacturers;
		} catch(Exception e) {
			Log.e("Jobs", "Exception parse xml :" + e);
		}
		return manufacturers;
	}
	public static List parseEstablishments(String xml) {
		List establishments = null;
		try {
			BufferedReader br = new BufferedReader(new StringReader(xml));
			InputSource is = new InputSource(br);
			EstablishmentHandler establishmentHandler = new EstablishmentHandler();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(establishmentHandler);
			xr.parse(is);
			establishments = establishmentHandler.establishments;
		} catch(Exception e) {
			Log.e("Jobs", "Exception parse xml :" + e);
		}
		return establishments;
	}
	// Turns off external entity resolution; a reader that does not know a feature keeps its default.
	private static void disableExternalEntities(XMLReader xr) {
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch(Exception e) {
			// feature not supported by this reader
		}
		try {
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(Exception e) {
			// feature not supported by this reader
		}
	}
}
