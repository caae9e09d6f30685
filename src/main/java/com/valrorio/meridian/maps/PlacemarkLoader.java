/*
 * Fetches placemarks for one map, or a single placemark when a selected key is given, converts
 * them to markers on background AsyncTasks, and reports them to a MarkerCallback as Transactions.
 * Response pages reach loadPlacemarks. The first non-empty page starts a task at once, later pages
 * wait in pendingPlacemarks until onComplete starts one more task, and onTaskFinished records the
 * results in shownMarkers and dispatches them. Four RunningStatus objects track the request,
 * dispatch, task and render phases, and transactions are held until finishDispatch replays them.
 * markerListener watches registered markers and resubmits their state changes directly.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.os.AsyncTask;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.RunningStatus;
import com.valrorio.meridian.requests.MeridianJSONRequest;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.requests.PlacemarkRequest;
import com.valrorio.meridian.requests.PlacemarksRequest;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads placemarks for one map, or for one selected placemark, and builds markers for them on
 * AsyncTasks. It passes them to the callback as transactions. shownMarkers come from placemarks,
 * and addedMarkers come from applyTransaction and addMarkers.
 */
class PlacemarkLoader implements MeridianRequest.PageListener, MeridianRequest.ErrorListener {

    /**
     * Started by startRequest. It is finished by onComplete, by the single-placemark listener, or
     * by loadPlacemarks on an empty result, and set to error by onError. onTaskFinished only
     * reports completion once this is done.
     */
    private RunningStatus placemarkRequestStatus = new RunningStatus();
    /**
     * Until finishDispatch finishes this, dispatchTransaction holds batches in pendingTransactions
     * and dispatchUpdate holds updates in queuedTransactions.
     */
    private RunningStatus dispatchStatus = new RunningStatus(true);
    /**
     * Started by the first loadPlacemarks call and finished when the request is done and no task
     * is left running.
     */
    private RunningStatus taskStatus = new RunningStatus();
    /**
     * Started by the first dispatched batch or by finishDispatch. It is finished when a batch
     * completes after all tasks are done, or at once when the load yields nothing to draw.
     */
    private RunningStatus renderStatus = new RunningStatus();

    /**
     * Every placemark received so far, across all pages.
     */
    private CopyOnWriteArrayList<Placemark> allPlacemarks = new CopyOnWriteArrayList<>();
    /**
     * Placemarks from pages after the first, waiting for onComplete to start one task for them;
     * cleared when that task finishes.
     */
    private CopyOnWriteArrayList<Placemark> pendingPlacemarks = new CopyOnWriteArrayList<>();
    /**
     * Markers built by load tasks; each has markerListener attached.
     */
    private CopyOnWriteArrayList<Marker> shownMarkers = new CopyOnWriteArrayList<>();
    /**
     * Loaded-marker batches held while dispatchStatus is not done, replayed by finishDispatch.
     */
    private CopyOnWriteArrayList<Transaction> pendingTransactions = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<PlacemarkLoadTask> runningTasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Marker> addedMarkers = new CopyOnWriteArrayList<>();
    /**
     * Update transactions from applyTransaction and addMarkers, held until finishDispatch submits
     * and clears them.
     */
    private CopyOnWriteArrayList<Transaction> queuedTransactions = new CopyOnWriteArrayList<>();

    /**
     * Filled from background threads by loadMarkers, hence a concurrent map; read by
     * placemarkForMarker.
     */
    private final ConcurrentHashMap<Marker, Placemark> markerPlacemarks = new ConcurrentHashMap<>();

    private boolean enabled;
    private PlacemarkLoadTask currentTask;
    /**
     * Each startTask lowers this by 0.1 before using it, so tasks get 1.9, 1.8 and so on. Once the
     * value is at or below 1.0, every later task gets 1.0, so earlier batches give their markers
     * larger weights.
     */
    private float taskWeight = 2.0f;

    private final EditorKey mapKey;
    private final MarkerCallback callback;
    private final Context context;
    private final MeridianJSONRequest request;

