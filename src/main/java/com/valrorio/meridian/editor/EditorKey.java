package com.valrorio.meridian.editor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names an object of the maps API by its id and the key of the object that holds it: a map's
 * parent is its app, a placemark's parent is its map.
 */
public class EditorKey implements Serializable {
    private final String id;
    private final EditorKey parent;

    public EditorKey(String id) {
        this(id, null);
    }

    public EditorKey(String id, EditorKey parent) {
        this.id = id;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public EditorKey getParent() {
        return parent;
    }

    /**
     * @return the JSON form that {@link #fromJSON(String)} reads, parents nested.
     */
    public String toJSON() {
        return toJSONObject().toString();
    }

    private JSONObject toJSONObject() {
        try {
            final JSONObject ret = new JSONObject().put("id", id);
            return parent == null ? ret : ret.put("parent", parent.toJSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static EditorKey fromJSON(String json) throws JSONException {
        return fromJSONObject(new JSONObject(json));
    }

    private static EditorKey fromJSONObject(JSONObject json) throws JSONException {
        return new EditorKey(json.getString("id"),
                json.has("parent") ? fromJSONObject(json.getJSONObject("parent")) : null);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EditorKey)) {
            return false;
        }
        final EditorKey other = (EditorKey) o;
        return id.equals(other.id) && Objects.equals(parent, other.parent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, parent);
    }
}
