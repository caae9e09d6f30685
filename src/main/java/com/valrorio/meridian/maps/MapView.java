package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.log.MeridianLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a map's placemarks as markers. The native map renderer is not part of this build: this
 * view draws each marker's bitmap at its position in its own coordinates.
 */
public class MapView extends View implements PlacemarkLoader.MarkerCallback {
    private static final MeridianLogger logger = MeridianLogger.forTag("MapView")
            .andFeature(MeridianLogger.Feature.MAPS);

    private final List<Marker> markers = new ArrayList<>();
    private final MapOptions mapOptions = MapOptions.getDefaultOptions();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EditorKey appKey;
    private EditorKey mapKey;
    private PlacemarkLoader placemarkLoader;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorKey getAppKey() {
        return appKey;
    }

    public void setAppKey(EditorKey appKey) {
        this.appKey = appKey;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    /**
     * Shows the given map: the loading of the previous one is cancelled and its markers removed,
     * then this map's placemarks are loaded.
     */
    public void setMapKey(EditorKey mapKey) {
        if (placemarkLoader != null) {
            placemarkLoader.cancelAll();
            placemarkLoader.reset();
        }
        this.mapKey = mapKey;
        placemarkLoader = new PlacemarkLoader(getContext(), mapKey, this, true, null);
        // No renderer surface has to come up first, so transactions can be applied at once.
        placemarkLoader.finishDispatch();
    }

    /**
     * @return the markers shown, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Marker marker : markers) {
            final Bitmap bitmap = marker.getBitmap();
            if (bitmap != null) {
                final float[] position = marker.getPosition();
                final float[] anchor = marker.getAnchor();
                canvas.drawBitmap(bitmap, position[0] - anchor[0] * bitmap.getWidth(),
                        position[1] - (1 - anchor[1]) * bitmap.getHeight(), null);
            }
        }
    }

    @Override
    public void submitTransaction(final Transaction transaction) {
        final Marker[] changed = transaction.getMarkers();
        if (changed == null) {
            return;
        }
        for (Marker marker : changed) {
            if (transaction.getType() == Transaction.Type.REMOVE) {
                markers.remove(marker);
            } else if (!markers.contains(marker)) {
                markers.add(marker);
            }
            // A changed look: the bitmap drawn so far is dropped, so the marker builds it anew.
            if (transaction.getType() == Transaction.Type.INVALIDATE) {
                final Bitmap drawn = marker.getBitmap();
                if (drawn != null) {
                    drawn.recycle();
                }
            }
        }
        postInvalidate();
        // Drawn on the next frame: the transaction's listener hears of it then, as the renderer
        // tells it, never while the transaction is being submitted.
        final Transaction.Listener listener = transaction.getListener();
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTransactionComplete(transaction);
                }
            });
        }
    }

    @Override
    public void clearMarkers() {
        markers.clear();
        postInvalidate();
    }

    @Override
    public MapOptions getMapOptions() {
        return mapOptions;
    }

    /**
     * Returning null lets the loader build its default marker for the placemark.
     */
    @Override
    public Marker markerForPlacemark(Placemark placemark) {
        return null;
    }

    @Override
    public void onPlacemarksLoaded(EditorKey key, List<Marker> markers) {
        logger.d("%d placemarks loaded for %s", markers.size(), key.getId());
    }

    @Override
    public void onLoadStarted(EditorKey key) {
        logger.d("Loading placemarks for %s", key.getId());
    }

    @Override
    public void onLoadFinished(EditorKey key) {
        logger.d("Placemarks shown for %s", key.getId());
    }

    @Override
    public void onLoadComplete(EditorKey key, List<Marker> markers) {
        logger.d("All %d placemarks loaded for %s", markers.size(), key.getId());
    }

    @Override
    public void onLoadCancelled(EditorKey key) {
        logger.d("Loading placemarks cancelled for %s", key.getId());
    }

    @Override
    public void onLoadError(EditorKey key, Throwable error) {
        logger.e("Loading placemarks failed for " + key.getId(), error);
    }
}
