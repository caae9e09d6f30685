package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a map's placemarks; each page reaches the listener as a List of {@link Placemark}.
 */
public class PlacemarksRequest extends MeridianJSONRequest {

    private PlacemarksRequest(Builder builder) {
        super("apps/" + builder.mapKey.getParent().getId() + "/maps/" + builder.mapKey.getId() + "/placemarks", builder);
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        final JSONArray results = json.getJSONArray("results");
        final List<Placemark> placemarks = new ArrayList<>(results.length());
        for (int i = 0; i < results.length(); i++) {
            placemarks.add(Placemark.fromJSON(results.getJSONObject(i)));
        }
        return placemarks;
    }

    public static class Builder extends MeridianRequest.Builder<Builder> {
        private EditorKey mapKey;

        /**
         * @param mapKey the map's key; its parent is the app's key.
         */
        public Builder setMapKey(EditorKey mapKey) {
            this.mapKey = mapKey;
            return this;
        }

        public PlacemarksRequest build() {
            return new PlacemarksRequest(this);
        }
    }
}
