package com.valrorio.meridian.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.valrorio.meridian.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A placemark type's icon: one glyph of the map icon font, scaled to the drawable's bounds. Its
 * intrinsic size is the glyph's size at the paint's text size.
 */
public class MeridianIconDrawable extends Drawable {
    private final TextPaint paint;
    private final String glyph;
    private final Rect glyphBounds = new Rect();

    public MeridianIconDrawable(Context context, TextPaint paint, String glyph) {
        this.paint = new TextPaint(paint);
        this.paint.setTypeface(ResourcesCompat.getFont(context, R.font.mr_map_icons));
        this.glyph = glyph;
        this.paint.getTextBounds(glyph, 0, glyph.length(), glyphBounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return glyphBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return glyphBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (glyphBounds.isEmpty() || bounds.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) glyphBounds.width(), bounds.height() / (float) glyphBounds.height());
        canvas.drawText(glyph, -glyphBounds.left, -glyphBounds.top, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Maps placemark types to their glyphs in the map icon font.
     */
    public static class TypeHandler {
        private static final Map<String, String> GLYPHS = new HashMap<>();

        static {
            GLYPHS.put("generic", "\u25CF");
            GLYPHS.put("restroom", "\u25A0");
            GLYPHS.put("elevator", "\u25B2");
            GLYPHS.put("stairs", "\u25C6");
            GLYPHS.put("cafe", "\u2605");
            GLYPHS.put("exit", "\u25B6");
        }

        /**
         * @return the glyph for the type, or null for a type with no icon.
         */
        public static String getStringForType(String type) {
            return GLYPHS.get(type);
        }
    }
}
