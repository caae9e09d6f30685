// Stand-in for a Java peer generated from a managed assembly that is not in this repository: an
// application class whose method list ApplicationRegistration reads.
package crc6488302ad6e9e4df1a;

public class MauiApplication extends android.app.Application {
    public static final String __md_methods = "";
}
