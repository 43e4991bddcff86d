// Stand-in for the obfuscated ksoap2 PropertyInfo (org.a.a.h): one named request parameter.
package org.a.a;

public class h {
    String name;
    Object value;
    Object type;

    public void a(String name) { this.name = name; }

    public void a(Object type) { this.type = type; }

    public void b(Object value) { this.value = value; }
}