    /**
     * With a selected key, this builds a single-placemark request that takes its app key from the
     * selected key's grandparent and routes its result through onPlacemarkLoaded. Otherwise a
     * map-wide request reports pages to this loader. The request is only sent now when enabled;
     * otherwise setEnabled(true) sends it.
     */
    PlacemarkLoader(Context context, EditorKey mapKey, MarkerCallback callback, boolean enabled, EditorKey selected) {
        this.callback = callback;
        this.mapKey = mapKey;
        this.context = context;
        this.enabled = enabled;

        if (selected != null) {
            this.request = new PlacemarkRequest.Builder()
                    .setPlacemarkID(selected.getId())
                    .setAppKey(selected.getParent().getParent())
                    .setErrorListener(this)
                    .setListener(new MeridianRequest.Listener() {
                        // A null placemark passes null to loadPlacemarks, which finishes the
                        // request and completes an empty load. A found placemark finishes the
                        // request status first, so when its one task ends, onTaskFinished sees the
                        // request done and reports completion.
                        public void onPlacemarkLoaded(Placemark placemark) {
                            ArrayList<Placemark> results = null;
                            if (placemark != null) {
                                results = new ArrayList<>();
                                results.add(placemark);
                                PlacemarkLoader.this.placemarkRequestStatus.finish();
                            }
                            PlacemarkLoader.this.loadPlacemarks(results);
                        }

                        @Override
                        public void onResponse(Object response) {
                            onPlacemarkLoaded((Placemark) response);
                        }
                    }).build();
        } else {
            this.request = new PlacemarksRequest.Builder().setMapKey(mapKey).setListener(this).setErrorListener(this).build();
        }

        if (enabled) {
            startRequest();
        }
    }

    /**
     * Runs on the main thread from onPostExecute. It clears pendingPlacemarks only when the
     * finishing task is the one onComplete started for them. Non-empty results are reported,
     * tracked, watched and dispatched as one batch. Once the request is done and this was the last
     * task, the load is completed with a copy of shownMarkers.
     */
    private void onTaskFinished(PlacemarkLoadTask task, ArrayList<Marker> results) {
        this.runningTasks.remove(task);
        if (task == this.currentTask) {
            this.pendingPlacemarks.clear();
            this.currentTask = null;
        }

        if (results.size() > 0) {
            this.callback.onPlacemarksLoaded(mapKey, results);
            this.shownMarkers.addAll(results);
            for (Marker m : results) {
                m.addListener(markerListener);
            }
            // The batch's listener finishes rendering only if every task is done by the time the
            // map has drawn it, so an earlier batch does not end the render phase.
            dispatchTransaction(new Transaction.Builder().addMarkers(results).setListener(new Transaction.Listener() {
                @Override
                public void onTransactionComplete(Transaction transaction) {
                    // Rendering is finished once a batch is drawn and no task is left to send more.
                    if (taskStatus.isDone() && renderStatus.isRunning()) {
                        renderStatus.finish();
                        callback.onLoadFinished(mapKey);
                    }
                }
            }).build());
        }

        if (placemarkRequestStatus.isDone() && runningTasks.size() <= 0) {
            this.taskStatus.finish();
            this.callback.onLoadComplete(mapKey, new ArrayList<Marker>(this.shownMarkers));
            // Nothing was ever dispatched or held, so the render phase is opened and closed here
            // and onLoadFinished still fires once.
            if (this.pendingTransactions.size() <= 0 && !this.renderStatus.isStarted()) {
                this.renderStatus.start();
                this.renderStatus.finish();
                this.callback.onLoadFinished(mapKey);
            }

            // An empty last batch dispatches no transaction, so no listener would finish a render
            // that has already begun; it is finished here instead.
            if (results.size() <= 0 && this.renderStatus.isStarted()) {
                this.renderStatus.finish();
                this.callback.onLoadFinished(mapKey);
            }
        }
    }

    /**
     * current is true only for the task onComplete starts over pendingPlacemarks.
     */
    private void startTask(Placemark[] placemarks, boolean current) {
        PlacemarkLoadTask task = new PlacemarkLoadTask();
        if (current) {
            this.currentTask = task;
        }
        task.setWeight(this.taskWeight <= 1.0f ? 1.0f : (this.taskWeight -= 0.1f));
        this.runningTasks.add(task);
        task.execute(placemarks);
    }

    /**
     * Empty transactions are dropped because getMarkers returns null for them. After dispatching
     * is finished, the first batch opens the render phase. When disabled, the batch is not
     * submitted, though its markers stay in shownMarkers for setEnabled to resend.
     */
    private void dispatchTransaction(Transaction transaction) {
        if (transaction.getMarkers() == null) return;
        if (transaction.getMarkers().length <= 0) return;

        if (this.dispatchStatus.isDone()) {
            if (!this.renderStatus.isStarted()) {
                this.renderStatus.start();
            }

            if (this.enabled) {
                this.callback.submitTransaction(transaction);
            }
        } else {
            this.pendingTransactions.add(transaction);
        }
    }

