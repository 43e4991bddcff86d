// Stand-in for the obfuscated ksoap2 SoapObject (org.a.a.i): the outgoing operation and its parameters.
package org.a.a;

import java.util.ArrayList;
import java.util.List;

public class i {
    final String namespace;
    final String name;
    final List<h> properties = new ArrayList<>();

    public i(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void a(h property) { properties.add(property); }
}
