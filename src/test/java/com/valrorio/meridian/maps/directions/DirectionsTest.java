/*
 * Drives the directions control inside a real activity, paging through route steps with the
 * previous and next buttons. It checks which page is shown, button visibility and the step indices
 * reported to the listener. setUp builds the control directly, finishes its inflation, sets it as
 * content and looks up both buttons. Every index change, whether from a click or from
 * setStepIndex, is appended to heard. The pager only places its pages after layout, so tests idle
 * the main looper before reading the shown page. A separate test checks that directions options
 * read styled attributes and survive the copy constructor.
 */
package com.valrorio.meridian.maps.directions;

import static com.valrorio.meridian.Looping.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valrorio.meridian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    /**
     * Holds the step indices reported to the listener, in order; tests assert on its toString
     * form.
     */
    private final List<Integer> heard = new ArrayList<>();
    private Context context;
    private DirectionsControl control;
    private View previous;
    private View next;

    /** A route as a caller hands it in. */
    static Route route(final String... texts) {
        // Builds a new step list on each call, with one anonymous step per text in the given
        // order.
        return new Route() {
            @Override
            public List<RouteStep> getSteps() {
                final List<RouteStep> steps = new ArrayList<>();
                for (final String text : texts) {
                    steps.add(new RouteStep() {
                        @Override
                        public String getText() {
                            return text;
                        }
                    });
                }
                return steps;
            }
        };
    }

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = activity;
        control = new DirectionsControl(context, Robolectric.buildAttributeSet().build());
        // Called by hand because the control is constructed directly rather than inflated, and the
        // button lookups below need it to have run.
        control.onFinishInflate();
        activity.setContentView(control);
        control.setListener(heard::add);
        previous = control.findViewById(R.id.mr_previous_step);
        next = control.findViewById(R.id.mr_next_step);
    }

    /** Lets the window lay the control out, and any page scroll end. */
    private void layout() {
        // One second of looper time lets layout pass and any smooth page scroll end; before that,
        // shownStep can return null.
        idleFor(1000);
    }

    /** The text of the page at the pager's current item: pages sit side by side. */
    private String shownStep() {
        for (int i = 0; i < control.pager.getChildCount(); i++) {
            final View page = control.pager.getChildAt(i);
            // The page whose left edge equals current item times pager width is the one on screen;
            // with a 1000-pixel pager and item 2 that is the page at left 2000.
            if (page.getLeft() == control.pager.getCurrentItem() * control.pager.getWidth()) {
                return ((TextView) page).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void pagesThroughTheRouteSteps() {
        control.setRoute(route("Go ahead", "Turn left", "Arrive"));
        layout();
        assertEquals("Go ahead", shownStep());
        assertEquals(Color.WHITE, ((TextView) control.pager.getChildAt(0)).getCurrentTextColor());
        // On the first step only next is offered.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        next.performClick();
        // After two clicks the last step is shown, so next hides and previous appears.
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        previous.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        control.setStepIndex(0);
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // Two nexts give 1 and 2, previous gives 1, and setStepIndex(0) also notifies, giving 0.
        assertEquals("[1, 2, 1, 0]", heard.toString());
        control.setStepIndex(2);
        layout();
        assertEquals("Arrive", shownStep());
    }

    @Test
    public void rightToLeftSwapsTheButtons() {
        // In right-to-left layout the buttons swap meaning: next moves to a lower index and
        // previous to a higher one.
        control.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        control.setRoute(route("Go ahead", "Turn left", "Arrive"));
        layout();
        control.setStepIndex(1);

        next.performClick();
        assertEquals(0, control.pager.getCurrentItem());
        previous.performClick();
        previous.performClick();
        assertEquals(2, control.pager.getCurrentItem());
        // setStepIndex(1) reports 1, next goes to 0, and the two previous clicks go to 1 and then
        // 2.
        assertEquals("[1, 0, 1, 2]", heard.toString());
    }

    @Test
    public void optionsComeFromTheMapViewAttributesOrTheDefaults() {
        // Each attribute gets a distinct colour, so a value read into the wrong field fails its
        // own check.
        final AttributeSet all = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.directionsCalloutColor, "#FF000001")
                .addAttribute(R.attr.directionsSlideColor, "#FF000002")
                .addAttribute(R.attr.directionsInstructionsTextColor, "#FF000003")
                .addAttribute(R.attr.routeOverviewButtonColor, "#FF000004")
                .addAttribute(R.attr.routeOverviewButtonTextColor, "#FF000005")
                .addAttribute(R.attr.endRouteButtonColor, "#FF000006")
                .addAttribute(R.attr.endRouteButtonTextColor, "#FF000007")
                .addAttribute(R.attr.reorientationBannerColor, "#FF000008")
                .addAttribute(R.attr.directionsInstructionsOnTop, "true")
                .build();
        final DirectionsOptions options = DirectionsOptions.getDefaultOptions();
        options.fromAttributes(context, all);
        final DirectionsOptions copy = new DirectionsOptions(options);
        // The same checks run on the copy to show that the copy constructor carries every field.
        for (DirectionsOptions o : new DirectionsOptions[]{options, copy}) {
            assertEquals(0xFF000001, o.DIRECTIONS_CALLOUT_COLOR);
            assertEquals(0xFF000002, o.DIRECTIONS_SLIDE_COLOR);
            assertEquals(0xFF000003, o.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR);
            assertEquals(0xFF000004, o.ROUTE_OVERVIEW_BUTTON_COLOR);
            assertEquals(0xFF000005, o.ROUTE_OVERVIEW_BUTTON_TEXT_COLOR);
            assertEquals(0xFF000006, o.END_ROUTE_BUTTON_COLOR);
            assertEquals(0xFF000007, o.END_ROUTE_BUTTON_TEXT_COLOR);
            assertEquals(0xFF000008, o.REORIENTATION_BANNER_COLOR);
            assertTrue(o.DIRECTIONS_INSTRUCTIONS_ON_TOP);
        }

        // Reading a set that holds only the end-route colour resets the other colours to their
        // defaults. The on-top flag keeps the true it was given earlier.
        options.fromAttributes(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.endRouteButtonColor, "#FF00FF00").build());
        final DirectionsOptions defaults = DirectionsOptions.getDefaultOptions();
        assertEquals(0xFF00FF00, options.END_ROUTE_BUTTON_COLOR);
        assertEquals(defaults.DIRECTIONS_CALLOUT_COLOR, options.DIRECTIONS_CALLOUT_COLOR);
        assertEquals(defaults.REORIENTATION_BANNER_COLOR, options.REORIENTATION_BANNER_COLOR);
        assertTrue(options.DIRECTIONS_INSTRUCTIONS_ON_TOP);
        // The fresh defaults do not share state with options, whose flag is now true.
        assertFalse(defaults.DIRECTIONS_INSTRUCTIONS_ON_TOP);
    }
}