    /**
     * Unlike dispatchTransaction, this submits regardless of enabled and leaves the render phase
     * alone.
     */
    private void dispatchUpdate(Transaction transaction) {
        if (transaction.getMarkers() == null) return;
        if (transaction.getMarkers().length <= 0) return;

        if (this.dispatchStatus.isDone()) {
            this.callback.submitTransaction(transaction);
        } else {
            this.queuedTransactions.add(transaction);
        }
    }

    /**
     * The isStarted check makes the request go out at most once, however often setEnabled(true) is
     * called.
     */
    private void startRequest() {
        if (!this.placemarkRequestStatus.isStarted()) {
            this.placemarkRequestStatus.start();
            this.request.sendRequest();
            this.callback.onLoadStarted(mapKey);
        }
    }

    /**
     * Caution: the returned Placemark can be null!
     */
    Placemark placemarkForMarker(Marker marker) {
        // Null for markers that no load task mapped, and for markers dropped by a REMOVE
        // transaction or by reset.
        return this.markerPlacemarks == null ? null : this.markerPlacemarks.get(marker);
    }

    /**
     * Cancels only the phases still running, and reports onLoadCancelled only if one was.
     * Cancelled AsyncTasks get onCancelled instead of onPostExecute, so their markers are never
     * delivered; markers already shown stay.
     */
    void cancelAll() {
        boolean didCancel = false;
        if (this.placemarkRequestStatus.isRunning()) {
            this.request.cancel();
            this.placemarkRequestStatus.cancel();
            didCancel = true;
        }

        if (this.taskStatus.isRunning()) {
            for (PlacemarkLoadTask task : this.runningTasks) {
                task.cancel(true);
            }
            this.runningTasks.clear();
            this.taskStatus.cancel();
            didCancel = true;
        }

        if (this.renderStatus.isRunning()) {
            this.renderStatus.cancel();
            this.pendingTransactions.clear();
            didCancel = true;
        }

        if (didCancel && this.callback != null) {
            this.callback.onLoadCancelled(mapKey);
        }
    }

    /**
     * A REMOVE stops tracking and watching each marker in either list and drops its placemark
     * mapping. Any other type adds only markers not already in either list, so a marker never gets
     * the listener twice. The transaction is then forwarded, or held until finishDispatch.
     */
    void applyTransaction(Transaction transaction) {
        if (transaction.getMarkers() == null) return;
        if (transaction.getMarkers().length <= 0) return;

        for (Marker marker : transaction.getMarkers()) {
            if (transaction.getType() == Transaction.Type.REMOVE) {
                if (this.addedMarkers.contains(marker)) {
                    marker.removeListener(this.markerListener);
                    this.addedMarkers.remove(marker);
                }
                if (this.shownMarkers.contains(marker)) {
                    marker.removeListener(this.markerListener);
                    this.shownMarkers.remove(marker);
                }

                this.markerPlacemarks.remove(marker);
            } else {
                if (!this.addedMarkers.contains(marker) && !this.shownMarkers.contains(marker)) {
                    this.addedMarkers.add(marker);
                    marker.addListener(this.markerListener);
                }
            }
        }

        dispatchUpdate(transaction);
    }

    /**
     * Adds markers to the added-marker list and dispatches an update for all added markers.
     *
     * @param newMarkers Markers to be added to the existing list
     */
    void addMarkers(Collection<Marker> newMarkers) {
        // Empty input does nothing. The update carries every added marker so far, not only the new
        // ones.
        if (newMarkers.size() > 0) {
            this.addedMarkers.addAll(newMarkers);
            for (Marker m : newMarkers) {
                m.addListener(this.markerListener);
            }

            dispatchUpdate(new Transaction.Builder().setType(Transaction.Type.UPDATE).addMarkers(this.addedMarkers).build());
        }
    }

