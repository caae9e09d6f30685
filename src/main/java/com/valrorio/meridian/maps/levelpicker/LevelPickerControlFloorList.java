/*
 * Builds a collapsible floor list: a level button above a ListView, inside a vertical container
 * anchored at the parent's top end. The constructor keeps only the maps in the given group, sorts
 * them by level and binds them to an adapter that renders each label and highlights the selected
 * index. Tapping the button toggles expansion, which animates the list height between zero and the
 * floors' total height, capped by the parent's space. Tapping a row records the selection and
 * notifies the listener, either of a new level or of a reselection.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.analytics.AnalyticsEventUtils;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapButton;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LevelPickerControlFloorList extends LevelPickerControl {
    private static final MeridianLogger logger = MeridianLogger.forTag("LevelsControl").andFeature(MeridianLogger.Feature.MAPS);
    /**
     * Filtered and sorted in the constructor, then used directly by the adapter, so its order
     * defines the row positions and selectedIndex.
     */
    private final List<MapInfo> floors = new ArrayList<>();
    private final FloorListAdapter adapter;
    private final ListView listView;
    private LinearLayout container;
    private final MapButton levelButton;
    /**
     * Side length in pixels of the button and of the collapsed container.
     */
    private final int buttonSize = Dev.get().dpToPix(44);
    /**
     * -1 means no floor is selected, so no row is highlighted.
     */
    int selectedIndex = -1;

    /**
     * Construct a {@link LevelPickerControlFloorList} in a given context.
     *
     * @param options {@link MapOptions}
     */
    public LevelPickerControlFloorList(Context context, EditorKey mapGroupKey, List<MapInfo> maps, MapOptions options) {
        super(context);
        if (isInEditMode()) {
            Dev.init(context);
        }

        final int accentColor = options.ACCENT_COLOR;

        container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        container.setBackgroundResource(R.drawable.mr_map_controls_bg);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(true);

        // Set up the Level Button.
        levelButton = new MapButton(context, R.drawable.mr_ic_action_levels);
        levelButton.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
        levelButton.setBackgroundResource(0);
        levelButton.setColorFilter(accentColor);
        levelButton.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));

        levelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.d("onClick");
                // Calls the overriding setExpanded below, which resizes the container and animates
                // the list.
                setExpanded(!expanded);
                AnalyticsEventUtils.logUserEngagementEvent("map_picker",  "Map Picker");
            }
        });

        // Populate Floors:
        for (final MapInfo mapinfo : maps) {
            // A null group key matches only maps that have no group key, so ungrouped maps form
            // their own list.
            if ((mapGroupKey != null && mapGroupKey.equals(mapinfo.getGroupKey()))
                || (mapGroupKey == null && mapinfo.getGroupKey() == null)) {
                floors.add(mapinfo);
            }
        }


        Collections.sort(floors, new Comparator<MapInfo>() {
            @Override
            public int compare(MapInfo lhs, MapInfo rhs) {
                // The setting is read on each comparison. For example, levels 1, 3, 2 sort to 3,
                // 2, 1 when highest is on top, and to 1, 2, 3 otherwise.
                if (Meridian.getShared().isMapPickerHighestFloorOnTop()) {
                    return Integer.compare(rhs.getLevel(), lhs.getLevel());
                }
                return Integer.compare(lhs.getLevel(), rhs.getLevel());
            }
        });

        // Set up and style the ListView.
        adapter = new FloorListAdapter(context);
        listView = new ListView(context);
        // Height starts at 0, so the list stays hidden until setExpanded animates it open.
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.d("onItemClick");
                // Compared before setSelectedIndex overwrites selectedIndex; in the other order a
                // reselection could not be told apart from a new selection.
                final boolean reselected = (selectedIndex == position);
                // The selection and highlight update even when there is no listener.
                setSelectedIndex(position);
                if (listener == null) {
                    return;
                }

                if (reselected) {
                    listener.onCurrentLevelReselected();
                    return;
                }

                AnalyticsEventUtils.logUserEngagementEvent("selected_floor", "Selected Floor");
                // floors matches the adapter positions, so selectedIndex picks the tapped map.
                listener.onLevelSelected(floors.get(selectedIndex));
            }
        });

        // Assemble.
        addView(container, getOriginalContainerParams());
        container.addView(levelButton);
        container.setGravity(Gravity.CENTER);
        container.addView(listView);
    }

    private RelativeLayout.LayoutParams createParams(int height, int width) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // ALIGN_PARENT_END keeps the picker at the trailing edge in both layout directions.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return params;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
    }

    private int getItemHeight() {
        return Dev.get().dpToPix(50);
    }

    private LayoutParams getOriginalContainerParams() {
        return createParams(buttonSize, buttonSize);
    }

    private void setSelectedIndex(int position) {
        selectedIndex = position;
        refresh();
    }

    /**
     * Returns the list of maps.
     *
     * @return the list of {@link MapInfo} objects.
     */
    List<MapInfo> getMaps() {
        return floors;
    }

    @Override
    public void setExpanded(boolean expanded) {

        super.setExpanded(expanded);
        // When expanded, the container keeps the button's width but wraps its height so the list
        // can grow.
        container.setLayoutParams(expanded ? createParams(LayoutParams.WRAP_CONTENT, buttonSize) : getOriginalContainerParams());
        ViewParent parent = getParent();
        ViewGroup relLayout = (RelativeLayout) parent;
        // The list may use the parent's height minus the button's height, so it never extends
        // below the parent's bottom edge.
        double maxHeight = relLayout.getMeasuredHeight() - levelButton.getMeasuredHeight();
        int desiredHeight = floors.size()*getItemHeight();
        final int listHeight = listView.getMeasuredHeight();
        levelButton.setIconResource(expanded ? R.drawable.mr_ic_action_close : R.drawable.mr_ic_action_levels);
        // For example, 6 floors at 50dp each want 300dp; if the parent leaves 200dp, the list
        // opens to 200dp. Collapsing always targets 0.
        final int targetHeight = expanded ? (int)Math.min(desiredHeight, maxHeight) : 0;
        Animation listAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Interpolates linearly from the list's measured height at the start of the call.
                // Halfway from 0 to 200, the height is 100.
                params.height = (int)(listHeight+interpolatedTime*(targetHeight-listHeight));
                listView.requestLayout();
            }
        };
        listAnim.setDuration(250);
        startAnimation(listAnim);
    }

    @Override
    public void setSelectedLevel(EditorKey key) {
        // Selects the first floor whose key equals the given key; an unknown key leaves the
        // selection unchanged.
        for (MapInfo map : floors) {
            if (map.getKey().equals(key)) {
                setSelectedIndex(floors.indexOf(map));
                break;
            }
        }
    }

    @Override
    public void toggleExpanded() {
        setExpanded(!expanded);
    }

    private class FloorListAdapter extends ArrayAdapter<MapInfo> {
        FloorListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, floors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the framework's simple row and its text1 view, restyling it on every call
            // because convertView may still carry another row's color.
            View view = super.getView(position, convertView, parent);
            TextView text = view.findViewById(android.R.id.text1);
            text.setSingleLine(true);

            text.setTypeface(FontUtil.getFont(getContext()));

            int height = getItemHeight();
            text.setMinHeight(height);
            text.setHeight(height);
            text.setPadding(8, 0, 8, 0);
            text.setGravity(Gravity.CENTER);
            final MapInfo mi = floors.get(position);
            final boolean selected = (position == selectedIndex);
            final Context context = getContext();
            final int highlightedColor = ContextCompat.getColor(context, R.color.mr_highlighted);
            text.setTextColor(selected ? highlightedColor : Color.BLACK);
            // Falls back to the numeric level when the label is null or empty; for example, level
            // 2 with no label shows "2".
            text.setText(Strings.isNullOrEmpty(mi.getLevelLabel())
                        ? String.format(Locale.getDefault(), "%d", mi.getLevel())
                        : mi.getLevelLabel());

            Rect r = new Rect();
            Paint paint = text.getPaint();
            // While expanded, widens the container when the computed text width exceeds its
            // current width.
            if (text.getText() != null) {
                String s = text.getText().toString();
                paint.getTextBounds(s, 0, s.length(), r);
                int w = Dev.get().dpToPix(r.width());
                if (w > container.getWidth()) {
                    if (expanded) {
                        container.setLayoutParams(createParams(LayoutParams.WRAP_CONTENT,w));
                    }
                }
            }

            // Make sure to resize the item back.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Forces each row to one item height, which keeps rows consistent with the
            // getItemHeight figure used for the expand target.
            params.height = height;
            view.setLayoutParams(params);
            return view;
        }
    }
}
