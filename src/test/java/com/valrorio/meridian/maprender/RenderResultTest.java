/*
 * Checks RenderResult against a cache shared between instances. compareWithCache gives 0 when a
 * result's json equals the last one cached, and 1 when it differs.
 */
package com.valrorio.meridian.maprender;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RenderResultTest {
    private static RenderResult result(String json) {
        final RenderResult result = new RenderResult();
        result.json = json;
        return result;
    }

    @Test
    public void comparesWithTheLastCachedResult() {
        result("{\"markers\":[1]}").cache();
        assertEquals(0, result("{\"markers\":[1]}").compareWithCache());
        assertEquals(1, result("{\"markers\":[2]}").compareWithCache());
        assertEquals(1, result(null).compareWithCache());

        // Once an empty string is cached, a null json compares as equal, while "{}" still counts
        // as changed.
        result("").cache();
        assertEquals(0, result(null).compareWithCache());
        assertEquals(1, result("{}").compareWithCache());
    }
}
