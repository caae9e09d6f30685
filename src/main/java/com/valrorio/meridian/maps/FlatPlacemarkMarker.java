/*
 * Draws a map placemark as one bitmap: either an icon on a tinted backing with a semi-bold label
 * below it, or a bold label alone when there is no icon. The Builder gathers values from a
 * placemark and passes them to the constructor. The constructor applies tint, text and icon, then
 * runs one layout pass. That pass sets the marker's anchor and size, and getBitmap draws at that
 * size and caches the result. Setters rebuild state and invalidate the cached drawing once one
 * exists.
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
import androidx.core.math.MathUtils;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

public class FlatPlacemarkMarker extends Marker {
    /**
     * Loaded from the first marker's context and then shared by every marker.
     */
    private static Typeface boldFont;
    private static Typeface semiBoldFont;

    private final int textColor;
    private final int labelTextColor;
    private final int outlineColor;
    private final int borderSize;
    /**
     * Upper bound, in pixels, on label layout width; longer text wraps.
     */
    private final float maxTextWidth;

    // Rect to hold label size
    private Rect labelBounds;

    // Layout of text fills and outlines
    private StaticLayout fillLayout;
    private StaticLayout strokeLayout;
    private StaticLayout boldFillLayout;
    private StaticLayout boldStrokeLayout;

    // Icon drawables
    private MeridianIconDrawable iconDrawable;
    /**
     * mutate() gives this marker its own drawable state, so its colour filter does not tint other
     * uses of the same resource.
     */
    private final Drawable backingDrawable;

    /**
     * Drawn lazily by getBitmap and reused until it is recycled.
     */
    private Bitmap cachedBitmap;
    private float textSize;
    private String text;
    private String iconType;
    private int tintColor;

    /**
     * Stays false while setText and setIconType run in the constructor, so updateLayout skips
     * until every field is set; the constructor then lays out once.
     */
    private boolean constructed;

    private FlatPlacemarkMarker(
            final Context context,
            final float locationX, final float locationY,
            final int color,
            final String iconType,
            final String name,
            final String displayName,
            final boolean disabled,
            final float textSize) {
        // Starts with a centred anchor; updateLayout replaces it.
        super(locationX, locationY, 0.5f, 0.5f);
        setCollision(true);
        // The marker name is the display name, while the name argument becomes the drawn label
        // text.
        setName(displayName);
        setDisabled(disabled);

        if (disabled) {
            setDetails(context.getString(R.string.mr_disabled_text));
        }

        if (semiBoldFont == null) {
            semiBoldFont = FontUtil.getSemiBoldFont(context);
        }

        if (boldFont == null) {
            boldFont = FontUtil.getBoldFont(context);
        }

        textColor = ContextCompat.getColor(context,
                disabled ? R.color.mr_disabled_tint : R.color.mr_placemark_text_tint);

        labelTextColor = ContextCompat.getColor(context, R.color.mr_placemark_label_text_tint);
        outlineColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);

        // A text size of 0 selects the default dimension; any other value is treated as dp and
        // converted to pixels.
        this.textSize = textSize != 0.0f
                ? Dev.get().dpToPix(textSize)
                : context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_font_size);
        borderSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);

        maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_text_max_width);

        // Must be set before setText, which clamps label width to this drawable's intrinsic width.
        backingDrawable = ContextCompat.getDrawable(context, R.drawable.mr_marker_backing).mutate();

        // A disabled marker ignores the colour it was given.
        if (disabled) {
            setTintColor(ContextCompat.getColor(context, R.color.mr_disabled_tint));
        } else {
            setTintColor(color);
        }
        // setText needs textSize, borderSize, the fonts and the backing drawable already assigned,
        // and setIconType reads the disabled flag set above.
        setText(name);
        setIconType(context, iconType);

        constructed = true;

        updateLayout();
    }

    /**
     * Stacks the icon box on top and the label under it. When the label is wider, the icon is
     * centred over it. Example: a 40x40 backing and a 100x30 label give a 100x70 box, label
     * (0,40,100,70), and icon shift (100-40)/2 = 30.
     */
    private void updateLayout() {
        if (!constructed) {
            return;
        }

        Rect totalSize = new Rect();
        if (iconDrawable != null) {
            totalSize.union(0, 0,
                    backingDrawable.getIntrinsicWidth(),
                    backingDrawable.getIntrinsicHeight());
        }

        int textWidth = 0;
        int textHeight = 0;

        labelBounds = null;
        // With an icon, the semi-bold layouts are measured; with no icon, the bold ones are. Empty
        // text leaves both null, so no label is measured.
        if (iconDrawable != null || boldFillLayout == null) {
            // Make a label hitbox that matches the text dimensions
            if (fillLayout != null && strokeLayout != null) {
                textWidth = strokeLayout.getWidth();
                textHeight = strokeLayout.getHeight();
            }
        } else {
            textWidth = boldStrokeLayout.getWidth();
            textHeight = boldStrokeLayout.getHeight();
        }

        // A label rectangle exists only when both dimensions are positive; otherwise labelBounds
        // stays null.
        if (textHeight > 0 && textWidth > 0) {
            labelBounds = new Rect(0,
                    totalSize.bottom, // just under the icon
                    textWidth,
                    totalSize.bottom + textHeight);
            totalSize.union(labelBounds);
        }

        if (iconDrawable != null) {
            Rect iconDestSize = new Rect(0,
                    0,
                    backingDrawable.getIntrinsicWidth(),
                    backingDrawable.getIntrinsicHeight());

            if (totalSize.width() > iconDestSize.width()) {
                int dx = (int) ((totalSize.width() - iconDestSize.width()) / 2f);
                iconDestSize.offset(dx, 0);
            }

            Rect center = new Rect();
            // Both sides use the width, so the target is a square at the top of the backing. With
            // a 40-pixel width, an inset of 7.5 on each side leaves a 25-pixel square.
            RectF centerDest = new RectF(0, 0,
                    backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicWidth());
            // inset by 18.75% of the width on each side
            float dInsetX = centerDest.width() * 0.1875f;
            float dInsetY = centerDest.width() * 0.1875f;
            centerDest.inset(dInsetX, dInsetY);
            centerDest.offset(iconDestSize.left, iconDestSize.top);

            RectF iconBounds = new RectF(0, 0,
                    iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            // Scales the icon to fit that square with its aspect ratio kept and centred, then
            // rounds outward to whole pixels.
            matrix.setRectToRect(iconBounds, centerDest, Matrix.ScaleToFit.CENTER);
            matrix.mapRect(iconBounds);
            iconBounds.roundOut(center);

            backingDrawable.setBounds(iconDestSize);
            iconDrawable.setBounds(center);
        }

        if (iconDrawable != null && labelBounds != null) {
            // Example: a 40-pixel-tall backing in 70 pixels of content gives an anchor y of 1 -
            // 20/70 ≈ 0.714.
            setAnchor(0.5f, 1.0f - (backingDrawable.getIntrinsicHeight() / 2f) / totalSize.height());
        } else {
            setAnchor(0.5f, 0.5f);
        }

        // add a border around the total size
        setSize(totalSize.width() + borderSize * 4, totalSize.height() + borderSize * 4);
    }

    @Override
    public Bitmap getBitmap() {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            int[] size = getSize();
            // A size with one zero dimension still reaches createBitmap; the exception it throws
            // is caught below and null is returned.
            if (size[0] > 0 || size[1] > 0) {
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                } catch (Exception | OutOfMemoryError e) {
                    return null;
                }

                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                // leave room for the border around the content
                canvas.translate(borderSize * 2, borderSize * 2);
                if (iconDrawable != null) {
                    backingDrawable.draw(canvas);
                    iconDrawable.draw(canvas);

                    // Outline strokes are drawn before the fill so the fill paints over the inner
                    // half of the outline.
                    if (fillLayout != null) {
                        canvas.save();
                        canvas.translate(labelBounds.left, labelBounds.top);
                        strokeLayout.draw(canvas);
                        fillLayout.draw(canvas);
                        canvas.restore();
                    }
                } else if (boldFillLayout != null) {
                    canvas.save();
                    canvas.translate(labelBounds.left, labelBounds.top);
                    boldStrokeLayout.draw(canvas);
                    boldFillLayout.draw(canvas);
                    canvas.restore();
                }
                canvas.restore();
                cachedBitmap = bitmap;
            }
        }

        return cachedBitmap;
    }

    public void setIconType(Context context, final String type) {
        iconType = type;

        // The icon paint is white; disabled markers get translucent white instead.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(1200.0f);

        if (isDisabled()) {
            paint.setColor(0x66FFFFFF);
            // A disabled marker always shows the generic icon, whatever type was asked for.
            iconType = "generic";
        }

        String iconPath = MeridianIconDrawable.TypeHandler.getStringForType(iconType);
        // An unknown type yields no icon path, which turns the marker into a bold text-only label
        // at the next layout.
        iconDrawable = iconPath == null ? null : new MeridianIconDrawable(context, paint, iconPath);
        updateLayout();
        // Invalidation only matters once a bitmap has been drawn; during construction none exists.
        if (cachedBitmap != null) {
            invalidate(true);
        }
    }

    /**
     * Builds four layouts from the text. Semi-bold stroke and fill in textColor are used under an
     * icon; bold stroke and fill in labelTextColor are used for text-only labels.
     */
    public void setText(final String text) {
        this.text = text;
        fillLayout = null;
        strokeLayout = null;
        boldFillLayout = null;

        if (!Strings.isNullOrEmpty(text)) {
            TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            strokePaint.setTextSize(textSize);
            strokePaint.setTypeface(semiBoldFont);
            strokePaint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the glyph edges, so this width puts borderSize of outline
            // outside each glyph.
            strokePaint.setStrokeWidth(borderSize * 2);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(outlineColor);
            // Width is clamped between the backing width and maxTextWidth. Example: text measuring
            // 30 pixels with a 40-pixel backing lays out 40 wide; text measuring 500 with a 200
            // maximum wraps at 200.
            int width = (int) MathUtils.clamp(
                    (int) Math.ceil(strokePaint.measureText(text)),
                    backingDrawable.getIntrinsicWidth(),
                    maxTextWidth);

            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), strokePaint, width);

            strokeLayout = builder
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();

            TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            fillPaint.setTextSize(textSize);
            fillPaint.setTypeface(semiBoldFont);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(textColor);

            // The fill reuses the stroke width so both layouts break lines at the same places and
            // line up exactly.
            builder = StaticLayout.Builder.obtain(text, 0, text.length(), fillPaint, width);
            fillLayout = builder
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();

            // also make bold layouts
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            strokePaint.setTextSize(textSize);
            strokePaint.setTypeface(boldFont);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(borderSize * 2);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(outlineColor);
            // Measured again because bold glyphs are wider than semi-bold ones.
            width = (int) MathUtils.clamp(
                    (int) Math.ceil(strokePaint.measureText(text)),
                    backingDrawable.getIntrinsicWidth(),
                    maxTextWidth);

            builder = StaticLayout.Builder.obtain(text, 0, text.length(), strokePaint, width);

            boldStrokeLayout = builder
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();

            fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            fillPaint.setTextSize(textSize);
            fillPaint.setTypeface(boldFont);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(labelTextColor);

            builder = StaticLayout.Builder.obtain(text, 0, text.length(), fillPaint, width);
            boldFillLayout = builder
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
        }

        updateLayout();
        if (cachedBitmap != null) {
            invalidate(true);
        }
    }

    /**
     * SRC_IN keeps the backing's alpha shape and replaces its colour. Android Q and later use the
     * BlendMode filter; older versions use the PorterDuff form.
     */
    public void setTintColor(int color) {
        tintColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backingDrawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
        } else {
            //noinspection deprecation
            backingDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (cachedBitmap != null) {
            invalidate(true);
        }
    }

    /**
     * Collects marker values; any not set keep the defaults from the constructor.
     */
    public static class Builder {
        private final Context context;
        private float positionX;
        private float positionY;
        private Integer color;
        private String type;
        private String name;
        private String displayName;
        private boolean disabled;
        private float textSize;

        public Builder(final Context context) {
            this.context = context;
            positionX = 0;
            positionY = 0;
            color = null;
            type = null;
            name = null;
            displayName = null;
            textSize = 0;
        }

        public FlatPlacemarkMarker build() {
            // A colour left unset falls back to the default placemark tint when build runs.
            if (color == null) {
                color = ContextCompat.getColor(context, R.color.mr_placemark_tint);
            }

            return new FlatPlacemarkMarker(context, positionX, positionY, color, type, name, displayName, disabled, textSize);
        }

        /**
         * A null placemark leaves every value unchanged.
         */
        public Builder setPlacemark(final Placemark placemark) {
            if (placemark == null) {
                return this;
            }

            positionX = placemark.getX();
            positionY = placemark.getY();
            color = placemark.getColor();
            type = placemark.getType();

            disabled = placemark.isDisabled();
            name = placemark.getName();

            // The display name is taken before any uppercasing, so it keeps the original case and
            // falls back to the type name when the name is empty.
            displayName = Strings.isNullOrEmpty(name) ? placemark.getTypeName() : name;

            if (!Strings.isNullOrEmpty(placemark.getType())) {
                // Types starting with "label_" draw their text in upper case.
                if (placemark.getType().startsWith("label_")) {
                    if (name != null) {
                        name = name.toUpperCase();
                    }
                }
            }

            return this;
        }

        /**
         * The value is in dp; 0 keeps the default size.
         */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }
    }
}
