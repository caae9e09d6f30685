/*
 * Provides an expandable map picker that collapses to a 56dp icon button and expands into a
 * searchable list of maps grouped by building. FilteredMapInfoList buckets the MapInfo entries by
 * group key, sorts floors by level and groups by name, and holds the current search filter. The
 * list uses one of two adapters. When there are more groups than buildingThreshold,
 * BuildingListAdapter shows one row per building, and tapping a row swaps in LevelListAdapter for
 * that building's floors. Otherwise LevelListAdapter shows every group as a header followed by its
 * floors. Typing is debounced through a Handler before applyFilter rebuilds the filtered groups
 * and refreshList redraws whichever adapter is attached. Choosing a floor collapses the picker and
 * reports the choice to the superclass listener.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.analytics.AnalyticsEventUtils;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every child view once in the constructor and then only changes visibility and layout
 * params. The adapters, buildingSelected, selectedBuildingName and selectedLevelId are shared
 * state that the adapters' getView and click handlers read and write.
 */
public class LevelPickerControlSearch extends LevelPickerControl {

    private static final MeridianLogger pickerLogger = MeridianLogger.forTag("PickerControl");

    /**
     * Serves floor rows. Row 0 is a header, and either one building's floors or all groups with
     * their headers follow.
     */
    private final LevelListAdapter floorAdapter;
    /**
     * Serves one row per filtered group and is attached only while no building is picked in
     * many-buildings mode.
     */
    private final BuildingListAdapter buildingAdapter;
    /**
     * Package-private so code in the same package can reach the search field directly.
     */
    final EditText searchEditText;
    private final View divider;
    private final ListView listView;
    private final ImageView backButton;
    /**
     * Width and height of the collapsed square control: 56dp converted to pixels.
     */
    private final int containerSize;
    private final ImageView clearButton;

    /**
     * Single source of the grouped and filtered maps; both adapters compute their counts and rows
     * from it.
     */
    private FilteredMapInfoList mapList = new FilteredMapInfoList();
    /**
     * True after a building row was tapped. It makes LevelListAdapter show only that building's
     * floors and makes the filter search inside that building.
     */
    private boolean buildingSelected;
    private int accentColor;
    /**
     * Group count above which the picker starts on the building list instead of the flat floor
     * list.
     */
    private int buildingThreshold;
    /**
     * Label text of the tapped building row, mapped back to a group key through findGroupKey.
     */
    private String selectedBuildingName;
    /**
     * Id of the current level, compared against each MapInfo key id to draw the selected indicator
     * and to scroll the list.
     */
    String selectedLevelId = null;
    private final RelativeLayout container;
    private final ImageView levelsIcon;
    /**
     * Milliseconds to wait after the last keystroke before the filter is applied.
     */
    private long searchDelay = 1000;

