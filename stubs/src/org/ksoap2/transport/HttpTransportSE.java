// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope and
// reads the reply into it. A SOAP fault or an HTTP error status throws an IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Unlike ksoap2, whose call does not fail when the reply holds no result (getResponse then gives
 * null), this stub throws an IOException unless the reply has an element whose name ends in
 * Result.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) { this.url = url; }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int status = c.getResponseCode();
            String fault = null;
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null && (status < 400 || String.valueOf(c.getContentType()).contains("xml"))) fault = envelope.readResponse(in);
            } catch (Exception e) {
                if (status < 400) throw e; // an unreadable error page: report the status below
            }
            if (fault != null) throw new IOException("SOAP fault: " + fault);
            if (status >= 400) throw new IOException("HTTP " + status + " " + c.getResponseMessage());
            if (envelope.getResponse() == null) throw new IOException("SOAP reply without a Result element");
        } finally {
            c.disconnect();
        }
    }
}
