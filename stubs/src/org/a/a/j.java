// Stand-in for the obfuscated ksoap2 SoapPrimitive (org.a.a.j): the reply's text value.
package org.a.a;

public class j {
    private final String text;

    j(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
