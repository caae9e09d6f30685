/*
 * Shows a read-only debug screen listing the host app's label and version, the Meridian SDK
 * version and the API base URI, followed by a "Device" section header. The activity sets up the
 * action bar and a vertical RecyclerView, then hands the rows to DebugActivityAdapter.
 * SectionsAdapter fixes the row count at four and maps each position to a view type.
 * DebugActivityAdapter inflates a holder for each type and fills its text according to that type.
 * Header rows always pass through the base bind first, which makes their separator visible.
 */
package com.valrorio.meridian.internal.debug;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.views.RippleView;

public class DebugActivity extends AppCompatActivity {

	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	SectionsAdapter adapter;
    private EditorKey editorKey;

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mr_debug_activity);

		// The title and up arrow are applied only when the theme supplies a visible action bar;
		// otherwise the screen shows without them.
		if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
			getSupportActionBar().setTitle("Meridian Debug");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

        // Read from the launching intent's extras; it stays null when the intent carries no such
        // extra.
        editorKey = (EditorKey) getIntent().getSerializableExtra("EDITOR_KEY_EXTRA");

        recyclerView = findViewById(R.id.mr_clf_sections);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter is an inner class, so it uses this activity's application context to inflate
		// and style rows.
		adapter = new DebugActivityAdapter();
		recyclerView.setAdapter(adapter);
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate, so tapping it behaves like the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fills the four fixed rows: types 2, 3 and 4 set a title resource and a detail string, type 0
	 * sets the header title, and any other type is left untouched.
	 */
	public class DebugActivityAdapter extends SectionsAdapter {
		public DebugActivityAdapter() {
			super();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Runs the base bind first, so a header's separator is shown before its title is set.
			super.onBindViewHolder(holder, position);
			String itemStr;
			TextView item;
			if (getItemViewType(position) == 0) {
				item = ((HeaderViewHolder) holder).title;
				itemStr = getSectionTitleForPosition(position);
			} else if (getItemViewType(position) == 2) {
				item = ((ItemViewHolder) holder).detail;
                ((ItemViewHolder) holder).title.setText(R.string.mr_debug_mode_app);
				final ApplicationInfo app = getApplicationContext().getApplicationInfo();
                int stringId = app.labelRes;
				// A labelRes of 0 means the manifest label is a literal string, so
				// nonLocalizedLabel is used instead; with no label at all it is empty.
				final String label = stringId == 0 ? (app.nonLocalizedLabel == null ? "" : app.nonLocalizedLabel.toString()) : getApplicationContext().getString(stringId);
				try {
					final PackageInfo pkgInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
					// For example, label "Maps", version name "2.1" and version code 21 give "Maps
					// 2.1 (21)".
					itemStr = String.format("%s %s (%s)", label, pkgInfo.versionName, pkgInfo.versionCode);
				} catch (Throwable e) {
					// If the package lookup throws, the row falls back to the bare label, or to
					// "Unknown" when the label is empty.
					itemStr = label.length() > 0 ? label : "Unknown";
				}
			} else if (getItemViewType(position) == 3) {
				item = ((ItemViewHolder) holder).detail;
                ((ItemViewHolder) holder).title.setText(R.string.mr_debug_mode_meridian_version);
				itemStr = Meridian.getShared().getSDKVersion();
			} else if (getItemViewType(position) == 4) {
				item = ((ItemViewHolder) holder).detail;
                ((ItemViewHolder) holder).title.setText(R.string.mr_debug_mode_server);
				itemStr = Meridian.getShared().getAPIBaseUri().toString();
			} else {
				// Returning here is required because item is unassigned for any other type.
				return;
			}
			item.setText(itemStr);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 gets the section header layout. Every other type gets the item layout, whose
            // root must be a RippleView or the cast throws.
            if (viewType == 0) {
                final View v = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.mr_list_section_header, parent, false);
                return new HeaderViewHolder(v);
            } else {
                final RippleView v = (RippleView) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.mr_debug_list_item_fragment, parent, false);
                return new ItemViewHolder(v);
            }
		}

		/**
		 * Caches an item row's title and detail views and gives both the secondary colour and the
		 * shared font at creation, so binding only has to set text.
		 */
		class ItemViewHolder extends SectionsAdapter.ViewHolder  {
			RippleView rippleView;
			TextView title;
			TextView detail;

			ItemViewHolder(RippleView v) {
				super(v);
				rippleView = v;
				title = v.findViewById(R.id.mr_cl_section_name);
				title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
				title.setTypeface(FontUtil.getFont(getApplicationContext()));
				detail = v.findViewById(R.id.mr_cl_section_detail);
				detail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
				detail.setTypeface(FontUtil.getFont(getApplicationContext()));
			}
		}
	}

	public abstract class SectionsAdapter extends RecyclerView.Adapter {
		public abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
        }

		@Override
		public int getItemCount() {
			// The list always has exactly four rows, positions 0 to 3.
			return 4;
		}

		// 0 is a section header, 1 a plain item
		@Override
		public int getItemViewType(int position) {
            // Positions 0, 1 and 2 map to the app, SDK-version and server rows (types 2, 3 and 4),
            // and position 3 maps to the header, so the header comes last.
            switch(position) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 4;
                case 3:
                    return 0;
                default:
                    return 1;
            }
        }

		/**
		 * Every header gets the same title, whatever its position.
		 */
		protected String getSectionTitleForPosition(int position) {
			return "Device";
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (getItemViewType(position) == 0) {
				((HeaderViewHolder) holder).separator.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Header titles use the primary colour with the shared font, unlike item rows, which use
		 * the secondary colour.
		 */
		public class HeaderViewHolder extends ViewHolder {
			TextView title;
			View separator;

            HeaderViewHolder(View v) {
                super(v);
				title = v.findViewById(R.id.mr_section_header);
				title.setTypeface(FontUtil.getFont(getApplicationContext()));
				title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_primary));
				separator = v.findViewById(R.id.mr_section_separator);
			}
		}
	}
}
