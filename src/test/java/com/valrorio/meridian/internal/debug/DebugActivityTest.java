/*
 * Checks the debug screen. Meridian is configured with a local API base URI, and the activity is
 * then built. The test reads back the action bar title and the four RecyclerView rows: app, SDK
 * version and server as name/detail rows, and the device section as a header with its separator
 * visible.
 */
package com.valrorio.meridian.internal.debug;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void showsAppSdkServerAndDeviceRows() {
        Meridian.configure(RuntimeEnvironment.getApplication());
        // The server row is expected to show exactly this URI text.
        Meridian.getShared().setAPIBaseUri(Uri.parse("http://localhost:8080/api/"));

        // setup takes the activity through create, start and resume, so the list has laid out its
        // rows before they are counted.
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();

        assertEquals("Meridian Debug", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.mr_clf_sections);
        assertEquals(4, list.getChildCount());
        // The app row holds the app name, then the version name with the version code in
        // parentheses.
        assertRow(list.getChildAt(0), "App", "Meridian 1.0 (1)");
        assertRow(list.getChildAt(1), "SDK version", "1.0");
        assertRow(list.getChildAt(2), "Server", "http://localhost:8080/api/");
        assertEquals("Device", text(list.getChildAt(3), R.id.mr_section_header));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.mr_section_separator).getVisibility());
    }

    /**
     * Each row holds a name view and a detail view, looked up by id in that row only.
     */
    private static void assertRow(View row, String title, String detail) {
        assertEquals(title, text(row, R.id.mr_cl_section_name));
        assertEquals(detail, text(row, R.id.mr_cl_section_detail));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
