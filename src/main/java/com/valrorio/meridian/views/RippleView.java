package com.valrorio.meridian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row that shows the platform's touch ripple behind its children.
 */
public class RippleView extends LinearLayout {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
