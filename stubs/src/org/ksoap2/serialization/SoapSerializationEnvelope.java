// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request for a SoapObject
// and reads the <...Result> text (or the fault string) from the reply.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {
    public boolean dotNet; // .NET style: parameters as unqualified children in the operation's default namespace
    final int version;
    Object body;
    Object reply;

    public SoapSerializationEnvelope(int version) { this.version = version; }

    public void setOutputSoapObject(Object body) { this.body = body; }

    public Object getResponse() { return reply; }

    /** The request envelope as XML text. */
    public String toXml() {
        SoapObject op = (SoapObject) body;
        String tag = dotNet ? op.name : "n0:" + op.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(op.namespace)).append("\">");
        for (PropertyInfo p : op.properties) {
            sb.append('<').append(p.name).append('>')
              .append(p.value == null ? "" : escape(p.value.toString()))
              .append("</").append(p.name).append('>');
        }
        return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads a reply envelope: stores the Result text as a SoapPrimitive, returns the fault string if there is one, else null. */
    public String readResponse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        try {
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // not supported by this parser
        }
        NodeList all = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "*");
        for (int n = 0; n < all.getLength(); n++) {
            Element e = (Element) all.item(n);
            String local = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
            if (local.equals("faultstring")) return e.getTextContent();
            if (local.endsWith("Result")) reply = new SoapPrimitive(e.getTextContent());
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
