/*
 * Holds one position fix set in the constructor: the key of the map it lies on, a point and an
 * accuracy, with no setters to change them.
 */
package com.valrorio.meridian.location;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;

/**
 * A position fix: a point on a map, with its accuracy.
 */
public class MeridianLocation {
    private final EditorKey mapKey;
    private final PointF point;
    private final float accuracy;

    public MeridianLocation(EditorKey mapKey, PointF point, float accuracy) {
        this.mapKey = mapKey;
        // The PointF is stored as passed, not copied.
        this.point = point;
        this.accuracy = accuracy;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    public PointF getPoint() {
        return point;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
