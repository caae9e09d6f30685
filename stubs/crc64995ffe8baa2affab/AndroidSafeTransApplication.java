// Stand-in for a Java peer generated from a managed assembly that is not in this repository: an
// application class whose method list ApplicationRegistration reads.
package crc64995ffe8baa2affab;

public class AndroidSafeTransApplication extends android.app.Application {
    public static final String __md_methods = "";
}
