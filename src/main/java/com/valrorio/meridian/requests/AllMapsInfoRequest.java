/*
 * Builds the GET for one app's maps and turns each page's results array into MapInfo objects keyed
 * under that app; MeridianJSONRequest does the fetching and paging.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all maps of an app; each page reaches the listener as a List of {@link MapInfo}.
 */
public class AllMapsInfoRequest extends MeridianJSONRequest {
    private final EditorKey appKey;

    private AllMapsInfoRequest(Builder builder) {
        // setAppKey must be called before build, since the path is made from the key's id.
        super("apps/" + builder.appKey.getId() + "/maps", builder);
        appKey = builder.appKey;
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        // A page without a results array throws JSONException, which ends the request in onError.
        final JSONArray results = json.getJSONArray("results");
        final List<MapInfo> maps = new ArrayList<>(results.length());
        for (int i = 0; i < results.length(); i++) {
            // Each map, and its group key if any, gets the app key as parent.
            maps.add(MapInfo.fromJSON(results.getJSONObject(i), appKey));
        }
        return maps;
    }

    public static class Builder extends MeridianRequest.Builder<Builder> {
        private EditorKey appKey;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public AllMapsInfoRequest build() {
            return new AllMapsInfoRequest(this);
        }
    }
}
