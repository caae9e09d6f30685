/*
 * Base for objects that supply a bitmap to the native renderer. Each instance gets an id from a
 * static counter, and getSize hands out the internal size array itself, so writing to it changes
 * this provider's size.
 */
package com.valrorio.meridian.maprender;

import android.graphics.Bitmap;

public abstract class TextureProvider {
    private final long uniqueId;
    private final int[] size;

    private static long nextId = 0;

    protected TextureProvider() {
        // Ids count up from 0 in construction order and are never reused.
        uniqueId = nextId++;
        size = new int[2];
    }

    public final long getId() {
        return uniqueId;
    }

    public abstract Bitmap getBitmap();

    public int[] getSize() {
        return size;
    }

    public void setSize(int width, int height) {
        size[0] = width;
        size[1] = height;
    }
}
