// Stand-in for the Mono runtime's type registry, which is not part of this build: it records
// each managed type that a Java peer registers, so the peers can load and be checked.
package mono.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Runtime {
    /** One entry per call: the managed type name, the Java class and its method list. */
    public static final List<Object[]> registrations = new CopyOnWriteArrayList<>();

    private Runtime() {}

    public static void register(String managedType, Class<?> javaClass, String methods) {
        registrations.add(new Object[]{managedType, javaClass, methods});
    }
}
