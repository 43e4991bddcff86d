// Stand-in for ksoap2's PropertyInfo (the SOAP library is not served here): one named request parameter.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public void setName(String name) { this.name = name; }

    public void setType(Object type) { this.type = type; }

    public void setValue(Object value) { this.value = value; }
}
