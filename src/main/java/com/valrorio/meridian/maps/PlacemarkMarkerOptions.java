/*
 * Holds marker styling seeded from a placemark: its color as both fill and stroke, text size 12,
 * z-index -1 and visible. Only the text size can be read or changed.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.Placemark;

import java.io.Serializable;

public class PlacemarkMarkerOptions implements Serializable {
    private int fillColor;
    private int strokeColor;
    private float textSize;
    private int zIndex = -1;
    private boolean visible = true;

    /**
     * A null placemark leaves the colors and the text size at zero.
     */
    private PlacemarkMarkerOptions(Placemark placemark) {
        if (placemark != null) {
            fillColor = placemark.getColor();
            strokeColor = placemark.getColor();
            textSize = 12.0f;
        }
    }

    public static PlacemarkMarkerOptions fromPlacemark(Placemark placemark) {
        return new PlacemarkMarkerOptions(placemark);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSizeInDP(float textSize) {
        this.textSize = textSize;
    }
}