    /**
     * Called once per response page. Example: pages of 50, 50 and 20 start a task for the first 50
     * right away, and the other 70 wait in pendingPlacemarks for onComplete. A null or empty list
     * finishes the request and, if no task is running, completes the load.
     */
    public void loadPlacemarks(List<Placemark> placemarks) {
        if (!this.taskStatus.isStarted()) {
            this.taskStatus.start();
        }

        if (placemarks != null && placemarks.size() > 0) {
            if (this.allPlacemarks.size() == 0) {
                this.allPlacemarks.addAll(placemarks);
                startTask(placemarks.toArray(new Placemark[placemarks.size()]), false);
            } else {
                this.allPlacemarks.addAll(placemarks);
                this.pendingPlacemarks.addAll(placemarks);
            }
        } else {
            this.placemarkRequestStatus.finish();
            if (this.runningTasks.size() <= 0) {
                this.taskStatus.finish();
                this.callback.onLoadComplete(mapKey, new ArrayList<Marker>(this.shownMarkers));
                if (!this.renderStatus.isStarted()) {
                    this.renderStatus.start();
                    this.renderStatus.finish();
                }

                // If dispatching is not yet finished, finishDispatch reports onLoadFinished
                // instead.
                if (this.dispatchStatus.isDone() && this.renderStatus.isDone()) {
                    this.callback.onLoadFinished(mapKey);
                }
            }
        }
    }

    /**
     * Enabling sends the request the first time. After tasks are done, every shown marker is
     * resubmitted, as UPDATE to show it or as REMOVE to hide it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startRequest();
        }

        if (this.taskStatus.isDone() && this.shownMarkers.size() > 0) {
            this.callback.submitTransaction(new Transaction.Builder().addMarkers(this.shownMarkers).setType(enabled ? Transaction.Type.UPDATE : Transaction.Type.REMOVE).build());
        }
    }

    /**
     * Cancels tasks, forgets all placemarks, markers, listeners and mappings, and clears the
     * callback's markers. The status objects and queuedTransactions are left as they are.
     */
    void reset() {
        for (PlacemarkLoadTask task : this.runningTasks) {
            task.cancel(true);
        }
        this.runningTasks.clear();
        this.allPlacemarks.clear();
        this.pendingPlacemarks.clear();
        for (Marker m : this.shownMarkers) {
            m.removeListener(this.markerListener);
        }
        this.shownMarkers.clear();
        for (Marker m : this.addedMarkers) {
            m.removeListener(this.markerListener);
        }
        this.addedMarkers.clear();
        this.markerPlacemarks.clear();
        this.callback.clearMarkers();
        this.pendingTransactions.clear();
        this.currentTask = null;
    }

    /**
     * Sends one REMOVE for every added marker and then forgets them and stops listening to them.
     */
    void clearAddedMarkers() {
        if (this.addedMarkers.size() > 0) {
            // Submitted at once, without waiting for finishDispatch.
            this.callback.submitTransaction(new Transaction.Builder().setType(Transaction.Type.REMOVE).addMarkers(this.addedMarkers).build());
            for (Marker m : this.addedMarkers) {
                m.removeListener(this.markerListener);
            }
            this.addedMarkers.clear();
        }
    }

    /**
     * The getters return copies, so callers cannot change the loader's lists.
     */
    List getShownMarkers() {
        return new ArrayList<>(this.shownMarkers);
    }

    List getAllPlacemarks() {
        return new ArrayList<>(this.allPlacemarks);
    }

    List getAddedMarkers() {
        return new ArrayList<>(this.addedMarkers);
    }

    /**
     * Submits and clears the updates held by dispatchUpdate, even when disabled. When enabled, it
     * returns while rendering is unfinished, leaving onLoadFinished to the batch listener from
     * onTaskFinished. When disabled, or when rendering is already done, it reports onLoadFinished
     * now.
     */
    void finishDispatch() {
        this.dispatchStatus.finish();
        for (Transaction t : queuedTransactions) {
            this.callback.submitTransaction(t);
        }
        queuedTransactions.clear();
        if (this.enabled) {
            if (!this.renderStatus.isStarted()) {
                // Replay the transactions held back until dispatching was possible.
                for (Transaction t : this.pendingTransactions) {
                    this.callback.submitTransaction(t);
                }
                this.renderStatus.start();
            }
            if (!this.renderStatus.isDone()) {
                return;
            }
        }
        this.callback.onLoadFinished(mapKey);
    }


    //////////////////////////////////////////////////////////////////////////////////////
    // MeridianRequest.PageListener

    @Override
    public void onComplete() {
        // Starts one task, marked current, for all pages buffered after the first, then finishes
        // the request status.
        if (this.pendingPlacemarks.size() > 0) {
            startTask(this.pendingPlacemarks.toArray(new Placemark[this.pendingPlacemarks.size()]), true);
        }
        this.placemarkRequestStatus.finish();
    }

