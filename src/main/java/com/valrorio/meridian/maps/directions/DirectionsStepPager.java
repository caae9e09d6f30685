package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that shows one route step a page in a {@link DirectionsControl}.
 */
public class DirectionsStepPager extends ViewPager {
    public DirectionsStepPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
