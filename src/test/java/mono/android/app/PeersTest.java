/*
 * Checks that each Java peer class registers its managed type with the runtime and that
 * constructing an instance asks the runtime to activate the matching managed peer. It reads the
 * recorded Runtime.registrations and TypeManager.activations lists directly. setUp empties only
 * the activations, so activation indexes count from each test's start. Registrations accumulate,
 * so the tests filter them by class, or by the entries added after a size snapshot.
 */
package mono.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import com.valrorio.meridian.location.MeridianLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import fenravio.PleaseWaitDialog;
import fenravio.SafeTransWebViewActivity;
import jallanex.HandlerThreadEx;
import mono.android.Runtime;
import mono.android.TypeManager;
import mono.com.valrorio.meridian.location.MeridianLocationManager_LocationUpdateListenerImplementor;
import mono.com.valrorio.meridian.maps.levelpicker.LevelPickerControl_ListenerImplementor;
import qualevex.AndroidDravaRoWebViewRenderer;
import telvoza.AndroidMeridianLocationManager_LocationListener;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registrations are left alone, so checks must select their own entries instead of
        // assuming an empty list.
        TypeManager.activations.clear();
    }

    /**
     * Matches Class objects by identity, so only entries for exactly this class are returned and
     * subclass entries are excluded.
     */
    private static List<Object[]> registrationsOf(Class<?> peer) {
        final List<Object[]> found = new ArrayList<>();
        for (Object[] registration : Runtime.registrations) {
            if (registration[1] == peer) {
                found.add(registration);
            }
        }
        return found;
    }

    /** The peer's class registered its managed type and method list once, and the peer was activated. */
    private static void assertPeer(Object peer, String managedType, String signature, Object... args) throws Exception {
        final List<Object[]> registrations = registrationsOf(peer.getClass());
        assertEquals(1, registrations.size());
        assertEquals(managedType, registrations.get(0)[0]);
        assertEquals(peer.getClass().getField("__md_methods").get(null), registrations.get(0)[2]);

        final Object[] activation = TypeManager.activations.get(TypeManager.activations.size() - 1);
        assertEquals(managedType, activation[0]);
        assertEquals(signature, activation[1]);
        assertTrue(activation[2] == peer);
        assertArrayEquals(args, (Object[]) activation[3]);

        // Adds the same object twice and expects two entries, so refList keeps duplicates;
        // clearing must then empty it.
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.callInstanceMethod(peer, "monodroidAddReference", ClassParameter.from(Object.class, "a"));
        }
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(peer, "refList")).size());
        ReflectionHelpers.callInstanceMethod(peer, "monodroidClearReferences");
        assertTrue(((List<?>) ReflectionHelpers.getField(peer, "refList")).isEmpty());
    }

    @Test
    public void eachPeerRegistersOnceAndActivatesItsManagedPeer() throws Exception {
        final AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // A first instance is built so the next assertion shows that a second construction adds no
        // second registration, while its activation carries ("worker", 10).
        new HandlerThreadEx("first");
        assertPeer(new HandlerThreadEx("worker", 10), "DravaRo.OS.HandlerThreadEx, DravaRo.Applications.Core.Platform",
                "System.String, System.Private.CoreLib:System.Int32, System.Private.CoreLib", "worker", 10);
        assertPeer(new AndroidDravaRoWebViewRenderer(context, attrs, 3),
                "DravaRo.Applications.Maui.WebView.AndroidDravaRoWebViewRenderer, DravaRo.Applications.Core.Platform",
                "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, System.Private.CoreLib",
                context, attrs, 3);
        assertPeer(new AndroidMeridianLocationManager_LocationListener(),
                "DravaRo.Aruba.Meridian.AndroidMeridianLocationManager+LocationListener, DravaRo.Applications.Core.Platform", "");
        assertPeer(new MeridianLocationManager_LocationUpdateListenerImplementor(),
                "Aruba.Meridian.Location.MeridianLocationManager+ILocationUpdateListenerImplementor, Aruba.Meridian", "");
        assertPeer(new LevelPickerControl_ListenerImplementor(),
                "Aruba.Meridian.Maps.LevelPicker.LevelPickerControl+IListenerImplementor, Aruba.Meridian", "");
        // The listener peer can be passed wherever a MeridianLocationManager listener is expected.
        assertTrue(new AndroidMeridianLocationManager_LocationListener() instanceof MeridianLocationManager.LocationUpdateListener);
    }

    @Test
    public void dialogActivatesWithItsConstructorsSignatureAndSubclassesSkipIt() throws Exception {
        final PleaseWaitDialog dialog = new PleaseWaitDialog(context, 7);
        assertEquals(1, registrationsOf(PleaseWaitDialog.class).size());
        // The type and the signature are joined into one string so a mismatch shows both at once.
        assertEquals("[SafeTrans.UI.PleaseWaitDialog, SafeTrans, Android.Content.Context, Mono.Android:System.Int32, System.Private.CoreLib]",
                "[" + TypeManager.activations.get(0)[0] + ", " + TypeManager.activations.get(0)[1] + "]");
        assertArrayEquals(new Object[]{context, 7}, (Object[]) TypeManager.activations.get(0)[3]);
        assertTrue(TypeManager.activations.get(0)[2] == dialog);

        // Anonymous subclasses construct without adding activations, so the count stays at the
        // dialog's single entry.
        new PleaseWaitDialog(context) {};
        new SafeTransWebViewActivity() {};
        assertEquals(1, TypeManager.activations.size());
        // Loading the anonymous activity subclass also loads its two base peers, and each of them
        // registers exactly once.
        assertEquals(1, registrationsOf(SafeTransWebViewActivity.class).size());
        assertEquals(1, registrationsOf(fenravio.SafeTransWebViewActivity_1.class).size());
        assertEquals(1, registrationsOf(fenravio.SafeTransMauiHostActivity_1.class).size());
    }

    @Test
    public void registerApplicationsRegistersTheFourApplicationTypes() {
        // Snapshotting the size limits the check to the entries that registerApplications adds.
        final int before = Runtime.registrations.size();
        ApplicationRegistration.registerApplications();

        final List<String> types = new ArrayList<>();
        for (Object[] registration : Runtime.registrations.subList(before, Runtime.registrations.size())) {
            // Keeps the managed name before its first comma, dropping the assembly, so
            // "SafeTrans.AndroidSafeTransApplication, SafeTrans" becomes
            // "SafeTrans.AndroidSafeTransApplication", followed by the Java class's simple name.
            types.add(((String) registration[0]).split(",")[0] + " " + ((Class<?>) registration[1]).getSimpleName());
        }
        // Order matters, because the applications must be registered in exactly this sequence.
        assertEquals("[SafeTrans.AndroidSafeTransApplication AndroidSafeTransApplication, Microsoft.Maui.MauiApplication MauiApplication, "
                + "DravaRo.Maui.MauiApplicationEx MauiApplicationEx, DravaRo.App.ApplicationEx ApplicationEx]", types.toString());
    }
}
