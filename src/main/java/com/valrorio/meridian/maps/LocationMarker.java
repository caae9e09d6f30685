/*
 * Draws the current-location dot: a filled circle whose colour follows a State, ringed by a white
 * stroke with a grey shadow. The dot size is derived from the screen's horizontal dpi. A new
 * bitmap is produced on every getBitmap call.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valrorio.meridian.R;

public class LocationMarker extends Marker {
    public enum State {
        BLUETOOTH,
        WIFI,
        SIMULATED,
        OLD,
    }

    /**
     * Default colours for each state; the tint fields below start from these.
     */
    private final int bluetoothColor = Color.parseColor("#FF157dfb");
    private final int wifiColor = Color.argb(255, 0, 255, 0);
    private final int simulatedColor = Color.argb(255, 255, 0, 255);
    private final int oldColor = Color.argb(255, 175, 175, 175);

    /**
     * Each marker has its own paints, so its state colours only its own dot.
     */
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private static final int strokeColor = Color.parseColor("#FFFFFFFF");

    private int bluetoothTint = bluetoothColor;
    private int wifiTint = wifiColor;
    private int simulatedTint = simulatedColor;
    private int oldTint = oldColor;

    public LocationMarker(Context context, State state) {
        super(0, 0);
        setName(context.getString(R.string.mr_location_current_location));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setShadowLayer(4, 0, 0, Color.DKGRAY);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(colorForState(state));

        // The size is xdpi/8.5, rounded up to an even number. Example: 320 dpi gives 37.6, then
        // 38; 160 dpi gives 18.8, then 19, then 20.
        final double size = context.getResources().getDisplayMetrics().xdpi / 8.5;

        // Round up to an even size
        int actualSize = (int) Math.ceil(size);
        if (actualSize % 2 != 0) {
            ++actualSize;
        }

        setSize(actualSize, actualSize);

        // Even stroke width, at least 2
        float stroke = (int) Math.max(Math.ceil(getSize()[0] / 9.5), 2);
        if (stroke % 2 != 0) {
            ++stroke;
        }

        strokePaint.setStrokeWidth(stroke);
    }

    @Override
    public boolean canBeSelected() {
        return false;
    }

    public int colorForState(State state) {
        // A null state throws NullPointerException at this switch. The fallback below is reached
        // by no enum value.
        switch (state) {
            case BLUETOOTH:
                return bluetoothTint;
            case WIFI:
                return wifiTint;
            case SIMULATED:
                return simulatedTint;
            case OLD:
                return oldTint;
        }
        return oldColor;
    }

    @Override
    public Bitmap getBitmap() {
        // Cloned so that the 2-pixel shrink below does not alter the marker's size.
        int[] size = getSize().clone();
        final Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        // Draws inside a box 2 pixels smaller. Example: size 38 and stroke 4 give centre 18, ring
        // radius 18-2-0.5 = 15.5, and fill radius 18-4-0.5 = 13.5, which meets the inner edge of
        // the ring.
        size[0] -= 2;
        size[1] -= 2;

        final Canvas canvas = new Canvas(bitmap);
        final float x = size[0] / 2f;
        final float y = size[1] / 2f;
        final float fillSize = x - strokePaint.getStrokeWidth() - 0.5f;
        // inset to account for bitmap clipping
        final float circleSize = size[0] / 2f - strokePaint.getStrokeWidth() / 2f - 0.5f;
        canvas.drawCircle(x, y, circleSize, strokePaint);
        canvas.drawCircle(x, y, fillSize, fillPaint);
        return bitmap;
    }

    /**
     * Only the paint changes; a bitmap already returned keeps its old colour until getBitmap is
     * called again.
     */
    public void setState(State state) {
        fillPaint.setColor(colorForState(state));
    }
}
