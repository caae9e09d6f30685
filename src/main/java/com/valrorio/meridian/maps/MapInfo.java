package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One map (a floor) of an app, with the map group (building) it belongs to, if any.
 */
public class MapInfo {
    private final EditorKey key;
    private final EditorKey groupKey;
    private final String name;
    private final String groupName;
    private final String levelLabel;
    private final int level;

    private MapInfo(JSONObject json, EditorKey appKey) throws JSONException {
        key = new EditorKey(json.getString("id"), appKey);
        groupKey = json.has("group_id") ? new EditorKey(json.getString("group_id"), appKey) : null;
        name = json.optString("name");
        groupName = json.optString("group_name");
        levelLabel = json.optString("level_label");
        level = json.optInt("level");
    }

    /**
     * Reads a map of the given app from the API's JSON; keys are named after the getters.
     */
    public static MapInfo fromJSON(JSONObject json, EditorKey appKey) throws JSONException {
        return new MapInfo(json, appKey);
    }

    public EditorKey getKey() {
        return key;
    }

    /**
     * @return the key of the map's group, or null for a map in no group.
     */
    public EditorKey getGroupKey() {
        return groupKey;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLevelLabel() {
        return levelLabel;
    }

    public int getLevel() {
        return level;
    }
}
