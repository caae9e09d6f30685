/*
 * Draws a non-selectable pin marker: a tinted backing drawable with an icon inside and an optional
 * outlined, centred label below it, cached as one ARGB bitmap. The Builder gathers position, tint,
 * icon type and text from a placemark or from direct setters, and the constructor resolves colors,
 * sizes and drawables from resources. setText and setIconType each rebuild the geometry through
 * updateLayout, which sets drawable bounds, anchor and marker size. getBitmap then paints into
 * that size. Disabled placemarks get a disabled tint, a generic icon and a details string.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.math.MathUtils;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

public class SelectedPinMarker extends Marker {

    private final float fontSize;
    private final float maxTextWidth;
    private final int borderSize;
    private final int textColor;
    private final int outlineColor;
    private final Drawable backingDrawable;

    private Drawable iconDrawable;
    private StaticLayout outlineLayout;
    private StaticLayout textLayout;
    private Bitmap cachedBitmap;
    private String text;
    private Rect detailsBounds;

    /**
     * Loaded on first construction and shared by every instance.
     */
    private static Typeface semiBoldFont;

    private int tintColor;
    private String iconType;

    @Override
    public boolean canBeSelected() {
        return false;
    }

    public static class Builder {
        private final Context context;
        private float x = 0.0f;
        private float y = 0.0f;
        /**
         * Boxed so that build can tell an unset tint apart and substitute the default pin tint
         * resource.
         */
        private Integer tintColor = null;
        private String iconType = null;
        /**
         * Zero means the icon comes from iconType.
         */
        private int iconResId = 0;
        private String text = null;
        private String name = null;
        private String subtitle = null;
        private boolean disabled;

        public Builder(Context context) {
            this.context = context;
        }

        public SelectedPinMarker build() {
            if (this.tintColor == null) {
                this.tintColor = ContextCompat.getColor(this.context, R.color.mr_placemark_pin_tint);
            }

            return new SelectedPinMarker(this.context, this.x, this.y, this.tintColor, this.iconType, this.iconResId, this.text, this.name, this.disabled);
        }

        /**
         * Null is ignored. name falls back to the type name when the placemark has no name. For
         * types starting with label_, only the drawn text is upper-cased: the name Lobby gives
         * text LOBBY and keeps name Lobby.
         */
        public Builder setPlacemark(Placemark placemark) {
            if (placemark == null) {
                return this;
            }

            this.x = placemark.getX();
            this.y = placemark.getY();
            this.tintColor = placemark.getColor();
            this.iconType = placemark.getType();
            this.disabled = placemark.isDisabled();
            this.text = placemark.getName();
            this.name = this.text;

            if (Strings.isNullOrEmpty(this.text)) {
                this.name = placemark.getTypeName();
            }

            if (!Strings.isNullOrEmpty(placemark.getType()) && placemark.getType().startsWith("label_") && this.text != null) {
                this.text = this.text.toUpperCase();
            }

            return this;
        }

        public Builder setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setTintColor(int tintColor) {
            this.tintColor = tintColor;
            return this;
        }
    }

    /**
     * Sets weight Float.MAX_VALUE and no callout. The backing drawable is mutated so its tint does
     * not reach other users of that resource. It must exist before setTintColor, setText and
     * setIconType, which all read it.
     */
    private SelectedPinMarker(Context context, float x, float y, int tintColor, String iconType, int iconResId, String text, String displayName, boolean disabled) {
        super(x, y, 0.5f, 0.05f);
        setWeight(Float.MAX_VALUE);
        setShowsCallout(false);
        setName(displayName);
        setDisabled(disabled);
        if (disabled) {
            setDetails(context.getString(R.string.mr_disabled_text));
        }

        if (semiBoldFont == null) {
            semiBoldFont = FontUtil.getSemiBoldFont(context);
        }

        // isDisabled reads the value set by setDisabled above, so disabled pins use the disabled
        // tint for both text and backing.
        this.textColor = ContextCompat.getColor(context, isDisabled() ? R.color.mr_disabled_tint : R.color.mr_placemark_text_tint);
        this.outlineColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);
        this.fontSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_pin_font_size);
        this.borderSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
        this.maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_pin_text_max_width);
        this.backingDrawable = ContextCompat.getDrawable(context, R.drawable.mr_pin_marker_backing).mutate();
        if (isDisabled()) {
            setTintColor(ContextCompat.getColor(context, R.color.mr_disabled_tint));
        } else {
            setTintColor(tintColor);
        }
        // setText runs first. Its updateLayout returns early because iconDrawable is still null,
        // so the geometry is first computed in setIconType.
        setText(text);
        setIconType(context, iconType, iconResId);
    }

    /**
     * Example with a 40 by 48 backing and an 80 by 20 label: bounds become 80 by 68 with the label
     * below. The anchor y is 20/68 + 0.05, about 0.344, and the backing is moved right by 20 to be
     * centred. Without a label, setAnchor is not called.
     */
    private void updateLayout() {
        if (this.iconDrawable == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, this.backingDrawable.getIntrinsicWidth(), this.backingDrawable.getIntrinsicHeight());
        if (this.textLayout != null) {
            this.detailsBounds = new Rect(0, bounds.bottom, this.outlineLayout.getWidth(), bounds.bottom + this.outlineLayout.getHeight());
            bounds.union(this.detailsBounds);
            setAnchor(0.5f, ((float) this.detailsBounds.height() / (float) bounds.height()) + 0.05f);
        } else {
            this.detailsBounds = null;
        }

        Rect circleBounds = new Rect(0, 0, this.backingDrawable.getIntrinsicWidth(), this.backingDrawable.getIntrinsicHeight());
        if (bounds.width() > circleBounds.width()) {
            circleBounds.offset((int) ((bounds.width() - circleBounds.width()) / 2.0f), 0);
        }
        Rect iconBounds = new Rect();
        // The icon area is a square the backing's width on each side, inset by 0.1875 of that
        // width on every side. A 40 wide backing gives a 25 by 25 area from 7.5 to 32.5, moved
        // along with the backing. The icon is scaled to fit inside it, centred, and rounded
        // outward to whole pixels.
        RectF iconBoundsF = new RectF(0, 0, this.backingDrawable.getIntrinsicWidth(), this.backingDrawable.getIntrinsicWidth());
        iconBoundsF.inset(iconBoundsF.width() * 0.1875f, iconBoundsF.width() * 0.1875f);
        iconBoundsF.offset(circleBounds.left, 0.0f);
        RectF iconDrawableBoundsF = new RectF(0, 0, this.iconDrawable.getIntrinsicWidth(), this.iconDrawable.getIntrinsicHeight());
        Matrix iconBoundsMatrix = new Matrix();
        iconBoundsMatrix.setRectToRect(iconDrawableBoundsF, iconBoundsF, Matrix.ScaleToFit.CENTER);
        iconBoundsMatrix.mapRect(iconDrawableBoundsF);
        iconDrawableBoundsF.roundOut(iconBounds);

        this.backingDrawable.setBounds(circleBounds);
        this.iconDrawable.setBounds(iconBounds);

        // Adds two border widths on each side, matching the translate in getBitmap, so the label's
        // outline stroke is not cut at the edges.
        setSize(bounds.width() + this.borderSize * 4, bounds.height() + (this.borderSize * 4));
    }

    @Override
    public Bitmap getBitmap() {
        // The bitmap is reused until it is missing or recycled.
        if (this.cachedBitmap == null || this.cachedBitmap.isRecycled()) {
            int[] size = getSize();
            Bitmap b = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.save();
            c.translate(this.borderSize * 2, this.borderSize * 2);
            this.backingDrawable.draw(c);
            this.iconDrawable.draw(c);
            if (this.textLayout != null) {
                c.save();
                c.translate(detailsBounds.left, detailsBounds.top);
                // The stroked outline is drawn first and the filled text over it, leaving an
                // outline around each letter.
                this.outlineLayout.draw(c);
                this.textLayout.draw(c);
                c.restore();
            }
            c.restore();

            this.cachedBitmap = b;
        }

        return this.cachedBitmap;
    }

    /**
     * Disabled markers always get the generic icon in white at alpha 0x66, and their type is
     * overwritten. Otherwise a resource id above zero wins, then the glyph for the type, falling
     * back to the generic glyph when the type has none.
     */
    public void setIconType(Context context, String type, int iconResId) {
        this.iconType = type;

        TextPaint iconPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setTextSize(1200);
        if (isDisabled()) {
            iconPaint.setColor(0x66ffffff);
            this.iconType = "generic";
            this.iconDrawable = new MeridianIconDrawable(context, iconPaint, MeridianIconDrawable.TypeHandler.getStringForType(this.iconType));
        } else if (iconResId > 0) {
            this.iconDrawable = ResourcesCompat.getDrawable(context.getResources(), iconResId, null);
        } else {
            String typeString = MeridianIconDrawable.TypeHandler.getStringForType(type);
            if (typeString == null) {
                typeString = MeridianIconDrawable.TypeHandler.getStringForType("generic");
            }

            this.iconDrawable = new MeridianIconDrawable(context, iconPaint, typeString);
        }

        updateLayout();

        // Only a marker that has already produced a bitmap is invalidated; setters run from the
        // constructor skip this.
        if (this.cachedBitmap != null) {
            invalidate(true);
        }
    }

    /**
     * Builds two layouts from the same text and width: a stroke outline twice the border wide with
     * round joins, and a fill in textColor. Null or empty text removes the label.
     */
    public void setText(String text) {
        this.text = text;

        if (!Strings.isNullOrEmpty(text)) {
            TextPaint outlineTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            outlineTextPaint.setTextSize(this.fontSize);
            outlineTextPaint.setTypeface(semiBoldFont);
            outlineTextPaint.setStyle(Paint.Style.STROKE);
            outlineTextPaint.setStrokeJoin(Paint.Join.ROUND);
            outlineTextPaint.setStrokeWidth(borderSize * 2);
            outlineTextPaint.setColor(this.outlineColor);
            int currentWidth = (int) Math.ceil(outlineTextPaint.measureText(text));
            int minWidth = this.backingDrawable.getIntrinsicWidth();
            int maxWidth = (int) this.maxTextWidth;
            // The width is the measured text clamped between the backing width and the maximum.
            // With a 40 backing and a 120 maximum, text measuring 150 wraps at 120, and text
            // measuring 20 is laid out 40 wide.
            int targetWidth = (int) MathUtils.clamp(currentWidth, minWidth, maxWidth);
            this.outlineLayout = StaticLayout.Builder.obtain(text, 0, text.length(), outlineTextPaint, targetWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setTextSize(this.fontSize);
            textPaint.setTypeface(semiBoldFont);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(this.textColor);
            this.textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, targetWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            // Both are cleared together, because updateLayout and getBitmap test only textLayout
            // and then also use outlineLayout.
            this.textLayout = null;
            this.outlineLayout = null;
        }

        updateLayout();

        if (this.cachedBitmap != null) {
            invalidate(true);
        }
    }

    /**
     * SRC_IN replaces the color of the backing's visible pixels with the tint while keeping its
     * shape. Android Q and later use BlendModeColorFilter; older versions use the deprecated
     * PorterDuff overload.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backingDrawable.setColorFilter(new BlendModeColorFilter(this.tintColor, BlendMode.SRC_IN));
        } else {
            //noinspection deprecation
            backingDrawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
        }

        if (this.cachedBitmap != null) {
            invalidate(true);
        }
    }
}
