// Stand-in for ksoap2's SoapPrimitive: the reply's text value.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String text;

    SoapPrimitive(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
