/*
 * Stand-in for the built-in scanner's result (see a.java): a() the code read, b() its format.
 */
package jim.h.common.android.zxinglib.b;

public final class b {

    private final String contents;
    private final String format;

    b(String contents, String format) {
        this.contents = contents;
        this.format = format;
    }

    public String a() {
        return contents;
    }

    public String b() {
        return format;
    }
}
