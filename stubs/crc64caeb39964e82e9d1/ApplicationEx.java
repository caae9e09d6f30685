// Stand-in for a Java peer generated from a managed assembly that is not in this repository: an
// application class whose method list ApplicationRegistration reads.
package crc64caeb39964e82e9d1;

public class ApplicationEx extends android.app.Application {
    public static final String __md_methods = "";
}
