package com.valrorio.meridian.maps;

import com.valrorio.meridian.maprender.TextureProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Something drawn on the map at a point: its bitmap is placed so that the anchor falls on the
 * position. The anchor is a fraction of the bitmap's width from the left and of its height from
 * the bottom.
 */
public abstract class Marker extends TextureProvider {
    public interface StateListener {
        void onStateChanged(Marker marker, boolean textChanged);
    }

    private final float[] position;
    private final float[] anchor = new float[2];
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private String name;
    private String details;
    private boolean disabled;
    private boolean collision;
    private boolean showsCallout = true;
    private float weight = 1.0f;

    public Marker(float x, float y) {
        this(x, y, 0.5f, 0.5f);
    }

    public Marker(float x, float y, float anchorX, float anchorY) {
        position = new float[]{x, y};
        setAnchor(anchorX, anchorY);
    }

    public float[] getPosition() {
        return position;
    }

    public float[] getAnchor() {
        return anchor;
    }

    public void setAnchor(float x, float y) {
        anchor[0] = x;
        anchor[1] = y;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Colliding markers may be hidden where they overlap markers of more weight.
     */
    public void setCollision(boolean collision) {
        this.collision = collision;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setShowsCallout(boolean showsCallout) {
        this.showsCallout = showsCallout;
    }

    public boolean canBeSelected() {
        return true;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that the marker changed and must be drawn again.
     *
     * @param textChanged true when the bitmap itself changed, not only where it goes.
     */
    public void invalidate(boolean textChanged) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(this, textChanged);
        }
    }
}
