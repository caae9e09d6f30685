/*
 * Runs the README's walkthrough against a local HTTP maps API: it serves three floors of one
 * building group and three placemarks on the first floor, points the shared Meridian configuration
 * at it, then loads floor f1 into a MapView and prints its markers. It then builds a level picker
 * for group hq and prints the floors its list shows. Each asynchronous load is awaited with
 * idleUntil before its results are read, and the server is stopped at the end.
 */
package example;

import static com.valrorio.meridian.Looping.idleUntil;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.Marker;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;
import com.valrorio.meridian.stub.MapsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example, run in the Robolectric host: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    /**
     * A field rather than a local, because the factory callback lambda assigns it and a lambda may
     * only capture effectively final locals.
     */
    private LevelPickerControl picker;

    @Test
    public void run() throws Exception {
        // The stand-in maps API: one building of three floors, placemarks on the first floor.
        final MapsApiServer server = new MapsApiServer(2);
        // Floors are added out of level order (1, 0, 2), so the printed order comes from the
        // picker rather than from insertion order.
        server.addMap("demo", new JSONObject("{id: f1, name: 'First floor', level: 1, group_id: hq, group_name: HQ}"));
        server.addMap("demo", new JSONObject("{id: f0, name: 'Ground floor', level: 0, group_id: hq, group_name: HQ}"));
        server.addMap("demo", new JSONObject("{id: f2, name: 'Second floor', level: 2, group_id: hq, group_name: HQ}"));
        server.addPlacemark("demo", "f1", new JSONObject("{id: a, name: Reception, type: generic, x: 40, y: 60}"));
        server.addPlacemark("demo", "f1", new JSONObject("{id: b, name: Cafe, type: cafe, x: 120, y: 80}"));
        server.addPlacemark("demo", "f1", new JSONObject("{id: c, name: 'Meeting room', x: 200, y: 30}"));

        final Context context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
        // Sends the API requests to the server's /api/ root on the loopback address and the free
        // port it was given.
        Meridian.getShared().setAPIBaseUri(Uri.parse(server.getBaseUri()));
        Meridian.getShared().setMapPickerHighestFloorOnTop(true);

        final EditorKey app = new EditorKey("demo");
        final MapView mapView = new MapView(context);
        mapView.setAppKey(app);
        // The map key is scoped under the app key, which matches the apps/demo/maps/f1 path the
        // server holds.
        mapView.setMapKey(new EditorKey("f1", app));
        // Three markers can only arrive once both placemark pages are read, because a page holds
        // at most two.
        idleUntil(() -> mapView.getMarkers().size() == 3);
        for (Marker marker : mapView.getMarkers()) {
            System.out.println("marker: " + marker.getName() + " at " + marker.getPosition()[0] + "," + marker.getPosition()[1]);
        }

        LevelPickerControl.Factory.buildPickerForGroupKey(context, new EditorKey("hq", app), MapOptions.getDefaultOptions(),
                null, control -> picker = control);
        idleUntil(() -> picker != null);
        // Reaches into the picker's view tree: the second child of its first child is the ListView
        // whose adapter holds the floors.
        final ListAdapter floors = ((ListView) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getAdapter();
        for (int i = 0; i < floors.getCount(); i++) {
            System.out.println("floor: " + ((MapInfo) floors.getItem(i)).getName());
        }
        // Stops at once, with no delay, and frees the port.
        server.stop();
    }
}
