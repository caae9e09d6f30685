/*
 * Robolectric tests of the wrapper over the NAO SDK. One test drives a RenraLinHandle through its
 * key, power mode, start and stop, data sync and database-version calls. The other runs an app's
 * service subclass through a whole lifecycle and checks that each step reaches the SDK's
 * NaoServiceManager, in order. NaoServiceManager.calls is a static list, so it is emptied before
 * the lifecycle run records into it.
 */
package com.dravaro.naosdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.RenraLinListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NaoWrapperTest {
    /** The app's own service, as it declares one. */
    public static class AppNaoService extends NAOServiceManager {
    }

    @Test
    public void handleCallsReachTheSdkHandle() {
        // Both listeners are empty anonymous implementations, because this test only checks what
        // reaches the handle.
        final NAOServiceHandle handle = new RenraLinHandle(RuntimeEnvironment.getApplication(), AppNaoService.class, "key-1",
                new RenraLinListener() {}, new NAOSensorsListener() {});
        // A one-element array lets the sync lambda count its calls.
        final int[] synced = {0};

        assertEquals("key-1", handle.getApiKey());
        handle.setPowerMode(TPOWERMODE.LOW);
        assertEquals(TPOWERMODE.LOW, handle.getPowerMode());
        // start returns true when it starts and false when already started. After stop it starts
        // again and returns true.
        assertTrue(handle.start());
        assertFalse(handle.start());
        handle.stop();
        assertTrue(handle.start());
        // The count is checked right after the call, so the callback is expected to have run
        // before synchronizeData returns.
        handle.synchronizeData(() -> synced[0]++);
        assertEquals(1, synced[0]);
        assertEquals("v1", ((RenraLinHandle) handle).getDatabaseVersions());
    }

    @Test
    public void serviceLifecycleReachesTheSdkServiceManager() {
        // The list is static and outlives a single test, so it is cleared before this run fills
        // it.
        NaoServiceManager.calls.clear();
        final ServiceController<AppNaoService> controller = Robolectric.buildService(AppNaoService.class);
        // Each controller step forwards one lifecycle call. create brings both attachBaseContext
        // and onCreate, which gives the six expected entries.
        controller.create().startCommand(0, 1).bind().unbind().destroy();

        assertEquals(Arrays.asList("attachBaseContext", "onCreate", "onStartCommand", "onBind", "onUnbind", "onDestroy"),
                NaoServiceManager.calls);
        assertSame(RuntimeEnvironment.getApplication(), controller.get().getApplicationContext());
    }
}
