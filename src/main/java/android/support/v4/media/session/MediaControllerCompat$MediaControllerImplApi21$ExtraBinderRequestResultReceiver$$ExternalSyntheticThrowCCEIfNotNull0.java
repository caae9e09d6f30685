package android.support.v4.media.session;

/**
 * The shrinker's shared cast check: a cast that can never succeed, kept only for null.
 */
public final class MediaControllerCompat$MediaControllerImplApi21$ExtraBinderRequestResultReceiver$$ExternalSyntheticThrowCCEIfNotNull0 {
    private MediaControllerCompat$MediaControllerImplApi21$ExtraBinderRequestResultReceiver$$ExternalSyntheticThrowCCEIfNotNull0() {}

    public static void m(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
