/*
 * Shows a route's steps as swipeable pages in a ViewPager, one TextView per step, with previous
 * and next buttons beside it. The constructor inflates the layout, and onFinishInflate then wires
 * up the pager, its adapter and the buttons, so setRoute, setStepIndex and the button logic depend
 * on inflation having finished. setRoute swaps the route the adapter reads and forces every page
 * to be rebuilt. Each page selection, whether from a swipe, a button or setStepIndex, reports the
 * step to the listener and refreshes which buttons are visible.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrorio.meridian.R;

public class DirectionsControl extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Starts as the defaults. Colors are applied in instantiateItem, so setDirectionsOptions only
     * affects pages built afterwards.
     */
    private DirectionsOptions mOptions = DirectionsOptions.getDefaultOptions();

    private ImageButton previousButton;
    private ImageButton nextButton;

    private DirectionsControlListener listener;
    private Route route;
    /**
     * Package-private and assigned in onFinishInflate, so it is null until inflation finishes.
     */
    DirectionsStepPager pager;

    public DirectionsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mr_directions_control, this);
    }

    /**
     * Converts between a step index and a pager position by returning the value unchanged, so step
     * 0 is page 0. Both setStepIndex and the listener callback go through it.
     */
    private int toPosition(final int index){
        return index;
    }

    /**
     * Builds one page per route step and reads the outer route field on every call, so it must be
     * told about a new route through notifyDataSetChanged.
     */
    private class StepPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TextView page = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mr_directions_step, container, false);
            page.setText(route.getSteps().get(position).getText());
            page.setTextColor(mOptions.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR);
            page.setBackgroundColor(mOptions.DIRECTIONS_SLIDE_COLOR);
            container.addView(page);
            return page;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so a new route never leaves pages showing an old step's text.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so comparing
            // identity is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // A null route gives zero pages, which is the state before setRoute is first called.
            return route == null ? 0 : route.getSteps().size();
        }
    }

    public DirectionsControlListener getListener() {
        return listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = findViewById(R.id.mr_view_pager);
        // The pager reports page changes back to this control, which drives the listener and the
        // button updates.
        pager.setAdapter(new StepPagerAdapter());
        pager.addOnPageChangeListener(this);

        previousButton = findViewById(R.id.mr_previous_step);
        nextButton = findViewById(R.id.mr_next_step);

        final OnClickListener stepClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a right-to-left layout the step order is mirrored, so previous moves forward
                // and next moves back; for example, on page 2 in RTL, tapping next selects page 1.
                final boolean isRTL = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                final int INCREMENT = isRTL ? -1 : 1;

                final int current_item = pager.getCurrentItem();
                if (v.equals(previousButton)) {
                    pager.setCurrentItem(current_item - INCREMENT);
                } else if (v.equals(nextButton)) {
                    pager.setCurrentItem(current_item + INCREMENT);
                }
            }
        };

        previousButton.setOnClickListener(stepClickListener);
        nextButton.setOnClickListener(stepClickListener);
    }

    public void setRoute(final Route route) {
        this.route = route;
        // Rebuilds all pages and then syncs the buttons, because the page count may have changed
        // even when the current item did not.
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Intentional Blank Implementation
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is optional, and the buttons update either way.
        if (listener != null) {
            listener.onDirectionsStepChanged(toPosition(position));
        }
        updateButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Intentional Blank Implementation
    }

    private void updateButtons() {
        int position = toPosition(pager.getCurrentItem());

        // INVISIBLE keeps each button's space, so the pager does not shift. With 3 steps, page 0
        // hides previous, page 2 hides next and page 1 shows both. With a null route the count is
        // 0, so position 0 hides both buttons.
        previousButton.setVisibility((position == 0) ? INVISIBLE : VISIBLE);
        nextButton.setVisibility((position >= pager.getAdapter().getCount() - 1) ? INVISIBLE : VISIBLE);
    }

    public void setStepIndex(int index) {
        pager.setCurrentItem(toPosition(index));
    }

    public void setDirectionsOptions(final DirectionsOptions options) {
        // A null argument restores the defaults, so mOptions is never null when pages are built.
        mOptions = (options == null) ? DirectionsOptions.getDefaultOptions() : options;
    }

    public void setListener(final DirectionsControlListener listener) {
        this.listener = listener;
    }

    public interface DirectionsControlListener {
        void onDirectionsStepChanged(int step);
    }
}
