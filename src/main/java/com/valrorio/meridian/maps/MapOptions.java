package com.valrorio.meridian.maps;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Options for the look of a {@link MapView} and its controls.
 */
public class MapOptions implements Serializable {
    public int ACCENT_COLOR = Color.parseColor("#FF2E7CBE");

    /**
     * Placemark label size in dp; 0 keeps the default size.
     */
    public float PLACEMARK_FONT_SIZE = 0;

    private MapOptions() {}

    public static MapOptions getDefaultOptions() {
        return new MapOptions();
    }
}
