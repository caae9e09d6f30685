/*
 * Holds the colors and a placement flag for the directions UI as public mutable fields, starting
 * from fixed defaults. An instance comes from getDefaultOptions or the copy constructor.
 * fromAttributes can then overwrite each field from the MapView styled attributes given in a
 * layout, and set copies all fields from another instance, which is how the copy constructor fills
 * itself.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.valrorio.meridian.R;

import java.io.Serializable;

/**
 * A set of options for configuring the directions UI of a {@link com.valrorio.meridian.maps.MapView}.
 *
 */
public class DirectionsOptions implements Serializable {
    /**
     * These defaults are parsed once when the class loads. fromAttributes reuses them as
     * fallbacks, so a missing attribute yields the same value a fresh instance has.
     */
    private static final int BLUE_COLOR             = Color.parseColor("#FF2E7CBE");
    private static final int NEAR_BLACK_COLOR       = Color.parseColor("#FF111111");
    private static final int WHITE_COLOR            = Color.parseColor("#FFFFFFFF");
    private static final int TRANSLUCENT_WHITE_COLOR  = Color.parseColor("#E6FFFFFF");
    private static final int ORANGE_COLOR           = Color.parseColor("#FFFF4C00");

    
    public int DIRECTIONS_CALLOUT_COLOR = WHITE_COLOR;
    
    public int DIRECTIONS_SLIDE_COLOR = NEAR_BLACK_COLOR;
    
    public int DIRECTIONS_INSTRUCTIONS_TEXT_COLOR = WHITE_COLOR;
    
    public int ROUTE_OVERVIEW_BUTTON_COLOR = TRANSLUCENT_WHITE_COLOR;
    
    public int ROUTE_OVERVIEW_BUTTON_TEXT_COLOR = BLUE_COLOR;
    
    public int END_ROUTE_BUTTON_COLOR = ORANGE_COLOR;
    
    public int END_ROUTE_BUTTON_TEXT_COLOR = WHITE_COLOR;
    
    public int REORIENTATION_BANNER_COLOR = BLUE_COLOR;
    
    /**
     * The only option that is not a color; it defaults to false.
     */
    public boolean DIRECTIONS_INSTRUCTIONS_ON_TOP = false;
    
    /**
     * Private, so new instances come only from getDefaultOptions or the copy constructor.
     */
    private DirectionsOptions() {}

    public static DirectionsOptions getDefaultOptions() {
        return new DirectionsOptions();
    }

    /**
     * Reads the directions options from the MapView attributes.
     */
    public void fromAttributes(Context context, AttributeSet attrs) {
        // With no attributes or no context, every field keeps its current value.
        if (null == attrs || null == context) {
            return;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MapView, 0, 0);
        try {
            // Each color falls back to its fixed default rather than the field's current value, so
            // a missing attribute resets a color that was changed earlier. The boolean, by
            // contrast, falls back to its current value.
            DIRECTIONS_CALLOUT_COLOR =               a.getColor(R.styleable.MapView_directionsCalloutColor,             WHITE_COLOR);
            DIRECTIONS_SLIDE_COLOR =                 a.getColor(R.styleable.MapView_directionsSlideColor,           NEAR_BLACK_COLOR);
            ROUTE_OVERVIEW_BUTTON_COLOR =         a.getColor(R.styleable.MapView_routeOverviewButtonColor,           TRANSLUCENT_WHITE_COLOR);
            ROUTE_OVERVIEW_BUTTON_TEXT_COLOR =    a.getColor(R.styleable.MapView_routeOverviewButtonTextColor,   BLUE_COLOR);
            END_ROUTE_BUTTON_COLOR =              a.getColor(R.styleable.MapView_endRouteButtonColor,                   ORANGE_COLOR);
            END_ROUTE_BUTTON_TEXT_COLOR =         a.getColor(R.styleable.MapView_endRouteButtonTextColor,           WHITE_COLOR);
            REORIENTATION_BANNER_COLOR =              a.getColor(R.styleable.MapView_reorientationBannerColor,            BLUE_COLOR);
            DIRECTIONS_INSTRUCTIONS_ON_TOP =            a.getBoolean(R.styleable.MapView_directionsInstructionsOnTop,  DIRECTIONS_INSTRUCTIONS_ON_TOP);
            DIRECTIONS_INSTRUCTIONS_TEXT_COLOR =         a.getColor(R.styleable.MapView_directionsInstructionsTextColor,                            WHITE_COLOR);
        } finally {
            // The TypedArray must be recycled after reading, and the finally block ensures this
            // also happens when a read throws.
            a.recycle();
        }
    }

    /**
     * Copies all nine fields, so the copy constructor produces a full match of base. A null other
     * throws NullPointerException.
     */
    public void set(final DirectionsOptions other) {
        DIRECTIONS_CALLOUT_COLOR = other.DIRECTIONS_CALLOUT_COLOR;
        DIRECTIONS_SLIDE_COLOR = other.DIRECTIONS_SLIDE_COLOR;
        ROUTE_OVERVIEW_BUTTON_COLOR = other.ROUTE_OVERVIEW_BUTTON_COLOR;
        ROUTE_OVERVIEW_BUTTON_TEXT_COLOR = other.ROUTE_OVERVIEW_BUTTON_TEXT_COLOR;
        END_ROUTE_BUTTON_COLOR = other.END_ROUTE_BUTTON_COLOR;
        END_ROUTE_BUTTON_TEXT_COLOR = other.END_ROUTE_BUTTON_TEXT_COLOR;
        REORIENTATION_BANNER_COLOR = other.REORIENTATION_BANNER_COLOR;
        DIRECTIONS_INSTRUCTIONS_ON_TOP = other.DIRECTIONS_INSTRUCTIONS_ON_TOP;
        DIRECTIONS_INSTRUCTIONS_TEXT_COLOR = other.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR;

    }

    public DirectionsOptions(final DirectionsOptions base) {
        set(base);
    }
}
