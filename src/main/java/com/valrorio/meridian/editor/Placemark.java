/*
 * Holds one placemark read from an API JSON object; fromJSON is the only way to make one, and no
 * field changes after that.
 */
package com.valrorio.meridian.editor;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of interest on a map, as the maps API describes it.
 */
public class Placemark {
    private final String name;
    private final String type;
    private final String typeName;
    private final float x;
    private final float y;
    private final int color;
    private final boolean disabled;
    private final boolean hideOnMap;

    private Placemark(JSONObject json) throws JSONException {
        // Missing text keys give empty strings, not null.
        name = json.optString("name");
        type = json.optString("type");
        typeName = json.optString("type_name");
        // x and y are required: getDouble throws JSONException when either is missing or not a
        // number, and the double is narrowed to float.
        x = (float) json.getDouble("x");
        y = (float) json.getDouble("y");
        // Without a color key the placemark takes the same value MapOptions uses for its accent
        // color; a string Color.parseColor cannot read throws IllegalArgumentException.
        color = Color.parseColor(json.optString("color", "#FF2E7CBE"));
        // Missing flags read as false.
        disabled = json.optBoolean("disabled");
        hideOnMap = json.optBoolean("hide_on_map");
    }

    /**
     * Reads a placemark from the API's JSON; keys are named after the getters.
     */
    public static Placemark fromJSON(JSONObject json) throws JSONException {
        return new Placemark(json);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isHideOnMap() {
        return hideOnMap;
    }
}
