// Stand-in for the Mono runtime's peer activation, which is not part of this build: it records
// each request to create the managed peer of a Java object.
package mono.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TypeManager {
    /** One entry per call: the managed type name, the constructor signature, the object, the arguments. */
    public static final List<Object[]> activations = new CopyOnWriteArrayList<>();

    private TypeManager() {}

    public static void Activate(String managedType, String signature, Object instance, Object[] args) {
        activations.add(new Object[]{managedType, signature, instance, args});
    }
}
