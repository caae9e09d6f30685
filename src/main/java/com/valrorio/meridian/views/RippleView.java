package com.valrorio.meridian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row; its layout gives it the platform's touch ripple as background.
 */
public class RippleView extends LinearLayout {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
