/*
 * Robolectric tests of MapView and PlacemarkLoader against a local MapsApiServer that holds one
 * map with four placemarks. They cover loading across pages, a selected-only load, an API error,
 * disabling and enabling, per-marker colour, redrawing after a text change, and Transaction
 * animation durations. Loading is asynchronous, so each test idles the main looper until a
 * RecordingMapView flag or the marker list shows that the loader has called back. Native graphics
 * mode gives real pixels for the drawing tests to compare.
 */
package com.valrorio.meridian.maps;

import static com.valrorio.meridian.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.stub.MapsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    private final EditorKey app = new EditorKey("app1");
    private final EditorKey map = new EditorKey("map1", app);
    private Context context;
    private MapsApiServer server;

    /** A MapView as an app subclasses it, noting what the loader tells it. */
    static class RecordingMapView extends MapView {
        /**
         * The type of every submitted transaction, in order, recorded before the transaction is
         * passed on.
         */
        final List<Transaction.Type> submitted = new ArrayList<>();
        /**
         * The last load error; the error test polls it until it is non-null.
         */
        Throwable error;
        /**
         * Set by onLoadComplete. The selected-form test expects this before any marker is shown.
         */
        boolean complete;
        boolean finished;

        RecordingMapView(Context context) {
            super(context);
        }

        @Override
        public void submitTransaction(Transaction transaction) {
            submitted.add(transaction.getType());
            super.submitTransaction(transaction);
        }

        @Override
        public void onLoadError(EditorKey key, Throwable error) {
            this.error = error;
        }

        @Override
        public void onLoadComplete(EditorKey key, List<Marker> markers) {
            complete = true;
        }

        @Override
        public void onLoadFinished(EditorKey key) {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
        // This server is built with 2, while the single-page test builds its own with 10. The
        // all-pages test relies on these four placemarks spanning more than one response.
        server = new MapsApiServer(2);
        Meridian.getShared().setAPIBaseUri(Uri.parse(server.getBaseUri()));
        server.addMap("app1", new JSONObject("{id: map1, name: Ground, level: 0}"));
        // p2 is hidden with hide_on_map, and p4 has only a type_name and no name. The tests expect
        // neither to become a marker, so loads show only Cafe and Lobby.
        server.addPlacemark("app1", "map1", new JSONObject("{id: p1, name: Cafe, type: cafe, x: 10, y: 20}"));
        server.addPlacemark("app1", "map1", new JSONObject("{id: p2, name: Vault, type: cafe, x: 5, y: 5, hide_on_map: true}"));
        server.addPlacemark("app1", "map1", new JSONObject("{id: p3, name: Lobby, x: 30, y: 40}"));
        server.addPlacemark("app1", "map1", new JSONObject("{id: p4, type_name: Thing, x: 1, y: 1}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A sorted set, so the expected text does not depend on marker order.
     */
    private static TreeSet<String> names(MapView view) {
        final TreeSet<String> names = new TreeSet<>();
        for (Marker marker : view.getMarkers()) {
            names.add(marker.getName());
        }
        return names;
    }

    /** What the view shows on a screen of 600 x 200. */
    private static Bitmap drawn(MapView view) {
        // Lays the view out at 600 by 200 before drawing, so it has a size to draw into.
        view.layout(0, 0, 600, 200);
        final Bitmap screen = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    @Test
    public void showsTheMapsPlacemarksFromAllPages() throws Exception {
        final RecordingMapView view = new RecordingMapView(context);
        view.setAppKey(app);
        view.setMapKey(map);

        // onLoadFinished is expected only after every page has been fetched.
        idleUntil(() -> view.finished);
        assertEquals("[Cafe, Lobby]", names(view).toString());
    }

    @Test
    public void selectedFormLoadsJustThatPlacemarkAndShowsItOnceDispatchingEnds() throws Exception {
        final RecordingMapView view = new RecordingMapView(context);
        // The last argument names p3 as the only placemark to load.
        final PlacemarkLoader loader = new PlacemarkLoader(context, map, view, true, new EditorKey("p3", map));
        idleUntil(() -> view.complete);
        // Loaded but not yet shown: markers stay empty until finishDispatch is called.
        assertTrue(view.getMarkers().isEmpty());

        loader.finishDispatch();
        idleUntil(() -> view.finished);
        assertEquals("[Lobby]", names(view).toString());
    }

    @Test
    public void apiErrorReachesOnLoadErrorAndAddsNoMarker() throws Exception {
        final RecordingMapView view = new RecordingMapView(context);
        // No map named "nowhere" was added. The server answers 404, and onLoadError gets an error
        // whose message starts with "HTTP 404".
        view.setMapKey(new EditorKey("nowhere", app));

        idleUntil(() -> view.error != null);
        assertTrue(view.error.getMessage(), view.error.getMessage().startsWith("HTTP 404"));
        assertTrue(view.getMarkers().isEmpty());
    }

    @Test
    public void disablingRemovesTheMarkersAndEnablingBringsThemBack() throws Exception {
        final RecordingMapView view = new RecordingMapView(context);
        final PlacemarkLoader loader = new PlacemarkLoader(context, map, view, true, null);
        loader.finishDispatch();
        idleUntil(() -> view.complete);

        // Both changes take effect at once, with no looper idling before the asserts. Enabling
        // again brings back the markers already loaded.
        loader.setEnabled(false);
        assertTrue(view.getMarkers().isEmpty());
        loader.setEnabled(true);
        assertEquals("[Cafe, Lobby]", names(view).toString());
    }

    @Test
    public void markersOfOnePageAreEachDrawnInTheirOwnColour() throws Exception {
        // A second server with its own base URI. The finally block stops it even if an assertion
        // fails, while the shared server is stopped in tearDown.
        final MapsApiServer onePage = new MapsApiServer(10);
        try {
            Meridian.getShared().setAPIBaseUri(Uri.parse(onePage.getBaseUri()));
            onePage.addMap("app1", new JSONObject("{id: map1, name: Ground, level: 0}"));
            // Each placemark's name is its colour, so a failing assert names the colour it
            // expected.
            onePage.addPlacemark("app1", "map1", new JSONObject("{id: a, name: '#FF00897B', type: cafe, color: '#FF00897B', x: 100, y: 100}"));
            onePage.addPlacemark("app1", "map1", new JSONObject("{id: b, name: '#FFD81B60', type: cafe, color: '#FFD81B60', x: 300, y: 100}"));
            onePage.addPlacemark("app1", "map1", new JSONObject("{id: c, name: '#FF6A1B9A', type: cafe, color: '#FF6A1B9A', x: 500, y: 100}"));
            final MapView view = new MapView(context);
            view.setMapKey(map);
            idleUntil(() -> view.getMarkers().size() == 3);

            final Bitmap screen = drawn(view);
            final int border = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
            for (Marker marker : view.getMarkers()) {
                final Bitmap bitmap = marker.getBitmap();
                // Left edge of the icon on screen: x minus the anchor fraction of the bitmap
                // width. For example, x 100 with anchor 0.5 and width 40 gives 80. The top uses 1
                // minus the vertical anchor, so that anchor counts up from the bitmap's bottom
                // edge.
                final float left = marker.getPosition()[0] - marker.getAnchor()[0] * bitmap.getWidth();
                final float top = marker.getPosition()[1] - (1 - marker.getAnchor()[1]) * bitmap.getHeight();
                // just inside the top of the icon backing, above the glyph
                assertEquals(marker.getName(), Color.parseColor(marker.getName()),
                        screen.getPixel((int) left + bitmap.getWidth() / 2, (int) top + 2 * border + 6));
            }
        } finally {
            onePage.stop();
        }
    }

    @Test
    public void aShownMarkersTextChangeIsDispatchedAndDrawnAnew() throws Exception {
        final RecordingMapView view = new RecordingMapView(context);
        view.setMapKey(map);
        idleUntil(() -> view.complete);
        final Bitmap before = drawn(view);
        // Cleared after the first load, so only transactions caused by the text change are
        // counted.
        view.submitted.clear();

        ((FlatPlacemarkMarker) view.getMarkers().get(0)).setText("Ferry terminal");
        // Exactly one INVALIDATE is submitted, and the number of markers stays the same.
        assertEquals("[INVALIDATE]", view.submitted.toString());
        assertEquals(2, view.getMarkers().size());
        // The new drawing must differ from the one made before the change.
        assertFalse(before.sameAs(drawn(view)));
    }

    @Test
    public void setAnimatedKeepsAPositiveDurationAndRestoresTheDefault() {
        // A positive duration survives setAnimated(true). After setAnimated(false) sets it to 0,
        // setAnimated(true) restores 500, and setAnimated(false) alone leaves it at 0.
        assertEquals(250, new Transaction.Builder().setAnimationDuration(250).setAnimated(true).build().getAnimationDuration());
        assertEquals(500, new Transaction.Builder().setAnimated(false).setAnimated(true).build().getAnimationDuration());
        assertEquals(0, new Transaction.Builder().setAnimated(false).build().getAnimationDuration());
    }
}
