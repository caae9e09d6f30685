package com.valrorio.meridian.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.FontUtil;

/**
 * A view used to display a callout for a {@link Marker} instance (or a placemark description).
 */
public class MapCallout extends RelativeLayout {
    /**
     * These views are bound in onFinishInflate, not in the constructor. Setters that use them
     * assume that has already run.
     */
    private TextView titleView;
    private TextView detailsView;
    private ImageView buttonView;
    private ViewGroup directionsContainer;

    private MapCalloutListener listener;

    private String title;

    public MapCallout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so its children become children of the callout.
        LayoutInflater.from(context).inflate(R.layout.mr_map_callout, this);
    }

    /**
     * @return true if the directions button is set to be visible.
     */
    public boolean getDirectionsButtonEnabled() {
        // Both VISIBLE and GONE count here: anything other than VISIBLE reads as disabled.
        return directionsContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * @return the title value in the callout.
     */
    public String getTitle() {
        return title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.mr_callout_title);
        titleView.setTypeface(FontUtil.getSemiBoldFont(getContext()));

        detailsView = findViewById(R.id.mr_callout_details);
        detailsView.setTypeface(FontUtil.getFont(getContext()));

        buttonView = findViewById(R.id.mr_callout_button);
        directionsContainer = findViewById(R.id.mr_callout_button_container);

        // The whole callout is the click target, not only the directions button. Clicks with no
        // listener set are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCalloutClicked();
                }
            }
        });
    }

    /**
     * Set the "details" portion of the callout. This optional subtitle shows below the title.
     *
     * @param details the details text, or null for no details.
     */
    public void setDetails(final String details)
    {
        if (details != null) {
            this.detailsView.setText(details);
            this.detailsView.setVisibility(View.VISIBLE);
        } else {
            // Null hides the details row entirely, so no blank space remains under the title.
            this.detailsView.setText("");
            this.detailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Set this to true to enable the directions button.
     *
     * @param enable whether the callout footer directions button is visible.
     */
    public void setDirectionsButtonEnabled(boolean enable) {
        // GONE also removes the footer from the layout, so the callout shrinks.
        directionsContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Set the listener to respond to individual callout events.
     *
     * @param listener the listener to set.
     */
    public void setListener(final MapCalloutListener listener) {
        this.listener = listener;
    }

    /**
     * Set the maximum number of lines for the callout title display.
     *
     * @param maxLines max number of lines to display for title.
     */
    public void setPlacemarkTextMaxLines(final int maxLines) {
        // Calls made before the views are bound are silently ignored.
        if (titleView != null) {
            titleView.setMaxLines(maxLines);
        }
    }

    /**
     * Set the title of the callout. This is the large text at the top of the bubble.
     *
     * @param title the title text, or null for an empty title.
     */
    public void setTitle(final String title) {
        this.title = title;

        if (title != null) {
            titleView.setText(title);
        } else {
            // The field keeps null while the view shows empty text, so getTitle still returns
            // null.
            titleView.setText("");
        }
    }

    /**
     * Interface for the callout to dispatch click events.
     */
    public interface MapCalloutListener {
        /**
         * Called when the callout has been clicked.
         */
        void onCalloutClicked();
    }
}
