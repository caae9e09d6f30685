// Stand-in for a Java peer generated from a managed assembly that is not in this repository: an
// application class whose method list ApplicationRegistration reads.
package crc642be587eb6491183c;

public class MauiApplicationEx extends android.app.Application {
    public static final String __md_methods = "";
}