    @Override
    public void onError(Throwable error) {
        // Tasks already running keep going; the error is only recorded and reported.
        this.placemarkRequestStatus.error(error);
        this.callback.onLoadError(mapKey, error);
    }

    @Override
    public void onResponse(Object response) {
        // Each page's list goes to loadPlacemarks.
        loadPlacemarks((List) response);
    }


    //////////////////////////////////////////////////////////////////////////////////////
    // Internal classes
    private class PlacemarkLoadTask extends AsyncTask<Placemark, Void, ArrayList<Marker>> {
        /**
         * Weight given to the markers this task builds; markers supplied by the callback keep
         * their own.
         */
        private float weight = 1.0f;

        PlacemarkLoadTask() {

        }

        /**
         * Runs on the background thread. For each placemark it checks cancellation and reuses the
         * callback's marker if there is one. Otherwise it builds a flat marker, unless the
         * placemark is hidden or has neither a name nor an icon for its type. Each kept marker is
         * mapped to its placemark.
         */
        protected final ArrayList<Marker> loadMarkers(Placemark... placemarks) {
            ArrayList<Marker> results = new ArrayList<Marker>(placemarks.length);

            for (Placemark placemark : placemarks) {
                if (isCancelled()) {
                    break;
                }
                PlacemarkMarkerOptions opts = PlacemarkMarkerOptions.fromPlacemark(placemark);
                // The font size comes from the callback's map options, read on the background
                // thread for each placemark.
                opts.setTextSizeInDP(callback.getMapOptions().PLACEMARK_FONT_SIZE);
                Marker marker = callback.markerForPlacemark(placemark);

                if (marker == null) {
                    // skip placemarks that have nothing to show
                    if (placemark.isHideOnMap()
                            || (Strings.isNullOrEmpty(placemark.getName())
                            && MeridianIconDrawable.TypeHandler.getStringForType(placemark.getType()) == null)) {
                        continue;
                    }

                    marker = new FlatPlacemarkMarker.Builder(context)
                            .setPlacemark(placemark)
                            .setTextSize(opts.getTextSize())
                            .build();
                    marker.setWeight(this.weight);

                    results.add(marker);
                } else {
                    results.add(marker);
                }

                if (marker != null) {
                    PlacemarkLoader.this.markerPlacemarks.put(marker, placemark);
                }
            }

            // A cancelled task returns null, so a partial list is never delivered.
            return isCancelled() ? null : results;
        }

        void setWeight(float weight) {
            this.weight = weight;
        }

        protected void deliverMarkers(ArrayList<Marker> results) {
            // Null results, which come from a cancelled task, are ignored.
            if (results == null) return;
            PlacemarkLoader.this.onTaskFinished(this, results);
        }

        @Override
        protected ArrayList<Marker> doInBackground(Placemark... placemarks) {
            return loadMarkers(placemarks);
        }

        @Override
        protected void onPostExecute(ArrayList<Marker> markers) {
            deliverMarkers(markers);
        }
    }

    private Marker.StateListener markerListener = new Marker.StateListener() {
        @Override
        public void onStateChanged(Marker marker, boolean textChanged) {
            // Bypasses dispatchStatus. A text change is sent as INVALIDATE and any other change as
            // UPDATE, both without animation.
            Transaction transaction = new Transaction.Builder().addMarker(marker).setType(textChanged ? Transaction.Type.INVALIDATE : Transaction.Type.UPDATE).setAnimated(false).build();
            PlacemarkLoader.this.callback.submitTransaction(transaction);
        }
    };


    //////////////////////////////////////////////////////////////////////////////////////
    // Callback stub

    interface MarkerCallback {
        /**
         * Called with each non-empty batch before it is dispatched.
         */
        void onPlacemarksLoaded(EditorKey key, List<Marker> markers);

        MapOptions getMapOptions();

        void submitTransaction(Transaction transaction);

        void onLoadStarted(EditorKey key);

        void onLoadFinished(EditorKey key);

        /**
         * Receives a copy of shownMarkers once the request is done and no task is running.
         */
        void onLoadComplete(EditorKey key, List<Marker> markers);

        void onLoadCancelled(EditorKey key);

        void onLoadError(EditorKey key, Throwable error);

        void clearMarkers();

        /**
         * Called on the background thread. A non-null marker is used as it is, skipping the hidden
         * and no-content checks.
         */
        Marker markerForPlacemark(Placemark placemark);
    }
}
