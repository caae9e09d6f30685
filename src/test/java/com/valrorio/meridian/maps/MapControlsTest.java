/*
 * Robolectric tests of two map controls. MapButton's selected and unselected looks are checked
 * through its icon colour filter, the background drawable's resource and the background tint.
 * MapCallout is checked for its title, its details, its directions-button flag and its click
 * listener. setUp configures the shared Meridian before any control is built.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.TextView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapControlsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
    }

    /**
     * The icon colour is expected as an SRC_ATOP colour filter on the drawable. The background is
     * identified by the resource it was created from.
     */
    private static void assertLook(MapButton button, int icon, int background, int backgroundTint) {
        assertEquals(new PorterDuffColorFilter(icon, PorterDuff.Mode.SRC_ATOP), button.getDrawable().getColorFilter());
        assertEquals(background, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(backgroundTint, button.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void mapButtonSwapsTintsWhenSelected() {
        final MapButton button = new MapButton(context, R.drawable.mr_ic_action_levels);
        final int gray = Color.argb(255, 120, 120, 120);

        // Selected: white icon on the highlighted background tinted gray. Unselected: gray icon on
        // the white background tinted white.
        button.setSelected(true);
        assertLook(button, Color.WHITE, R.drawable.mr_map_controls_bg_highlighted, gray);
        button.setSelected(false);
        assertLook(button, gray, R.drawable.mr_map_controls_bg_white, Color.WHITE);

        // The tint colour only shows while selected. Unselected stays white, and selecting then
        // tints the highlighted background red.
        button.setTintColor(Color.RED);
        assertLook(button, gray, R.drawable.mr_map_controls_bg_white, Color.WHITE);
        button.setSelected(true);
        assertLook(button, Color.WHITE, R.drawable.mr_map_controls_bg_highlighted, Color.RED);

        // With icon resource 0 there is no icon to check, but deselecting still switches the
        // background.
        button.setIconResource(0);
        button.setSelected(false);
        assertEquals(R.drawable.mr_map_controls_bg_white, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void calloutShowsTitleDetailsAndDirectionsAndTellsOfClicks() {
        final MapCallout callout = new MapCallout(context, Robolectric.buildAttributeSet().build());
        // Called by hand because the callout is built directly rather than inflated. The test then
        // looks up its text views by id.
        callout.onFinishInflate();
        final TextView title = callout.findViewById(R.id.mr_callout_title);
        final TextView details = callout.findViewById(R.id.mr_callout_details);
        final boolean[] clicked = {false};

        callout.setTitle("Cafe");
        callout.setDetails("Open until 5");
        assertEquals("Cafe", title.getText().toString());
        assertEquals("Open until 5", details.getText().toString());
        assertEquals(View.VISIBLE, details.getVisibility());
        // A null title reads back as null but shows as empty text, and null details hide the
        // details view.
        callout.setTitle(null);
        callout.setDetails(null);
        assertNull(callout.getTitle());
        assertEquals("", title.getText().toString());
        assertEquals(View.GONE, details.getVisibility());

        callout.setDirectionsButtonEnabled(false);
        assertFalse(callout.getDirectionsButtonEnabled());
        callout.setDirectionsButtonEnabled(true);
        assertTrue(callout.getDirectionsButtonEnabled());

        callout.setListener(() -> clicked[0] = true);
        // A click on the callout itself reaches the listener.
        callout.performClick();
        assertTrue(clicked[0]);
    }
}
