/*
 * Runs single passes of the triggers job the way JobScheduler would and checks what each pass
 * leaves behind. That means a finished job, the next pass scheduled with the same app key, the
 * reset flag cleared, the trigger cache unchanged, and a Bluetooth scan when the adapter is on.
 * Each pass starts from a fresh TriggersJob given job parameters whose extras carry the app key as
 * JSON. TriggersCache writes and reads the trigger cache as a file in the app's cache directory.
 * The last test checks how that cache handles null and unreadable content.
 */
package com.valrorio.meridian.triggers;

import static com.valrorio.meridian.Looping.idleFor;
import static com.valrorio.meridian.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.valrorio.meridian.editor.EditorKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest {
    /**
     * Extras key under which the job expects the app key JSON; the rescheduled job must carry the
     * same key.
     */
    private static final String APP_KEY_EXTRA = "com.valrorio.meridian.services.triggers.APP_KEY";
    private final EditorKey app = new EditorKey("app1");
    private Application context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Preferences file that holds the job's flags; tests read and write it directly.
        prefs = context.getSharedPreferences("com.valrorio.meridian.campaigns.TriggersService.SHARED_PREFS_KEY", Context.MODE_PRIVATE);
    }

    /** Starts one pass as JobScheduler does: a new TriggersJob, given the job's extras. */
    private TriggersJob startPass() {
        final PersistableBundle extras = new PersistableBundle();
        extras.putString(APP_KEY_EXTRA, app.toJSON());
        // JobParameters has no public constructor, so it is built reflectively with job id 1, the
        // extras, and every other argument empty.
        final JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 1), ClassParameter.from(PersistableBundle.class, extras),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        final TriggersJob job = Robolectric.buildService(TriggersJob.class).create().get();
        // True means the pass carries on asynchronously and reports completion later through
        // jobFinished, which the tests wait for.
        assertTrue(job.onStartJob(params));
        return job;
    }

    @Test
    public void aPassFinishesTheJobAndSchedulesTheNext() throws Exception {
        final TriggersJob job = startPass();
        // The pass finishes off the test thread, so the test idles until the shadow sees
        // jobFinished.
        idleUntil(() -> shadowOf(job).getIsJobFinished());

        final List<JobInfo> pending = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly one pending job: the pass has scheduled its successor for the same service and
        // app key.
        assertEquals(1, pending.size());
        assertEquals(TriggersJob.class.getName(), pending.get(0).getService().getClassName());
        assertEquals(app, EditorKey.fromJSON(pending.get(0).getExtras().getString(APP_KEY_EXTRA)));
    }

    /** One trigger in the cache, as a build that has the trigger type stores it. */
    private HashMap<String, String> cacheOneTrigger() {
        final HashMap<String, String> triggers = new HashMap<>();
        triggers.put(app.getId(), "campaign");
        TriggersCache.storeCache(context, triggers);
        return triggers;
    }

    @Test
    public void aPassClearsTheResetFlagAndKeepsTheCachedTriggers() throws Exception {
        final HashMap<String, String> triggers = cacheOneTrigger();
        prefs.edit().putBoolean("com.valrorio.meridian.campaigns.TriggersService.RESET_NEEDED_KEY", true).commit();
        final TriggersJob job = startPass();
        // getBoolean defaults to true here, so the wait ends only once the flag is stored as
        // false; a removed flag would keep it waiting.
        idleUntil(() -> shadowOf(job).getIsJobFinished()
                && !prefs.getBoolean("com.valrorio.meridian.campaigns.TriggersService.RESET_NEEDED_KEY", true));
        assertEquals(1, ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        // The cache written before the pass reads back unchanged.
        assertEquals(triggers, TriggersCache.loadCache(context));
    }

    @Test
    public void withBluetoothOnAPassScansForTheCachedTriggersUntilStopped() throws Exception {
        cacheOneTrigger();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter enabled, the pass starts a low-energy scan, which the shadow scanner
        // records as a callback.
        shadowOf(adapter).setEnabled(true);
        final ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        final TriggersJob job = startPass();
        idleUntil(() -> !scanner.getScanCallbacks().isEmpty());

        final byte[] iBeacon = new byte[30];
        // The record starts with the six given bytes, and the result goes to the callback the pass
        // registered, with an RSSI of -60.
        System.arraycopy(new byte[]{0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, iBeacon, 0, 6);
        scanner.getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(iBeacon), -60, 0));

        // Returning false from onStopJob asks JobScheduler not to reschedule, and after it the
        // pass must not call jobFinished, even 100 ms later.
        assertFalse(job.onStopJob(null));
        idleFor(100);
        assertFalse(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void cacheStoresLoadsAndDropsWhatItCannotRead() throws Exception {
        final File file = new File(context.getCacheDir(), "triggers_cache");
        // With no cache file yet, loading gives an empty map.
        assertTrue(TriggersCache.loadCache(context).isEmpty());

        final HashMap<String, String> triggers = new HashMap<>();
        triggers.put("app1", "campaign");
        TriggersCache.storeCache(context, triggers);
        assertEquals(triggers, TriggersCache.loadCache(context));

        // Storing null deletes the cache file rather than writing an empty one.
        TriggersCache.storeCache(context, null);
        assertFalse(file.exists());

        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Bytes that cannot be read load as an empty map, and the file is deleted so a later load
        // finds no file.
        assertTrue(TriggersCache.loadCache(context).isEmpty());
        assertFalse(file.exists());
    }
}
