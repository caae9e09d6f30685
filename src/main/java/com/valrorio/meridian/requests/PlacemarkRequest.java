/*
 * Fetches a single placemark. The builder gathers an app key and a placemark id, the constructor
 * turns them into the relative path apps/{app id}/placemarks/{placemark id}, and parse converts
 * the returned JSON object into a Placemark.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one placemark of an app; it reaches the listener as a {@link Placemark}.
 */
public class PlacemarkRequest extends MeridianJSONRequest {

    private PlacemarkRequest(Builder builder) {
        // Both values must be set before build. Without an app key, getId is called on null here
        // and throws a NullPointerException.
        super("apps/" + builder.appKey.getId() + "/placemarks/" + builder.placemarkId, builder);
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        // The whole response body is the placemark object itself, not a results array as in the
        // list request.
        return Placemark.fromJSON(json);
    }

    public static class Builder extends MeridianRequest.Builder<Builder> {
        private String placemarkId;
        private EditorKey appKey;

        public Builder setPlacemarkID(String placemarkId) {
            this.placemarkId = placemarkId;
            return this;
        }

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public PlacemarkRequest build() {
            return new PlacemarkRequest(this);
        }
    }
}
