/*
 * An image button for map controls with zero padding and a white background. Selecting it swaps to
 * the highlighted background tinted with tintColor and draws the icon in white. Padding is cleared
 * after every background or icon change.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.valrorio.meridian.R;

public class MapButton extends AppCompatImageButton {
    /**
     * Default grey for the icon when unselected and for the background when selected.
     */
    private int tintColor = Color.argb(255, 120, 120, 120);

    public MapButton(Context context, int resId) {
        this(context, (AttributeSet) null);
        setIconResource(resId);
        setPadding(0, 0, 0, 0);
    }

    public MapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        setPadding(0, 0, 0, 0);
    }

    public void setIconResource(int resId) {
        // A resource id of 0 or less clears the icon.
        setImageDrawable(resId > 0 ? ContextCompat.getDrawable(getContext(), resId) : null);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        final int fg = selected ? Color.WHITE : tintColor;
        // tint the icon through a color filter; a button with no icon has none to tint
        if (getDrawable() != null) {
            getDrawable().setColorFilter(new PorterDuffColorFilter(fg, PorterDuff.Mode.SRC_ATOP));
        }

        final int bgRes = selected ? R.drawable.mr_map_controls_bg_highlighted : R.drawable.mr_map_controls_bg_white;
        setBackgroundResource(bgRes);

        // The highlighted background takes the tint colour; the unselected one is tinted white.
        final int bgTint = selected ? this.tintColor : Color.WHITE;
        setBackgroundTintList(ColorStateList.valueOf(bgTint));

        // changing the background may apply its padding, so clear it again
        setPadding(0, 0, 0, 0);
    }

    /**
     * Only stored here; it takes effect at the next setSelected call.
     */
    public void setTintColor(int color) {
        tintColor = color;
    }
}
