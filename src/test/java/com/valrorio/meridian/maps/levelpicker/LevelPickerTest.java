/*
 * Builds level pickers from map lists or from a stub maps API. It checks what they list, which
 * rows they scroll to and the listener events they send. Each build goes through
 * LevelPickerControl.Factory, which hands the control to a callback and then reports the levels as
 * loaded. events records both of these alongside later selections, so most checks compare against
 * that list. Shared Meridian settings such as picker style, buildings threshold and floor order
 * choose between the floor list and search pickers, so they are set before building. The search
 * picker delays filtering and selection, so those tests advance looper time in measured steps.
 */
package com.valrorio.meridian.maps.levelpicker;

import static com.valrorio.meridian.Looping.idleFor;
import static com.valrorio.meridian.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapButton;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.stub.MapsApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelPickerTest {
    /**
     * Every map in these tests belongs to this app key, and group keys are built under it.
     */
    private final EditorKey app = new EditorKey("app1");
    /**
     * Listener callbacks and the factory callback append here in the order they fire.
     */
    private final List<String> events = new ArrayList<>();
    private final LevelPickerControl.Listener listener = new LevelPickerControl.Listener() {
        @Override
        public void onLevelsLoaded() {
            events.add("loaded");
        }

        @Override
        public void onLevelSelected(MapInfo map) {
            events.add("selected " + map.getName());
        }

        @Override
        public void onCurrentLevelReselected() {
            events.add("reselected");
        }
    };
    private Context context;
    private LevelPickerControl picker;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
    }

    private static JSONObject json(String id, String name, int level, String groupId, String groupName) throws Exception {
        final JSONObject map = new JSONObject().put("id", id).put("name", name).put("level", level);
        // Maps with no group get no group fields at all, and the pickers list them as having no
        // building.
        return groupId == null ? map : map.put("group_id", groupId).put("group_name", groupName);
    }

    private MapInfo map(String id, String name, int level, String groupId, String groupName) throws Exception {
        return MapInfo.fromJSON(json(id, name, level, groupId, groupName), app);
    }

    /** Builds a picker from maps as an app does and puts it in a measured RelativeLayout. */
    private void build(String groupId, List<MapInfo> maps) {
        final RelativeLayout parent = new RelativeLayout(context);
        // The callback adds the control to the parent before the parent is measured, so the picker
        // gets a real layout.
        LevelPickerControl.Factory.buildPickerForGroupKey(context, new EditorKey(groupId, app), maps,
                MapOptions.getDefaultOptions(), listener, control -> {
                    picker = control;
                    events.add("created");
                    parent.addView(control);
                });
        // Exact 1080 by 1920 specs give the layout a fixed screen-sized area.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 1920);
    }

    private static List<String> rows(ListView list) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list, i).getText().toString());
        }
        return rows;
    }

    private static TextView row(ListView list, int position) {
        // Asks the adapter for a new row view each time, independent of the list's own children.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    /** Lays the list out one row high: the row it scrolled to is the one shown. */
    private static int shownRow(ListView list) {
        // The first row's fixed height sets a one-row window, so after layout the first visible
        // position is the row the list scrolled to, for example 2 when the third row is in view.
        final int rowHeight = row(list, 0).getLayoutParams().height;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, rowHeight);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void factoryBuildsThePickerFromTheApiThenSaysLevelsLoaded() throws Exception {
        final MapsApiServer server = new MapsApiServer(2);
        Meridian.getShared().setAPIBaseUri(Uri.parse(server.getBaseUri()));
        // The stub serves maps in mixed order and in two groups, and only g1's maps should reach
        // the picker.
        server.addMap("app1", json("m1", "First", 1, "g1", "North"));
        server.addMap("app1", json("m5", "Fifth", 5, "g2", "South"));
        server.addMap("app1", json("m0", "Ground", 0, "g1", "North"));

        LevelPickerControl.Factory.buildPickerForGroupKey(context, new EditorKey("g1", app), MapOptions.getDefaultOptions(),
                listener, control -> {
                    picker = control;
                    events.add("created");
                });
        // Waits for both the callback and the loaded event, which follow the background API call.
        idleUntil(() -> events.size() == 2);
        server.stop();

        assertEquals("[created, loaded]", events.toString());
        final List<String> floors = new ArrayList<>();
        for (MapInfo floor : ((LevelPickerControlFloorList) picker).getMaps()) {
            floors.add(floor.getName());
        }
        // The South map is excluded, and with highest-floor-on-top not set in this test the rest
        // are ordered by level ascending.
        assertEquals("[Ground, First]", floors.toString());
        assertEquals(new EditorKey("g1", app), picker.getMapGroupKey());
    }

    @Test
    public void factoryCallsNeitherOnAnApiError() throws Exception {
        final MapsApiServer server = new MapsApiServer(2);
        Meridian.getShared().setAPIBaseUri(Uri.parse(server.getBaseUri()));

        // The stub does not know this app key, so the request fails.
        LevelPickerControl.Factory.buildPickerForGroupKey(context, new EditorKey("g1", new EditorKey("unknown")),
                MapOptions.getDefaultOptions(), listener, control -> events.add("created"));
        // About half a second of idling with real sleeps gives the background request time to
        // fail; if either callback ran, events would not be empty.
        for (int i = 0; i < 50; i++) {
            idleFor(0);
            Thread.sleep(10);
        }
        server.stop();

        assertTrue(events.isEmpty());
    }

    @Test
    public void floorListShowsTheGroupsFloorsAndSelects() throws Exception {
        // Highest-floor-on-top reverses the rows so that the top level comes first.
        Meridian.getShared().setMapPickerHighestFloorOnTop(true);
        final MapInfo first = map("m1", "First", 1, "g1", "North");
        final List<MapInfo> maps = new ArrayList<>();
        maps.add(first);
        maps.add(map("m5", "Fifth", 5, "g2", "South"));
        maps.add(map("m0", "Ground", 0, "g1", "North"));
        // A level label replaces the level number as the row text.
        maps.add(MapInfo.fromJSON(json("m2", "Second", 2, "g1", "North").put("level_label", "Mezzanine"), app));
        build("g1", maps);

        assertTrue(picker instanceof LevelPickerControlFloorList);
        final ViewGroup container = (ViewGroup) picker.getChildAt(0);
        final MapButton levels = (MapButton) container.getChildAt(0);
        final ListView list = (ListView) container.getChildAt(1);
        // Rows hold level numbers or labels, highest first: level 2 shows Mezzanine, then 1 and 0,
        // and the g2 map is left out.
        assertEquals("[Mezzanine, 1, 0]", rows(list).toString());

        levels.performClick();
        assertTrue(picker.isExpanded());
        // Expanded, the button shows the close icon; collapsed, it shows the levels icon.
        assertEquals(R.drawable.mr_ic_action_close, shadowOf(levels.getDrawable()).getCreatedFromResId());
        list.performItemClick(row(list, 1), 1, 1);
        // Clicking the same row twice sends a selection and then a reselection rather than a
        // second selection.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("[created, loaded, selected First, reselected]", events.toString());
        // The selected row, index 1 for First, is drawn in the highlight colour.
        assertEquals(context.getColor(R.color.mr_highlighted), row(list, 1).getCurrentTextColor());

        levels.performClick();
        assertTrue(!picker.isExpanded());
        assertEquals(R.drawable.mr_ic_action_levels, shadowOf(levels.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchPickerWithManyBuildingsGoesFromBuildingsToFloors() throws Exception {
        Meridian.getShared().setPickerStyle(LevelPickerControl.PickerStyle.PICKER_SEARCH);
        // A threshold of 2 with three buildings makes the picker open on the building list rather
        // than on floors.
        Meridian.getShared().setBuildingsThreshold(2);
        final List<MapInfo> maps = new ArrayList<>();
        maps.add(map("n1", "North 1", 1, "g1", "North"));
        maps.add(map("n0", "North 0", 0, "g1", "North"));
        maps.add(map("s0", "South 0", 0, "g2", "South"));
        maps.add(map("e0", "East 0", 0, "g3", "East"));
        build("g1", maps);

        assertTrue(picker instanceof LevelPickerControlSearch);
        final ListView list = picker.findViewById(102);
        final EditText search = picker.findViewById(101);
        picker.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Buildings are listed by name, not in the order given.
        assertEquals("[East, North, South]", rows(list).toString());

        row(list, 1).performClick();
        // Choosing a building shows its name upper-cased as a heading row followed by its floors,
        // and makes view 105 visible.
        assertEquals("[NORTH, North 0, North 1]", rows(list).toString());
        assertEquals(View.VISIBLE, picker.findViewById(105).getVisibility());

        search.setText("1");
        // The filter is not applied at once; only after idling does the list narrow to floors
        // matching "1", keeping the heading.
        assertEquals("[NORTH, North 0, North 1]", rows(list).toString());
        idleFor(1000);
        assertEquals("[NORTH, North 1]", rows(list).toString());

        row(list, 1).performClick();
        // Selection is reported 500 ms after the click, so nothing has arrived at 499 ms; the
        // event lands at 500 ms and the picker collapses.
        idleFor(499);
        assertEquals("[created, loaded]", events.toString());
        idleFor(1);
        assertEquals("[created, loaded, selected North 1]", events.toString());
        assertTrue(!picker.isExpanded());

        // With n1 marked selected, reopening scrolls to its row: heading at 0, North 0 at 1, North
        // 1 at 2.
        picker.setSelectedLevel(new EditorKey("n1", app));
        picker.getChildAt(0).performClick();
        assertEquals(2, shownRow(list));
        row(list, 2).performClick();
        // Clicking the level already selected reports a reselection after the same delay.
        idleFor(500);
        assertEquals("[created, loaded, selected North 1, reselected]", events.toString());

        picker.getChildAt(0).performClick();
        // Going back to buildings lists them again, scrolled to row 1, which is North, the
        // selected level's building.
        picker.findViewById(105).performClick();
        assertEquals("[East, North, South]", rows(list).toString());
        assertEquals(1, shownRow(list));
    }

    @Test
    public void searchPickerWithFewBuildingsListsFloorsUnderHeadings() throws Exception {
        // With no threshold set in this test, the three groups are listed as floors under one
        // heading each.
        Meridian.getShared().setPickerStyle(LevelPickerControl.PickerStyle.PICKER_SEARCH);
        final List<MapInfo> maps = new ArrayList<>();
        maps.add(map("n0", "North 0", 0, "g1", "North"));
        maps.add(map("u0", "Shed", 0, "g9", ""));
        maps.add(map("x0", "Kiosk", 0, null, null));
        build("g1", maps);

        final ListView list = picker.findViewById(102);
        picker.setSelectedLevel(new EditorKey("n0", app));
        picker.getChildAt(0).performClick();
        // The ungrouped map comes first under NO ASSOCIATED BUILDING. An empty group name shows as
        // UNNAMED BUILDING with the upper-cased group id, and named buildings follow. The selected
        // North 0 sits at row 5.
        assertEquals("[NO ASSOCIATED BUILDING, Kiosk, UNNAMED BUILDING (G9), Shed, NORTH, North 0]", rows(list).toString());
        assertEquals(5, shownRow(list));
    }

    /**
     * Renders groups as nested name lists, so a whole filter result compares as one string.
     */
    private static String names(List<List<MapInfo>> groups) {
        final List<List<String>> names = new ArrayList<>();
        for (List<MapInfo> group : groups) {
            final List<String> floors = new ArrayList<>();
            for (MapInfo map : group) {
                floors.add(map.getName());
            }
            names.add(floors);
        }
        return names.toString();
    }

    @Test
    public void filterKeepsBuildingsWholeAndCountsMapNamesOnlyWithFewBuildings() throws Exception {
        final LevelPickerControlSearch.FilteredMapInfoList list = new LevelPickerControlSearch.FilteredMapInfoList();
        final List<MapInfo> maps = new ArrayList<>();
        maps.add(map("n0", "North 0", 0, "g1", "North"));
        maps.add(map("n1", "Cafe", 1, "g1", "North"));
        maps.add(map("s0", "South 0", 0, "g2", "South"));
        maps.add(map("x0", "Kiosk", 0, null, null));
        list.setMaps(maps);

        // With the second argument true, a query matches building names and keeps each matching
        // building whole, so "nor" returns Cafe along with North 0.
        list.setFilter("nor", true, false, null, context);
        assertEquals("[[North 0, Cafe]]", names(list.getFilteredMaps()));
        list.setFilter("caf", true, false, null, context);
        // "caf" matches only a map name, which this mode ignores, so nothing is kept.
        assertEquals("[]", names(list.getFilteredMaps()));
        list.setFilter("cafe", false, false, null, context);
        // With the second argument false, map names match too, and only the matching map is kept
        // rather than its whole building.
        assertEquals("[[Cafe]]", names(list.getFilteredMaps()));
        list.setFilter("associated", true, false, null, context);
        // The no-building heading text is searchable, so "associated" finds the ungrouped Kiosk.
        assertEquals("[[Kiosk]]", names(list.getFilteredMaps()));
        list.setFilter("0", false, true, "south", context);
        // With the third argument true and a building name as the fourth, matches are limited to
        // that building, so North 0 is dropped even though it contains "0".
        assertEquals("[[South 0]]", names(list.getFilteredMaps()));
        list.setFilter(null, true, false, null, context);
        // A null filter keeps everything, grouped by building with the ungrouped map first and the
        // rest ordered by building name.
        assertEquals("[[Kiosk], [North 0, Cafe], [South 0]]", names(list.getFilteredMaps()));
    }
}
