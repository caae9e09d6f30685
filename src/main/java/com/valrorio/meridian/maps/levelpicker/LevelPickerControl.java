/*
 * Provides the base view for a level picker that lists the maps of one map group, plus a Factory
 * that builds the concrete picker chosen by the shared picker style setting. The Factory either
 * loads every map for the group key's parent in pages through an AllMapsInfoRequest or takes a
 * list it is given. It then creates the picker, stores the maps, group key and listener on it, and
 * calls the callback followed by the listener's onLevelsLoaded. Starting a new load cancels any
 * pending one, so only one request is in flight at a time.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.widget.RelativeLayout;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.requests.AllMapsInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for level pickers rendered as a {@link RelativeLayout}.
 * Use {@link Factory} to build one for a map group.
 *
 */
public abstract class LevelPickerControl extends RelativeLayout {
    private static final MeridianLogger logger = MeridianLogger.forTag("LevelPickerControl");

    /**
     * Set by the Factory after construction, so it is null before that, and getMapInfoForKey then
     * returns null.
     */
    private List<MapInfo> maps;
    private EditorKey mapGroupKey;
    protected boolean expanded;
    /**
     * Package-private so subclasses in this package call it directly; it may be null.
     */
    Listener listener;

    /**
     * Construct a {@link LevelPickerControl} in a given context.
     */
    public LevelPickerControl(Context context) {
        super(context);
    }

    protected void setMapGroupKey(EditorKey mapGroupKey) {
        this.mapGroupKey = mapGroupKey;
    }

    public EditorKey getMapGroupKey() {
        return mapGroupKey;
    }

    /**
     * Returns the {@link MapInfo} for a key.
     *
     * @param key an {@link EditorKey}.
     * @return the {@link MapInfo} for that key.
     */
    public MapInfo getMapInfoForKey(EditorKey key) {
        // Searches linearly by key and returns the first match, or null when no map matches or
        // maps is not set yet.
        if (maps != null) {
            for (MapInfo map : maps) {
                if (map.getKey().equals(key)) {
                    return map;
                }
            }
        }
        return null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Stores the flag only; an equal value returns early. Subclasses override this method to
        // change the view.
        if (this.expanded == expanded) {
            return;
        }

        this.expanded = expanded;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static abstract class Factory {
        /**
         * Static and shared by every build call, so a new build cancels the previous load before
         * its completion runs. It is cleared on completion or error.
         */
        private static AllMapsInfoRequest pendingRequest;

        public interface Callback {
            void onLevelPickerCreated(final LevelPickerControl control);
        }

        public static void buildPickerForGroupKey(final Context context, final EditorKey groupKey, final MapOptions options,
                                                  final Listener listener, final Callback callback) {

            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            // The group key's parent is sent as the app key, so the load returns that parent's
            // maps, which the pickers then filter by group.
            pendingRequest = new AllMapsInfoRequest.Builder()
                .setAppKey(groupKey.getParent())
                .setListener(new MeridianRequest.PageListener() {
                    // Each request gets its own list, which collects pages in arrival order until
                    // onComplete.
                    List<MapInfo> maps = new ArrayList<>();

                    public void addPage(List<MapInfo> result) {
                        maps.addAll(result);
                    }

                    @Override
                    public void onComplete() {
                        LevelPickerControl control;
                        switch (Meridian.getShared().getPickerStyle()) {
                        case PICKER_SEARCH:
                            // Any style other than PICKER_SEARCH falls through to the floor list,
                            // as in the overload below.
                            control = new LevelPickerControlSearch(context, options, maps,Meridian.getShared().getBuildingsThreshold());
                            break;
                        default:
                        case PICKER_FLOOR_LIST:
                            control = new LevelPickerControlFloorList(context, groupKey, maps, options);
                            break;
                        }
                        // maps is private to the base class, so the Factory sets it after the
                        // subclass is constructed.
                        control.maps = maps;
                        control.setMapGroupKey(groupKey);
                        control.setListener(listener);

                        // The callback runs before onLevelsLoaded, and either may be null.
                        if (callback != null) callback.onLevelPickerCreated(control);
                        if (listener != null) listener.onLevelsLoaded();

                        // Clearing the static reference means a later build has no finished
                        // request to cancel.
                        pendingRequest = null;
                    }

                    @Override
                    public void onResponse(Object response) {
                        // Each response is appended as one page of maps.
                        addPage((List) response);
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        // On error, neither the callback nor the listener is called; the error
                        // is logged.
                        logger.e("Loading the maps for the level picker failed", error);
                        pendingRequest = null;
                    }
                })
                .build();
            pendingRequest.sendRequest();
        }

        /**
         * Synchronous variant for maps that are already loaded. It sends no request and does not
         * cancel a pending one, so a load still in flight can later deliver its own picker.
         */
        public static void buildPickerForGroupKey(final Context context, final EditorKey mapGroupKey, final List<MapInfo> maps, final MapOptions options,
                                                  final Listener listener, final Callback callback) {
            LevelPickerControl control;
            switch (Meridian.getShared().getPickerStyle()) {
                case PICKER_SEARCH:
                    control = new LevelPickerControlSearch(context, options, maps,
                            Meridian.getShared().getBuildingsThreshold());
                    break;
                default:
                case PICKER_FLOOR_LIST:
                    control = new LevelPickerControlFloorList(context, mapGroupKey, maps, options);
                    break;
            }
            control.maps = maps;
            control.setMapGroupKey(mapGroupKey);
            control.setListener(listener);

            if (callback != null) {
                callback.onLevelPickerCreated(control);
            }
            if (listener != null) {
                listener.onLevelsLoaded();
            }
        }

    }

    public abstract void toggleExpanded();

    public abstract void setSelectedLevel(EditorKey key);

    public enum PickerStyle {
        PICKER_SEARCH,
        PICKER_FLOOR_LIST
    }

    public interface Listener {
        void onLevelsLoaded();
        void onLevelSelected(final MapInfo map);
        void onCurrentLevelReselected();
    }
}