    /**
     * Reads the search text when it runs, not when it was posted, so only the latest text is
     * filtered after a burst of typing.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            LevelPickerControlSearch.this.applyFilter(searchEditText.getText().toString());
        }
    };

    /**
     * mapInfos is grouped straight away. hasManyBuildings depends on that grouping, so it must
     * happen before the adapter choice below.
     */
    public LevelPickerControlSearch(Context context, MapOptions mapOptions, List<MapInfo> mapInfos, int buildingThreshold) {
        super(context);
        // A null MapOptions falls back to the default options, so accentColor always has a value.
        if (mapOptions == null) {
            mapOptions = MapOptions.getDefaultOptions();
        }
        this.accentColor = mapOptions.ACCENT_COLOR;

        this.buildingThreshold = buildingThreshold;

        // The collapsed control is a square of this size, as used in getOriginalContainerParams.
        containerSize = Dev.get().dpToPix(56);

        container = new RelativeLayout(context);
        container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        // Tapping the container flips between collapsed and expanded and logs an engagement event
        // each time.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
                AnalyticsEventUtils.logUserEngagementEvent("map_picker", "Map Picker");
            }
        });
        ViewCompat.setElevation(container, Dev.get().dpToPix(2));

        levelsIcon = new ImageView(context);
        levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
        levelsIcon.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));
        // Explicit ids (100 to 105) let the RelativeLayout rules below anchor views to one
        // another.
        levelsIcon.setId(100);
        levelsIcon.setColorFilter(accentColor);
        levelsIcon.setClickable(false);
        mapList.setMaps(mapInfos);

        searchEditText = new EditText(context);
        searchEditText.setVisibility(View.GONE);
        searchEditText.setId(101);
        // Converts 48dp to pixels and rounds to nearest. For example, density 2.0 gives 96.5,
        // which truncates to 96.
        searchEditText.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        searchEditText.setTextSize(Dev.get().dpToPix(8));
        searchEditText.setTypeface(FontUtil.getFont(getContext()));
        // When touch exploration is on, the hint uses the more descriptive text that screen
        // readers announce.
        if (isExploreByTouchEnabled()) {
            searchEditText.setHint(getSearchHintContentDescription());
        } else {
            searchEditText.setHint(getSearchHintText());
        }
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text));
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        searchEditText.setCompoundDrawablePadding(Dev.get().dpToPix(8));

        Drawable searchIcon = ContextCompat.getDrawable(context, R.drawable.mr_ic_search);
        if (searchIcon != null) {
            // Android Q and later take a BlendModeColorFilter, while older releases use the
            // PorterDuff overload; both tint the icon with SRC_IN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchIcon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text), BlendMode.SRC_IN));
            } else {
                searchIcon.setColorFilter(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text), PorterDuff.Mode.SRC_IN);
            }
        }


        searchEditText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);

        // Shows or hides the clear button and debounces filtering on every change to the search
        // text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            // Created on the constructing thread, so the delayed search runs on that thread's
            // looper.
            Handler handler = new Handler();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and logs a search event on every change.
                // Empty text hides the button and restores the hint for the current mode.
                if (s.length() > 0) {
                    AnalyticsEventUtils.logUserEngagementEvent("search_floor", "Search Floor");
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    if (isExploreByTouchEnabled()) {
                        searchEditText.setHint(getSearchHintContentDescription());
                    } else {
                        searchEditText.setHint(getSearchHintText());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops any pending search, so only the last keystroke in a burst starts the
                // timer.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                // Non-empty text is filtered after searchDelay. Empty text resets the filter at
                // once, so clearing the field or calling clearSearch restores the full list
                // without waiting.
                if (s.length() > 0) {
                    handler.postDelayed(searchRunnable, searchDelay);
                } else {
                    // A null filter makes setFilter drop the filtered groups, and getFilteredMaps
                    // then falls back to all groups.
                    applyFilter(null);
                }
            }
        });

        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.mr_ic_action_close);
        clearButton.setContentDescription(getResources().getString(R.string.mr_mappicker_accessibility_search_clear_text));
        clearButton.setId(104);
        clearButton.setColorFilter(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text), PorterDuff.Mode.SRC_IN);
        // Setting empty text goes through the TextWatcher, which hides this button and clears the
        // filter.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        clearButton.setVisibility(View.GONE);

        divider = new View(context);
        divider.setVisibility(View.GONE);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.mr_md_gray_100));
        divider.setId(103);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.mr_level_picker_back_arrow);
        backButton.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings));
        backButton.setId(105);
        backButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        backButton.setVisibility(View.GONE);
        // Returns from a building's floors to the building list.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSearch();
            }
        });

        listView = new ListView(context);
        floorAdapter = new LevelListAdapter(context);
        buildingAdapter = new BuildingListAdapter(context);
        listView.setDivider(null);
        ListAdapter adapter;
        // The adapter attached here decides the first screen: buildings when the group count
        // exceeds buildingThreshold, otherwise the flat floor list.
        if (hasManyBuildings()) {
            adapter = buildingAdapter;
        } else {
            adapter = floorAdapter;
        }
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.setId(102);

        // Add the container to the view
        this.addView(container, getOriginalContainerParams());

        // Starts with the icon params for the collapsed state; setExpanded swaps them on every
        // change.
        container.addView(levelsIcon, getLevelsIconParams(false));

        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButtonParams.setMargins(Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(4));
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(backButton, backButtonParams);

        container.addView(searchEditText, getSearchParams(false));

        RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearButtonParams.setMargins(0, Dev.get().dpToPix(12), Dev.get().dpToPix(16), 0);
        clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, searchEditText.getId());

        container.addView(clearButton, clearButtonParams);

        // One-pixel divider under the search field. The list is anchored below it, so the order is
        // search field, divider, then list.
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dev.get().dpToPix(1));
        dividerLayoutParams.setMargins(0, 0, 0, Dev.get().dpToPix(4));
        dividerLayoutParams.addRule(RelativeLayout.BELOW, searchEditText.getId());
        container.addView(divider, dividerLayoutParams);

        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passing 0.5dp through dpToPix gives a thin side inset for the list.
        listViewParams.setMargins(Dev.get().dpToPix(0.5f), 0, Dev.get().dpToPix(0.5f), Dev.get().dpToPix(8));
        listViewParams.addRule(RelativeLayout.BELOW, divider.getId());
        container.addView(listView, listViewParams);
    }

    /**
     * Collapsed, the icon is centered with a 2dp top margin. Expanded, it is aligned to the end
     * with 10dp, though setExpanded also hides it then.
     */
    private RelativeLayout.LayoutParams getLevelsIconParams(boolean expanded) {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int anchor;
        if (!expanded) {
            imageParams.topMargin = Dev.get().dpToPix(2);
            anchor = RelativeLayout.CENTER_IN_PARENT;
        } else {
            imageParams.topMargin = Dev.get().dpToPix(10);
            anchor = RelativeLayout.ALIGN_PARENT_END;
        }
        imageParams.addRule(anchor);
        return imageParams;
    }

    /**
     * Hides the soft keyboard before emptying the text. The empty text then reaches the
     * TextWatcher and resets the filter immediately.
     */
    private void clearSearch() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        searchEditText.setText("");
    }

    /**
     * Adds or removes the tinted check drawable at the end of a row. Relative drawables put it on
     * the trailing side in right-to-left layouts too.
     */
    private void setSelectedIndicator(TextView textView, boolean selected) {
        if (selected) {
            Drawable dr = getContext().getDrawable(R.drawable.mr_ic_selected_floor);
            if (dr != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dr.setColorFilter(new BlendModeColorFilter(accentColor, BlendMode.SRC_IN));
                } else {
                    dr.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                }
            }
            // Setting the whole set of relative drawables replaces anything a recycled row was
            // showing.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dr, null);

            textView.setCompoundDrawablePadding(Dev.get().dpToPix(8));
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Passes the current mode to the list so that the filter matches either floors inside the
     * picked building or groups and floors across all maps, then redraws the attached adapter.
     */
    private void applyFilter(String filterText) {
        mapList.setFilter(filterText,
                hasManyBuildings(),
                buildingSelected,
                selectedBuildingName,
                getContext());
        refreshList();
    }

    /**
     * The left margin grows from 16dp to 44dp when the back button is shown, so the field starts
     * after the arrow. The field always ends at the start of the levels icon.
     */
    private RelativeLayout.LayoutParams getSearchParams(boolean withBackButton) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = withBackButton ? Dev.get().dpToPix(44) : Dev.get().dpToPix(16);
        int rightMargin = Dev.get().dpToPix(16);
        int topMargin = Dev.get().dpToPix(4);
        int bottomMargin = Dev.get().dpToPix(2);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.START_OF, levelsIcon.getId());
        return params;
    }

    /**
     * The search is shown when it is enabled by the shared setting, or when there are 10 or more
     * groups, or when any group holds 10 or more maps.
     */
    private boolean isSearchHidden() {
        // hide the search bar when:
        // - map picker search is not enabled
        // AND
        // - there are fewer than 10 map groups
        // AND
        // - no group has 10 or more maps
        return !Meridian.getShared().isMapPickerSearchEnabled() &&
                mapList.getMaps().size() < 10 &&
                !mapList.hasLargeGroup;
    }

    /**
     * Counts the unfiltered groups, so typing a filter never switches the picker between building
     * and floor modes. For example, with a threshold of 3, four groups give true.
     */
    private boolean hasManyBuildings() {
        return mapList.getMaps().size() > buildingThreshold;
    }

    /**
     * Notifies only the adapter attached to the list, because getView of either adapter changes
     * shared views.
     */
    private void refreshList() {
        if (listView.getAdapter() instanceof BuildingListAdapter) {
            buildingAdapter.notifyDataSetChanged();
        } else {
            floorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns to the building list and scrolls to the building that holds the selected level.
     */
    private void resetSearch() {
        buildingSelected = false;
        // The flag is reset before this call because indexOfGroupedMap with groupSearch false
        // returns the building's row index.
        listView.setAdapter(buildingAdapter);
        listView.setSelection(mapList.indexOfGroupedMap(selectedLevelId, buildingSelected, selectedBuildingName,  getContext()));
        searchEditText.setHint(getSearchHintText());
        // Moves the search field back to the 16dp left margin now that no back button is needed.
        searchEditText.setLayoutParams(getSearchParams(false));
    }

    /**
     * Positions count header rows as well as maps. getItem returns null for a header, and
     * getItemViewType marks a null item as a header.
     */
    class LevelListAdapter extends ArrayAdapter<MapInfo> {

        /**
         * View types compared in getView to tell headers (0) from floor rows (1).
         */
        private final int viewTypeHeader = 0;
        private final int viewTypeItem = 1;

        private LevelListAdapter(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        /**
         * In building-picked mode, position 0 is the building header and position n is the n-th
         * floor of that building. Otherwise the flat header-and-floor numbering of getMapAt is
         * used.
         */
        @Override
        public MapInfo getItem(int position) {
            if (hasManyBuildings() && buildingSelected) {
                String key = mapList.findGroupKey(selectedBuildingName, getContext());
                return mapList.getFloorInBuilding(key, position);
            } else {
                return mapList.getMapAt(position, true);
            }
        }

        /**
         * Returns 0 when the list holds no groups, whether filtered or not.
         */
        @Override
        public int getCount() {
            if (mapList != null && mapList.getFilteredMaps() != null && !mapList.getFilteredMaps().isEmpty()) {
                // Starts from the group count, because each group adds one header row.
                int count = mapList.getFilteredMaps().size();

                // if a group is selected, only count that group
                if (hasManyBuildings()) {
                    // In many-buildings mode the count becomes the picked building's map count
                    // plus one header. If no group key is found, the group count from above is
                    // kept.
                    String key = mapList.findGroupKey(selectedBuildingName, getContext());
                    if (!Strings.isNullOrEmpty(key)) {
                        count = mapList.getMap().get(key).size() + 1; // account for the building heading
                    }
                } else {
                    // Flat mode: headers plus all maps. For example, groups of 2 and 1 maps give 2
                    // + 3 = 5 rows.
                    for (List<MapInfo> mapInfoList : mapList.getFilteredMaps()) {
                        count += mapInfoList.size();
                    }
                }

                return count;
            }

            return 0;
        }

        /**
         * In building-picked mode the position itself is returned, so only position 0 equals
         * viewTypeHeader and every other row takes the item branch in getView.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasManyBuildings() && buildingSelected) {
                return position;
            } else {
                return mapList.getMapAt(position, true) == null ? viewTypeHeader : viewTypeItem;
            }
        }

        /**
         * Besides binding the row, each call also sets the visibility of the back button and the
         * search field from the current mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.mr_map_levels_item, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Clears any indicator left on a recycled row before the selected state is worked out
            // below.
            setSelectedIndicator(holder.label, false);
            backButton.setVisibility(buildingSelected ? View.VISIBLE : View.GONE);
            // When the search is hidden but a building is picked, INVISIBLE keeps the search
            // field's space in the layout, leaving the top row for the back button.
            searchEditText.setVisibility(!isSearchHidden() ? View.VISIBLE : buildingSelected ?
                    View.INVISIBLE : View.GONE);

            if (getItemViewType(position) == viewTypeHeader) {
                holder.label.setOnClickListener(null);
            } else {
                // Header rows get no click listener. Item rows select their level after a short
                // delay.
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Waits 500 ms before acting and resolves the item when the delay ends,
                        // not at tap time.
                        new Handler().postDelayed(() -> {
                            MapInfo mapInfo = getItem(position);
                            boolean alreadySelected = false;
                            // Reselection can only be detected when a current level id exists and
                            // the tapped map has a key.
                            if (mapInfo != null && mapInfo.getKey() != null && selectedLevelId != null) {
                                alreadySelected = selectedLevelId.equals(mapInfo.getKey().getId());
                                setSelectedLevel(mapInfo.getKey().getId());
                            }
                            // Collapses first, then tells the listener whether the current level
                            // was tapped again or a new one was chosen.
                            setExpanded(false);
                            if (listener != null) {
                                if (alreadySelected) {
                                    listener.onCurrentLevelReselected();
                                } else {
                                    AnalyticsEventUtils.logUserEngagementEvent("selected_floor", "Selected Floor");
                                    listener.onLevelSelected(mapInfo);
                                }
                            }
                        }, 500);
                    }});
            }

            // Headers use the accent color, a bold font and no background. Floor rows use the
            // level text color and either the selected check or the theme's selectable ripple.
            if (getItemViewType(position) == viewTypeHeader) {
                holder.label.setTextColor(accentColor);
                holder.label.setTypeface(FontUtil.getBoldFont(getContext()));
                holder.label.setBackground(null);
            } else {
                MapInfo mapInfo = getItem(position);
                holder.label.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));
                holder.label.setTypeface(FontUtil.getFont(getContext()));
                // Compares by key id, so only the row of the current level gets the indicator.
                if (mapInfo != null && mapInfo.getKey().getId().equals(selectedLevelId)) {
                    setSelectedIndicator(holder.label, true);
                } else {
                    // Resolves the theme's selectableItemBackground so that unselected rows show
                    // the standard press feedback.
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    holder.label.setBackgroundResource(outValue.resourceId);
                }
            }

            // Walks the groups with the same numbering as getCount and getItem to find the text
            // for this position.
            int numReturned = 0;
            // Building-picked numbering: position 0 gives the upper-cased building name, and
            // position n gives the n-th map of the group. For example, position 2 is passed once
            // by the first map and then matches the second.
            if (hasManyBuildings()) {
                String key = mapList.findGroupKey(selectedBuildingName, getContext());
                if (!Strings.isNullOrEmpty(key)) {
                    // Uses getMap, so a filter narrows this building to its matching floors.
                    for (MapInfo mapInfo : mapList.getMap().get(key)) {
                        // if we are at the building position, return the name as the heading
                        if (numReturned == position && !Strings.isNullOrEmpty(selectedBuildingName)) {
                            holder.label.setText(selectedBuildingName.toUpperCase());
                            break;
                        } else {
                            numReturned++;
                        }

                        // After the increment, numReturned equals the index of this map plus one,
                        // which is its row position.
                        if (numReturned == position) {
                            holder.label.setText(mapInfo.getName());
                            break;
                        }
                    }
                }
            } else {
                // Flat numbering: each group takes one header position followed by one position
                // per map. For example, with groups [a1, a2] and [b1], a1 to a2 are at 1 to 2, the
                // second header is at 3 and b1 is at 4.
                numReturned = 0;
                for (List<MapInfo> mapInfoList : mapList.getFilteredMaps()) {
                    if (numReturned == position) {
                        // if we are at the building position, return the name as the heading
                        if (mapInfoList.get(0).getGroupKey() == null) {
                            holder.label.setText(getResources().getString(R.string.mr_mappicker_no_associated_building).toUpperCase());
                        } else if (Strings.isNullOrEmpty(mapInfoList.get(0).getGroupName())) {
                            holder.label.setText(mapList.getUnnamedBuildingName(mapInfoList.get(0).getGroupKey().getId(), parent.getContext()).toUpperCase());
                        } else {
                            holder.label.setText(mapInfoList.get(0).getGroupName().toUpperCase());
                        }
                        break;
                    } else {
                        numReturned++;
                    }

                    // A match returns at once so that the outer loop stops. When no map matches,
                    // the counter moves on to the next group's header.
                    for (MapInfo mapInfo : mapInfoList) {
                        if (numReturned == position) {
                            holder.label.setText(mapInfo.getName());
                            return holder.label;
                        } else {
                            numReturned++;
                        }
                    }
                }
            }

            return holder.label;
        }

    }

    /**
     * Lists one row per filtered group and reports a distinct view type per position.
     */
    private class BuildingListAdapter extends ArrayAdapter<MapInfo> {

        private BuildingListAdapter(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        /**
         * Returns the position as the view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * One row per group left after filtering, or 0 when none are left.
         */
        @Override
        public int getCount() {
            if(mapList != null && mapList.getFilteredMaps() != null && !mapList.getFilteredMaps().isEmpty()) {
                return mapList.getFilteredMaps().size();
            }

            return 0;

        }

        /**
         * Binding any building row resets the picked building, so the flags reflect the building
         * list while it is shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.mr_map_levels_item, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cleared on each bind because the floor adapter reads these fields to decide between
            // building-picked and flat mode.
            buildingSelected = false;
            selectedBuildingName = null;
            backButton.setVisibility(View.GONE);
            setSelectedIndicator(holder.label, false);
            searchEditText.setVisibility(!isSearchHidden() ? View.VISIBLE : View.GONE);

            // Tapping a building switches the same list to that building's floors.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildingSelected = true;
                    // The row text is stored as the building name. findGroupKey maps it back to
                    // the group key, matching named groups without regard to case and unnamed
                    // groups by exact text.
                    selectedBuildingName = holder.label.getText().toString();
                    // Makes room for the back button that LevelListAdapter.getView shows once
                    // buildingSelected is true.
                    searchEditText.setLayoutParams(getSearchParams(true));
                    // Swapping in floorAdapter turns the list into one header plus this building's
                    // floors.
                    listView.setAdapter(floorAdapter);
                    listView.setSelection(mapList.indexOfGroupedMap(selectedLevelId, buildingSelected, selectedBuildingName, getContext()));
                    // Empties the search field, which resets the filter through the TextWatcher,
                    // so the building's floors start unfiltered.
                    clearSearch();
                }
            });

            holder.label.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));
            holder.label.setBackground(null);
            holder.label.setTypeface(FontUtil.getFont(getContext()));

            // Building rows hold no headers, so the n-th filtered group maps directly to position
            // n. Names are not upper-cased here, so findGroupKey can still match them.
            int numReturned = 0;
            for (List<MapInfo> mapInfoList : mapList.getFilteredMaps()) {
                if (numReturned == position) {
                    // if we are at the building position, return the name as the heading
                    if (mapInfoList.get(0).getGroupKey() == null) {
                        holder.label.setText(getResources().getString(R.string.mr_mappicker_no_associated_building));
                    } else if (Strings.isNullOrEmpty(mapInfoList.get(0).getGroupName())) {
                        holder.label.setText(mapList.getUnnamedBuildingName(mapInfoList.get(0).getGroupKey().getId(), parent.getContext()));
                    } else {
                        holder.label.setText(mapInfoList.get(0).getGroupName());
                    }

                    // mark the building that contains the selected level
                    for (MapInfo mapInfo : mapInfoList) {
                        // Marks the building that contains the current level with the same check
                        // drawable used for floors.
                        if (mapInfo != null && mapInfo.getKey().getId().equals(selectedLevelId)) {
                            setSelectedIndicator(holder.label, true);
                            break;
                        }
                    }
                    break;
                } else {
                    numReturned++;
                }
            }

            return holder.label;
        }

    }

    /**
     * Expanding shows the list, divider and search per mode and widens the container. Collapsing
     * clears the search and brings back the square icon button.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if (expanded) {
            levelsIcon.setVisibility(View.GONE);
            levelsIcon.setLayoutParams(getLevelsIconParams(expanded));

            // With the floor adapter, a hidden search becomes INVISIBLE while a building is
            // picked, to keep the back button's row, and GONE otherwise. With the building adapter
            // it is only VISIBLE or GONE.
            searchEditText.setVisibility(listView.getAdapter() instanceof LevelListAdapter ?
                    isSearchHidden() ? buildingSelected ? View.INVISIBLE : View.GONE : View.VISIBLE :
                    isSearchHidden() ? View.GONE : View.VISIBLE);

            // The divider follows the search field, so it appears only when the search is shown.
            divider.setVisibility(isSearchHidden() ? View.GONE :  View.VISIBLE);

            listView.setVisibility(View.VISIBLE);

            // A result of -1 means the current level cannot be located in this mode, so the picker
            // falls back to the building list. Otherwise it scrolls to the building row or the
            // floor row.
            if (hasManyBuildings()) {
                if (mapList.indexOfGroupedMap(selectedLevelId, buildingSelected, selectedBuildingName, getContext()) == -1) {
                    this.resetSearch();
                } else {
                    listView.setSelection(mapList.indexOfGroupedMap(selectedLevelId, buildingSelected, selectedBuildingName, getContext()));
                }
            } else {
                // Flat mode scrolls to the floor's position in the unfiltered header-and-floor
                // list.
                listView.setSelection(mapList.indexOfMap(selectedLevelId));
            }

            // The expanded container spans the full width, wraps its content height and keeps 16dp
            // below it.
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, Dev.get().dpToPix(16));

            container.setBackgroundResource(R.drawable.mr_map_controls_bg);
            container.setLayoutParams(params);
        } else {
            // Collapsing hides the keyboard and resets the filter, so the next expansion starts
            // from the full list.
            clearSearch();

            listView.setVisibility(View.GONE);
            searchEditText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);

            levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
            levelsIcon.setVisibility(View.VISIBLE);
            levelsIcon.setLayoutParams(getLevelsIconParams(expanded));

            container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
            // Restores the 56dp square anchored to the top end.
            container.setLayoutParams(getOriginalContainerParams());
        }

        // Forces a new layout pass with the params changed above.
        container.requestLayout();
    }

    @Override
    public void setSelectedLevel(EditorKey level) {
        setSelectedLevel(level.getId());
    }

    /**
     * Redraws the attached adapter so the check indicator moves to the new level.
     */
    public void setSelectedLevel(String levelId) {
        selectedLevelId = levelId;
        refreshList();
    }

    /**
     * Collapsed placement: a containerSize square at the top end of this control.
     */
    private RelativeLayout.LayoutParams getOriginalContainerParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerSize, containerSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    /**
     * Same as getSearchHintText except in the few-buildings case, where the longer
     * buildings-and-floors text is used for screen readers.
     */
    private CharSequence getSearchHintContentDescription() {
        if (hasManyBuildings()) {
            if (buildingSelected) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            } else {
                return getResources().getString(R.string.mr_mappicker_search_buildings);
            }
        } else {
            return getResources().getString(R.string.mr_mappicker_search_buildings_floors);
        }
    }

    /**
     * Picks the hint for the current mode: floors once a building is picked, buildings while the
     * building list is shown, or the plain search text.
     */
    private CharSequence getSearchHintText() {
        if (hasManyBuildings()) {
            if (buildingSelected) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            } else {
                return getResources().getString(R.string.mr_mappicker_search_buildings);
            }
        } else {
            return getResources().getString(R.string.mr_search);
        }
    }


    /**
     * True only when accessibility is enabled and touch exploration is on. A missing
     * AccessibilityManager counts as false.
     */
    public boolean isExploreByTouchEnabled() {
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager == null) {
            return false;
        }

        final boolean accessibilityEnabled = accessibilityManager.isEnabled();
        final boolean exploreByTouchEnabled = accessibilityManager.isTouchExplorationEnabled();
        return accessibilityEnabled && exploreByTouchEnabled;
    }

    /**
     * Besides flipping the state, this removes the container's tap listener, so later toggling
     * relies on calls to this method.
     */
    @Override
    public void toggleExpanded() {
        setExpanded(!expanded);
        levelsIcon.setVisibility(View.GONE);
        container.setOnClickListener(null);

        // Uses the expanded flag as it stands after setExpanded above. The control is made visible
        // only when expanding from INVISIBLE or GONE, and every other case ends GONE.
        if (expanded && (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's TextView, which is the entire inflated row, in the row's tag for reuse.
     */
    static class ViewHolder {
        TextView label;
    }

    /**
     * Groups maps by building and keeps an optional text filter. Lists come back in the order of
     * groupEntries, and getFilteredMaps and getMap switch to the filtered groups while a filter is
     * set.
     */
    public static class FilteredMapInfoList {

        /**
         * Sorted group ids with display names. This order decides the order of groups in every
         * list built by collectGroups.
         */
        private List<Pair<String, String>> groupEntries = new ArrayList<>(); // <building_id, building_name>
        /**
         * All maps keyed by group id, or by "NO_GROUP" for maps without a group, each list sorted
         * by level.
         */
        private Map<String, List<MapInfo>> mapsByGroup = new HashMap<>();
        /**
         * Groups with matching maps for the current filter. It is rebuilt by setFilter and holds
         * only groups that have at least one match.
         */
        private Map<String, List<MapInfo>> filteredMapsByGroup = new HashMap<>();
        private String filterText;
        /**
         * Set by setMaps and read by isSearchHidden.
         */
        private boolean hasLargeGroup; // designates that one of the groups has at least 10 maps

        /**
         * Returns the row position of a map in the unfiltered header-and-floor list, or -1 when
         * the id is empty or not found.
         */
        private int indexOfMap(String mapId) {
            if (Strings.isNullOrEmpty(mapId)) {
                return -1;
            }

            int idx = 0;
            for (List<MapInfo> mapInfoList : getMaps()) {
                // Counts the group's header row before its maps. For example, with [a1, a2] and
                // [b1], a1 is at 1 and b1 is at 4.
                idx++; // building title index
                for (MapInfo pickerMapInfo : mapInfoList) {
                    if (pickerMapInfo.getKey().getId().equals(mapId)) {
                        return idx;
                    }
                    idx++;
                }
            }

            return -1;
        }

        /**
         * With groupSearch, returns the map's row within the named building, where the first floor
         * is 1 because row 0 is the header. Without it, returns the index of the map's building in
         * groupEntries, which is its row in the unfiltered building list. Both cases return -1
         * when nothing is found.
         */
        private int indexOfGroupedMap(String mapId, boolean groupSearch, String buildingTitle, Context context) {
            if (Strings.isNullOrEmpty(mapId)) {
                return -1;
            }

            // The id is looked up in the unfiltered groups, even while a filter is set.
            if (groupSearch) {
                int idx = 0;
                String groupKey = findGroupKey(buildingTitle, context);
                if (!Strings.isNullOrEmpty(groupKey)) {
                    for (MapInfo pickerMapInfo : mapsByGroup.get(groupKey)) {
                        idx++;
                        if (pickerMapInfo.getKey().getId().equals(mapId)) {
                            return idx;
                        }
                    }
                }
            } else {
                // Finds the group containing the map, then converts that group key into its sorted
                // position.
                for (String groupKey : mapsByGroup.keySet()) {
                    for (MapInfo pickerMapInfo : mapsByGroup.get(groupKey)) {
                        if (pickerMapInfo.getKey().getId().equals(mapId)) {
                            for (Pair<String, String> entry : groupEntries) {
                                if (entry.first.equals(groupKey)) {
                                    return groupEntries.indexOf(entry);
                                }
                            }
                        }
                    }
                }
            }

            return -1;
        }

        /**
         * Numbers rows as headers plus maps, the same way LevelListAdapter.getView does. A header
         * position gives null. For example, with [a1, a2] and [b1], position 3 gives null and
         * position 4 gives b1.
         */
        private MapInfo getMapAt(int position, boolean includeHeader) { //for use with the main list
            int idx = 0;
            for (List<MapInfo> mapInfoList : (includeHeader ? getFilteredMaps() : getMaps())) {

                // The current idx is this group's header row.
                if (idx == position) {
                    return null;
                }

                for (MapInfo mapInfo : mapInfoList) {
                    idx++;
                    if (idx == position) {
                        return mapInfo;
                    }
                }
                // Moves past the last map to the next group's header row.
                idx++; // position of the next group's heading
            }

            return null;
        }

        /**
         * Turns a displayed building label back into its group key. Named groups match their name
         * without regard to case. An unnamed group matches either the shared no-building text or
         * its generated name, and the first such entry in sorted order wins.
         */
        private String findGroupKey(String buildingTitle, Context context) {
            for (Pair<String, String> entry : groupEntries) {
                // Entries with an empty name need a Context to build the texts they are compared
                // against. Without one they never match.
                if (Strings.isNullOrEmpty(entry.second)) {
                    if (context != null && (context.getResources().getString(R.string.mr_mappicker_no_associated_building).equals(buildingTitle) || getUnnamedBuildingName(entry.first, context).equals(buildingTitle))) {
                        return entry.first;
                    }
                } else if (Strings.isNullOrEmpty(entry.second) || entry.second.equalsIgnoreCase(buildingTitle)) {
                    return entry.first;
                }
            }

            return null;
        }

        /**
         * Puts the groups of source in groupEntries order and skips groups that source lacks. A
         * null source gives an empty list.
         */
        private List<List<MapInfo>> collectGroups(Map<String, List<MapInfo>> source) {
            List<List<MapInfo>> groupedList = new ArrayList<>();
            if (source == null) {
                return groupedList;
            }
            for (Pair<String, String> entry : groupEntries) {
                if (source.get(entry.first) != null) {
                    groupedList.add(source.get(entry.first));
                }
            }
            return groupedList;
        }

        /**
         * Matches the filter against the generated name of a group that has a key but no name,
         * ignoring case.
         */
        private boolean matchesUnnamedGroup(MapInfo mapInfo, Context context, String filterText) {
            return mapInfo.getGroupKey() != null && Strings.isNullOrEmpty(mapInfo.getGroupName()) && getUnnamedBuildingName(mapInfo.getGroupKey().getId(), context).toLowerCase().contains(filterText.toLowerCase());
        }

        /**
         * Builds the name for a group without a name from the shared text plus the group id in
         * parentheses.
         */
        private String getUnnamedBuildingName(String groupId, Context context) {
            return context.getResources().getString(R.string.mr_mappicker_unnamed_building) + " (" + groupId + ")";
        }

        /**
         * Returns all groups when the filter is null or empty, otherwise only the groups with
         * matches.
         */
        public List<List<MapInfo>> getFilteredMaps() {
            if (Strings.isNullOrEmpty(filterText)) {
                return collectGroups(mapsByGroup);
            } else {
                return collectGroups(filteredMapsByGroup);
            }
        }

        /**
         * Position 0 is the building header and gives null. Position n gives the n-th map of the
         * group in the current view. An empty key also gives null.
         */
        public MapInfo getFloorInBuilding(String groupKey, int position) {

            if (!Strings.isNullOrEmpty(groupKey)) {
                int idx = 0;

                if (position == 0) {
                    return null;
                }

                for (MapInfo pickerMapInfo : getMap().get(groupKey)) {
                    idx++;
                    if (idx == position) {
                        return pickerMapInfo;
                    }
                }
            }

            return null;
        }

        /**
         * Returns the full map when no filter is set, otherwise the filtered one, so callers see
         * what the list shows.
         */
        public Map<String, List<MapInfo>> getMap() {
            if (Strings.isNullOrEmpty(filterText)) {
                return mapsByGroup;
            } else {
                return filteredMapsByGroup;
            }
        }

        /**
         * Always unfiltered. Its size is the group count used by hasManyBuildings and
         * isSearchHidden.
         */
        public List<List<MapInfo>> getMaps() {
            return collectGroups(mapsByGroup);
        }

        /**
         * Rebuilds filteredMapsByGroup for the new text. Matching is case-insensitive substring
         * matching throughout.
         */
        public void setFilter(String filterText, boolean hasMultipleBuildings, boolean groupSearch, String buildingTitle,  Context context) {

            // Repeating the same non-null filter is a no-op. A null filter always resets.
            if (filterText != null && filterText.equals(this.filterText)) {
                return;
            }

            this.filterText = filterText;
            filteredMapsByGroup.clear();

            // An empty or null filter leaves the filtered groups empty, and getFilteredMaps then
            // returns everything.
            if (Strings.isNullOrEmpty(this.filterText)) {
                return;
            }

            // Inside a picked building, only floor names in that building are matched.
            if (groupSearch) {
                String groupKey = findGroupKey(buildingTitle, context);

                if (!Strings.isNullOrEmpty(groupKey)) {
                    for (MapInfo mapInfo : mapsByGroup.get(groupKey)) {
                        if (mapInfo.getName().toLowerCase().contains(filterText.toLowerCase())) {
                            if (filteredMapsByGroup.get(groupKey) == null) {
                                filteredMapsByGroup.put(groupKey, new ArrayList<>());
                            }
                            filteredMapsByGroup.get(groupKey).add(mapInfo);
                        }
                    }
                }

            } else {
                // Across all maps, a map is kept when its name matches in few-buildings mode only,
                // or when its group's name, generated name or the no-building text matches. A
                // matching building therefore brings all of its maps. For example, "north" keeps
                // every floor of the group named "North Tower".
                for (List<MapInfo> mapInfoList : mapsByGroup.values()) {
                    for (MapInfo mapInfo : mapInfoList) {

                        if (!hasMultipleBuildings && mapInfo.getName().toLowerCase().contains(filterText.toLowerCase()) ||
                                Strings.isNullOrEmpty(mapInfo.getGroupName()) && context.getResources().getString(R.string.mr_mappicker_no_associated_building).toLowerCase().contains(filterText.toLowerCase()) ||
                                matchesUnnamedGroup(mapInfo, context, filterText) ||
                                mapInfo.getGroupName() != null && mapInfo.getGroupName().toLowerCase().contains(filterText.toLowerCase())) {
                            String groupKey;

                            // Uses the same "NO_GROUP" key as setMaps, so the filtered groups line
                            // up with groupEntries.
                            if (mapInfo.getGroupKey() == null) {
                                groupKey = "NO_GROUP";
                            }
                            else {
                                groupKey = mapInfo.getGroupKey().getId();
                            }

                            if (filteredMapsByGroup.get(groupKey) == null) {
                                filteredMapsByGroup.put(groupKey, new ArrayList<>());
                            }
                            filteredMapsByGroup.get(groupKey).add(mapInfo);
                        }
                    }
                }
            }
        }

        /**
         * Buckets the maps, flags a large group, sorts each bucket by level, then records and
         * sorts the group entries.
         */
        public void setMaps(List<MapInfo> mapInfoList) {
            mapsByGroup.clear();
            for (MapInfo mapInfo : mapInfoList) {
                // Maps without a group key share the "NO_GROUP" bucket.
                if (mapInfo.getGroupKey() == null) {
                    if (mapsByGroup.get("NO_GROUP") == null) {
                        mapsByGroup.put("NO_GROUP", new ArrayList<>());
                    }
                    mapsByGroup.get("NO_GROUP").add(mapInfo);
                } else {
                    if (mapsByGroup.get(mapInfo.getGroupKey().getId()) == null) {
                        mapsByGroup.put(mapInfo.getGroupKey().getId(), new ArrayList<>());
                    }
                    mapsByGroup.get(mapInfo.getGroupKey().getId()).add(mapInfo);
                }
            }

            for (List<MapInfo> mapInfos : mapsByGroup.values()) {
                // Any bucket with 10 or more maps sets the flag.
                if (!hasLargeGroup && mapInfos.size() >= 10) {
                    hasLargeGroup = true;
                }

                // Floors are sorted by level, highest first when the shared highest-floor-on-top
                // setting is on, lowest first otherwise.
                Collections.sort(mapInfos, new Comparator<MapInfo>() {
                    @Override
                    public int compare(MapInfo o1, MapInfo o2) {
                        if (Meridian.getShared().isMapPickerHighestFloorOnTop()) {
                            return Integer.compare(o2.getLevel(), o1.getLevel());
                        } else {
                            return Integer.compare(o1.getLevel(), o2.getLevel());
                        }

                    }
                });
            }

            for (String groupKey : mapsByGroup.keySet()) {
                // Each group's display name is taken from its first map after the sort.
                groupEntries.add(new Pair<>(groupKey, mapsByGroup.get(groupKey).get(0).getGroupName()));
            }

            // The "NO_GROUP" entry sorts first. Other entries sort by name without regard to case.
            Collections.sort(groupEntries, new Comparator<Pair<String, String>>() {
                @Override
                public int compare(Pair<String, String> o1, Pair<String, String> o2) {
                    if ("NO_GROUP".equals(o1.first)) {
                        return -1;
                    } else if ("NO_GROUP".equals(o2.first)) {
                        return 1;
                    }
                    //Equality case where user has passed in an empty string handled automatically by String.compareTo, which returns 0 when 2 identical Strings
                    return o1.second.toUpperCase().compareTo(o2.second.toUpperCase());
                }
            });
        }
    }
}
