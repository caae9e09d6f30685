/*
 * Runs as a scheduled job that loads the cached triggers, scans for Bluetooth LE beacons in the
 * background, and then reports that it has finished so that the next run gets scheduled.
 * onStartJob reads the app key from the job extras and starts ScanTask. Its doInBackground starts
 * a low-power scan and then waits on a latch. A timer task checks every 20 seconds and, once 60
 * seconds have passed or triggers are disabled in shared preferences, stops the scan and releases
 * the latch. The map is written back while triggers are enabled, and onPostExecute calls
 * finishJob, which ends the job and hands off to TriggersService.jobFinished.
 */
package com.valrorio.meridian.triggers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.AsyncTask;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Beacon;
import com.valrorio.meridian.log.MeridianLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class TriggersJob extends JobService {

    private final static MeridianLogger logger = MeridianLogger.forTag("TriggersJob")
            .andFeature(MeridianLogger.Feature.TRIGGERS);

    /**
     * Set while a scan task is live; scan results are forwarded only while it is non-null, so
     * clearing it drops late results.
     */
    private ScanTask scanTask;

    /**
     * 60 seconds in nanoseconds, compared against differences of System.nanoTime.
     */
    final long scanTimeoutNanos = 60000000000L;

    /**
     * Kept so finishJob can tell the scheduler which job has ended.
     */
    private JobParameters jobParams;

    /**
     * Parsed from the job extras in onStartJob; used as the cache lookup key on reset and passed
     * to TriggersService for rescheduling.
     */
    private EditorKey editorKey;

    /**
     * The first check comes 20 s after the scan starts and later ones every 20 s, so with the 60 s
     * timeout the third check, at about 60 s, stops the scan.
     */
    final long checkIntervalMillis = 20000L;

    private class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            // Set once here and not updated in this class, so the timeout counts from the start of
            // the task.
            final AtomicLong lastScanNanos = new AtomicLong(System.nanoTime());
            // The timer task counts this down once, when it stops the scan.
            final CountDownLatch latch = new CountDownLatch(1);
            // A daemon timer, so its thread does not keep the process alive.
            final Timer timer = new Timer(true);
            final HashMap triggers = TriggersCache.loadCache(getApplicationContext());
            // With nothing cached there is nothing to match, so the task ends at once and the job
            // still finishes through onPostExecute.
            if (triggers.size() <= 0) {
                logger.d("No triggers!");
                timer.cancel();
                return null;
            }

            final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Scan data that does not parse as a beacon is ignored.
                    Beacon beacon = Beacon.fromScanData(device, scanRecord, rssi);
                    if (beacon == null) {
                        return;
                    }
                    for (Object value : triggers.values()) {
                        // No cached entry is of a trigger type this build can match, so the
                        // beacon matches none of them.
                    }
                }
            };

            final boolean started = startScan(callback, latch, timer, triggers, lastScanNanos);

            if (started) {
                try {
                    // Blocks this background thread until the timer stops the scan; an interrupt,
                    // as from cancel(true), ends the wait early.
                    latch.await();
                } catch (InterruptedException ignored) { }
            }
            // A scan that never started scheduled no task, so its timer thread is ended here.
            if (!started) {
                timer.cancel();
            }

            // The cache is written back only while triggers are enabled; otherwise the file is
            // left as it was.
            if (isTriggersEnabled(getApplicationContext())) {
                TriggersCache.storeCache(getApplicationContext(), triggers);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; a cancelled AsyncTask gets onCancelled instead, so
            // finishJob is not reached after onStopJob.
            onScanFinished(result);
        }

        protected void onScanFinished(Void result) {
            finishJob();
        }
    }

    @SuppressWarnings({"deprecation"})
    private boolean startScan(final BluetoothAdapter.LeScanCallback callback, final CountDownLatch latch, final Timer timer, final HashMap triggers, final AtomicLong lastScanNanos) {
        // With no adapter or with Bluetooth off, no scan or timer task is set up, and the caller
        // skips the wait.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }

        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Results without raw scan bytes are skipped because beacon parsing works on those
                // bytes.
                if (result.getScanRecord() != null && result.getScanRecord().getBytes() != null) {
                    if (scanTask != null) {
                        callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Each batched result goes through the single-result path.
                for (ScanResult result : results) {
                    onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        };

        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low-power scanning with a report delay of 0, so results are delivered as they are found
        // rather than batched.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).setReportDelay(0);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);

        List<ScanFilter> filters = new ArrayList<>();
        for (Object entry : triggers.values()) {
            // No cached entry is of a trigger type this build can read, so none adds a filter
            // and the scan is unfiltered.
        }

        ScanSettings settings = builder.build();
        try {
            // Any exception here, such as a SecurityException without scan permission, counts as
            // not started.
            adapter.getBluetoothLeScanner().startScan(filters, settings, scanCallback);
        } catch (Exception e) {
            logger.e("BTLE Scan failed: Is BLUETOOTH_SCAN permission enabled?");
            return false;
        }
        // Scheduled only once the scan has started, so the latch has a task that will release it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops on timeout or when triggers are disabled; timer.cancel() keeps this task
                // from running again and ends the timer's thread.
                if (System.nanoTime() - lastScanNanos.get() >= scanTimeoutNanos
                        || !isTriggersEnabled(getApplicationContext())) {
                    timer.cancel();
                    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.stopScan(scanCallback);
                    }
                    latch.countDown();
                }
                // Runs on every check, including the one that stops the scan, and looks up this
                // job's app key in the cache.
                if (isResetNeeded(getApplicationContext())) {
                    Object filter = triggers.get(editorKey.getId());
                    // A cached entry is not of a trigger type this build can reset
                    if (filter == null) {
                        logger.d("No cache for %s", editorKey.getId());
                    }
                }
            }
        }, checkIntervalMillis, checkIntervalMillis);
        return true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // An exception while reading the key or starting the task is only logged.
        try {
            jobParams = params;
            String appKey = params.getExtras().getString("com.valrorio.meridian.services.triggers.APP_KEY");
            editorKey = EditorKey.fromJSON(appKey);
            scanTask = (ScanTask) new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            logger.e("Error parsing our own JSON", e);
        }
        // true tells the scheduler that work goes on in the background until jobFinished is
        // called.
        return true;
    }

    private void finishJob() {
        // false asks for no retry, since TriggersService schedules the next run itself.
        jobFinished(jobParams, false);
        TriggersService.jobFinished(getApplicationContext(), editorKey);
        scanTask = null;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = null;
        // false means the scheduler is not asked to reschedule the stopped job.
        return false;
    }

    /**
     * Defaults to false when unset, so a missing flag stops the scan at the first check.
     */
    private static boolean isTriggersEnabled(Context context) {
        return context.getSharedPreferences("com.valrorio.meridian.campaigns.TriggersService.SHARED_PREFS_KEY", Context.MODE_PRIVATE)
                .getBoolean("com.valrorio.meridian.campaigns.TriggersService.ENABLED_KEY", false);
    }

    /**
     * This is the same preference that TriggersService.setResetNeeded writes and jobFinished
     * clears.
     */
    private static boolean isResetNeeded(Context context) {
        return context.getSharedPreferences("com.valrorio.meridian.campaigns.TriggersService.SHARED_PREFS_KEY", Context.MODE_PRIVATE)
                .getBoolean("com.valrorio.meridian.campaigns.TriggersService.RESET_NEEDED_KEY", false);
    }
}
