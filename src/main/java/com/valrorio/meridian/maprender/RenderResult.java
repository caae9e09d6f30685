/*
 * Holds one rendered JSON string and compares it with a single static cached copy, so callers can
 * tell whether a frame's result changed since the last call to cache(). Comparisons return 0 for
 * "same" and 1 for "different".
 */
package com.valrorio.meridian.maprender;

import com.valrorio.meridian.util.Strings;

public class RenderResult {
    private int revision = 0;
    public String json;

    /**
     * One instance shared by all RenderResult objects; cache() overwrites it in place rather than
     * replacing it.
     */
    private static RenderResult cachedResult;

    /**
     * Null and empty strings count as equal. Two non-empty strings are compared only by hashCode,
     * so equal strings whose hash is 0 still report 1.
     */
    private int compareJson(RenderResult b) {
        if (b == null) {
            return (json == null || json.length() == 0) ? 0 : 1;
        }
        if (json != null && json.length() > 0 &&
                b.json != null && b.json.length() > 0) {
            final int aHash = json.hashCode();
            final int bHash = b.json.hashCode();
            return (aHash != 0 && aHash == bHash) ? 0 : 1;
        } else if (Strings.isNullOrEmpty(json) && Strings.isNullOrEmpty(b.json)) {
            return 0;
        } else {
            return 1;
        }
    }

    public void cache() {
        if (cachedResult == null) {
            cachedResult = new RenderResult();
        }

        cachedResult.json = json;
        cachedResult.revision = revision;
    }

    public int compare(RenderResult b) {
        return this.compareJson(b);
    }

    public int compareWithCache() {
        return compare(cachedResult);
    }

    @Override
    public String toString() {
        // The text depends on the shared cache, so it can change without this object changing.
        return "RenderResult{" +
                "json:" + json +
                ", compare:" + compareWithCache() +
                '}';
    }
}
