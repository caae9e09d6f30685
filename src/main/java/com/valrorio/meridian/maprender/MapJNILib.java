/*
 * Declares the Java side of the native map renderer: a set of static native entry points into the
 * shared library that is loaded once when this class is first initialised. The class is abstract
 * and every method is static and package-private, so only code in this package calls into the
 * renderer through it.
 */
package com.valrorio.meridian.maprender;

import com.valrorio.meridian.maps.Transaction;

public abstract class MapJNILib {
    static {
        // The static initializer runs before any native method here can be called, so the library
        // is bound before first use; if it cannot be found, class initialisation fails and every
        // later call fails with it.
        System.loadLibrary("meridianmap-shared");
    }

    static native void setBackgroundColor(int color);

    static native void setTransform(float[] transformMat);

    static native void setMapScale(float scale);

    static native void onSurfaceCreated();

    static native void onSurfaceChanged(int width, int height);

    static native boolean onDrawFrame(boolean rendering, RenderResult resultOut);

    static native void commitTransaction(Transaction transaction);

    static native boolean onMapChanged(String mapUrl);

    static native long setAccuracyTexture(TextureProvider texture);

    static native long setLocationTexture(TextureProvider texture);

    static native void onPause();

    static native void setLocationDot(float x, float y, float a, float r, float accuracy, int heading_enabled);

    static native void clearLocationDot();

    static native boolean setDirectionPath(float[][] path);

    static native void clearDirectionPath();

    static native boolean setDirectionStep(int stepIndex);

    static native void setDirectionPathOptions(int color, int showDots, float textureRepeat);

    static native long hitTest(float x, float y);

    static native float[] getMapRect();

    static native void clearMarkers();
}
