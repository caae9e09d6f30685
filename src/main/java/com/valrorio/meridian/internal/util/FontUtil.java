/*
 * Loads the SDK's regular, semibold and bold faces from its font resources through
 * ResourcesCompat, which also handles font resources on older Android versions.
 */
package com.valrorio.meridian.internal.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.valrorio.meridian.R;

/**
 * The SDK's text faces, loaded from its font resources.
 */
public final class FontUtil {
    /**
     * Only static helpers; no instances are made.
     */
    private FontUtil() {}

    public static Typeface getFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.mr_open_sans_regular);
    }

    public static Typeface getSemiBoldFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.mr_open_sans_semibold);
    }

    public static Typeface getBoldFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.mr_open_sans_bold);
    }
}
