/*
 * Reschedules TriggersJob after each run and clears a pending reset flag. TriggersJob calls
 * jobFinished when it ends. If the reset flag in shared preferences is set, jobFinished stores the
 * cached triggers back and clears the flag on a new thread. It then posts a
 * RegisterTriggersJobAgainEvent on a main-thread Otto bus. A lazily created TriggersService
 * instance subscribes to that bus, and its onRegisterTriggersJobAgain schedules TriggersJob again
 * for the same app key. Intents sent to the service itself are only logged.
 */
package com.valrorio.meridian.triggers;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;

public class TriggersService extends IntentService {

    private final static MeridianLogger logger = MeridianLogger.forTag("TriggersService")
            .andFeature(MeridianLogger.Feature.TRIGGERS);

    /**
     * Created on the first jobFinished call and registered with the bus at that point, so later
     * calls reuse the single subscriber.
     */
    private static TriggersService instance;
    private static boolean jobRunning = false;

    public TriggersService() {
        super("com.valrorio.meridian.triggers.TriggersService");
        // If the process dies during onHandleIntent, the intent is delivered again.
        setIntentRedelivery(true);
    }

    private static void setResetNeeded(final Context context, final boolean needed) {
        // The write happens on a new thread, so a read made right after this call may still see
        // the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.getSharedPreferences("com.valrorio.meridian.campaigns.TriggersService.SHARED_PREFS_KEY", Context.MODE_PRIVATE)
                        .edit().putBoolean("com.valrorio.meridian.campaigns.TriggersService.RESET_NEEDED_KEY", needed)
                        .apply();
            }
        }).start();
    }

    private static boolean isResetNeeded(Context context) {
        return context.getSharedPreferences("com.valrorio.meridian.campaigns.TriggersService.SHARED_PREFS_KEY", Context.MODE_PRIVATE)
                .getBoolean("com.valrorio.meridian.campaigns.TriggersService.RESET_NEEDED_KEY", false);
    }

    @SuppressWarnings("unchecked")
    protected static void jobFinished(Context context, EditorKey editorKey) {
        jobRunning = false;
        if (isResetNeeded(context)) {
            HashMap triggers = TriggersCache.loadCache(context);
            for (Object value : triggers.values()) {
                // No cached entry is of a trigger type this build can reset, so each is stored
                // back as it is.
            }
            // storeCache deletes the file and writes it again, even when nothing changed.
            TriggersCache.storeCache(context, triggers);
            // Cleared only after the cache has been stored.
            setResetNeeded(context, false);
        }

        // Registering only when the instance is first made keeps one subscriber, so each event
        // schedules one job.
        if (instance == null) {
            instance = new TriggersService();
            RegisterTriggersJobAgainEvent.getInstance().register(instance);
        }
        // The bus enforces main-thread posting; jobFinished is reached from onPostExecute, which
        // runs on the main thread.
        RegisterTriggersJobAgainEvent.getInstance().post(new RegisterTriggersJobAgainEvent(context, editorKey, false));
    }

    /**
     * Schedules the next pass of TriggersJob for the event's app key, at most once a minute.
     */
    @Subscribe
    public void onRegisterTriggersJobAgain(RegisterTriggersJobAgainEvent event) {
        final PersistableBundle extras = new PersistableBundle();
        extras.putString("com.valrorio.meridian.services.triggers.APP_KEY", event.key.toJSON());
        // The job id is the hash of the key's id, so scheduling for the same key replaces a
        // pending job instead of adding another.
        final JobInfo job = new JobInfo.Builder(event.key.getId().hashCode(), new ComponentName(event.context, TriggersJob.class))
                .setMinimumLatency(60000L)
                .setExtras(extras)
                .build();
        ((JobScheduler) event.context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logger.v("(called)onHandleIntent");
    }

    protected static class RegisterTriggersJobAgainEvent extends Bus {
        /**
         * A single bus shared by all events; each event object carries data, and posts go only
         * through this static instance.
         */
        private final static Bus bus = new Bus(ThreadEnforcer.MAIN);
        private final Context context;
        private final boolean rescheduled;
        private final EditorKey key;

        RegisterTriggersJobAgainEvent(Context context, EditorKey key, boolean rescheduled) {
            this.context = context;
            this.rescheduled = rescheduled;
            this.key = key;
        }

        public static Bus getInstance() {
            return bus;
        }
    }
}
