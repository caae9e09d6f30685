/*
 * Renders map markers under Robolectric and checks their bitmaps pixel by pixel. It also checks
 * each marker's name, position, details and anchor. Placemarks are parsed from lenient JSON text
 * and handed to a marker builder. The builder draws the bitmap, which each test then measures
 * against drawable resource heights and the placemark border dimension. setUp must configure
 * Meridian before any marker is built, and the border it reads feeds every size and anchor
 * expectation.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.views.MeridianIconDrawable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode renders real pixels, which the getPixel and sameAs checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkersTest {
    private Context context;
    /**
     * Placemark border size in pixels. The expectations treat four borders of vertical padding as
     * lying outside a marker's content height, hence the 4 * border terms.
     */
    private int border;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Meridian.configure(context);
        border = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
    }

    /**
     * The JSON text uses unquoted keys and single quotes, which the org.json parser accepts.
     */
    private static Placemark placemark(String json) throws Exception {
        return Placemark.fromJSON(new JSONObject(json));
    }

    private FlatPlacemarkMarker flat(String json) throws Exception {
        return new FlatPlacemarkMarker.Builder(context).setPlacemark(placemark(json)).build();
    }

    /** The colour just inside the top of the icon backing, above the glyph. */
    private int backingColor(Bitmap bitmap) {
        // Samples the horizontal centre, six pixels below two borders from the top; with a 3-pixel
        // border that is row 12.
        return bitmap.getPixel(bitmap.getWidth() / 2, 2 * border + 6);
    }

    @Test
    public void locationMarkerIsEvenSizedAndFilledByState() {
        final LocationMarker marker = new LocationMarker(context, LocationMarker.State.BLUETOOTH);
        // Expected side length is xdpi / 8.5 rounded up, then bumped to even; for an xdpi of 160
        // that is ceil(18.82) = 19, which becomes 20.
        final int size = (int) Math.ceil(context.getResources().getDisplayMetrics().xdpi / 8.5);
        final int expected = size % 2 == 0 ? size : size + 1;

        Bitmap bitmap = marker.getBitmap();
        assertEquals(expected, bitmap.getWidth());
        // Reads just up-left of the true centre of an even-sized bitmap, at (9, 9) for a width of
        // 20, where the BLUETOOTH state's fill must show.
        assertEquals(Color.parseColor("#FF157dfb"), bitmap.getPixel(expected / 2 - 1, expected / 2 - 1));
        assertFalse(marker.canBeSelected());

        // Changing state must redraw, so the next getBitmap keeps the same size but fills with
        // green.
        marker.setState(LocationMarker.State.WIFI);
        bitmap = marker.getBitmap();
        assertEquals(expected, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(expected / 2 - 1, expected / 2 - 1));
    }

    @Test
    public void flatMarkerWithAnIconShowsItOverTheLabelOnTheTintedBacking() throws Exception {
        final FlatPlacemarkMarker marker = flat("{name: Cafe, type: cafe, color: '#FF00AA00', x: 3, y: 4}");
        final Bitmap bitmap = marker.getBitmap();
        // The backing drawable's intrinsic height is the reference for both the bitmap size and
        // the anchor below.
        final int backing = context.getDrawable(R.drawable.mr_marker_backing).getIntrinsicHeight();

        assertEquals("Cafe", marker.getName());
        assertEquals(3f, marker.getPosition()[0], 0f);
        // With an icon, the bitmap is taller than the backing plus padding because the label is
        // stacked under the icon.
        assertTrue(bitmap.getHeight() > backing + 4 * border);
        // The backing is tinted with the placemark's color field.
        assertEquals(0xFF00AA00, backingColor(bitmap));
        // Expected vertical anchor is the backing's centre measured up from the bottom of the
        // content height; with a 48-pixel backing, a 100-pixel bitmap and a 2-pixel border it is 1
        // - 24 / 92 ≈ 0.739.
        assertEquals(1 - (backing / 2f) / (bitmap.getHeight() - 4 * border), marker.getAnchor()[1], 1e-6);
        assertTrue(marker.getAnchor()[1] > 0.5f);
    }

    @Test
    public void flatMarkerWithoutAnIconIsABoldLabelAnchoredInTheMiddle() throws Exception {
        final FlatPlacemarkMarker marker = flat("{name: Lobby, x: 0, y: 0}");
        final int backing = context.getDrawable(R.drawable.mr_marker_backing).getIntrinsicHeight();

        // Without an icon the whole bitmap is shorter than the backing alone, so only the label is
        // drawn.
        assertTrue(marker.getBitmap().getHeight() < backing);
        // A label-only marker anchors at its centre on both axes.
        assertEquals(0.5f, marker.getAnchor()[0], 0f);
        assertEquals(0.5f, marker.getAnchor()[1], 0f);
    }

    @Test
    public void disabledFlatMarkerSaysSoAndShowsTheGenericIcon() throws Exception {
        final FlatPlacemarkMarker marker = flat("{name: Lab, disabled: true, x: 0, y: 0}");

        // A disabled placemark reports "Disabled" as its details and anchors below the centre like
        // a marker with an icon, drawing its backing in the disabled tint.
        assertEquals("Disabled", marker.getDetails());
        assertTrue(marker.getAnchor()[1] > 0.5f);
        assertEquals(context.getColor(R.color.mr_disabled_tint), backingColor(marker.getBitmap()));
    }

    @Test
    public void labelTypesUpperCaseTheDrawnLabelButNotTheName() throws Exception {
        final FlatPlacemarkMarker label = flat("{name: 'Gate b', type: label_gate, x: 0, y: 0}");
        final FlatPlacemarkMarker upper = flat("{name: 'GATE B', type: label_gate, x: 0, y: 0}");
        final FlatPlacemarkMarker plain = flat("{name: 'Gate b', type: gate, x: 0, y: 0}");

        assertEquals("Gate b", label.getName());
        // sameAs compares pixels: a label type draws the name upper-cased, so "Gate b" renders
        // like "GATE B" while getName keeps the given case.
        assertTrue(label.getBitmap().sameAs(upper.getBitmap()));
        // A plain type draws the name as given, so its bitmap differs.
        assertFalse(label.getBitmap().sameAs(plain.getBitmap()));
    }

    @Test
    public void selectedPinPutsTheLabelUnderThePin() throws Exception {
        final SelectedPinMarker marker = new SelectedPinMarker.Builder(context)
                .setPlacemark(placemark("{name: Cafe, type: cafe, x: 0, y: 0}")).build();
        final int pin = context.getDrawable(R.drawable.mr_pin_marker_backing).getIntrinsicHeight();
        // Content height is the bitmap height less the four borders of padding.
        final int height = marker.getBitmap().getHeight() - 4 * border;

        assertEquals("Cafe", marker.getName());
        assertTrue(height > pin);
        // Expected anchor is the fraction of content above the pin plus 0.05; with a 120-pixel
        // content height and an 80-pixel pin that is 40 / 120 + 0.05 ≈ 0.383.
        assertEquals((height - pin) / (float) height + 0.05f, marker.getAnchor()[1], 1e-6);
    }

    @Test
    public void selectedPinWithoutANameTakesTheTypeNameAndDrawsNoLabel() throws Exception {
        final SelectedPinMarker marker = new SelectedPinMarker.Builder(context)
                .setPlacemark(placemark("{type: cafe, type_name: Coffee, x: 0, y: 0}")).build();
        final int pin = context.getDrawable(R.drawable.mr_pin_marker_backing).getIntrinsicHeight();

        // With no name, the marker falls back to type_name.
        assertEquals("Coffee", marker.getName());
        // No label is drawn, so the bitmap is just the pin plus padding and the anchor formula
        // above reduces to 0 + 0.05.
        assertEquals(pin + 4 * border, marker.getBitmap().getHeight());
        assertEquals(0.05f, marker.getAnchor()[1], 0f);
    }

    @Test
    public void iconDrawableDrawsTheTypesGlyphAtItsSize() {
        // An unknown type maps to null rather than to a fallback glyph.
        assertNull(MeridianIconDrawable.TypeHandler.getStringForType("no_such_type"));
        final TextPaint paint = new TextPaint();
        paint.setTextSize(Dev.get().dpToPix(40));
        paint.setColor(Color.WHITE);
        final MeridianIconDrawable icon = new MeridianIconDrawable(context, paint,
                MeridianIconDrawable.TypeHandler.getStringForType("generic"));
        assertTrue(icon.getIntrinsicWidth() > 10);
        assertTrue(icon.getIntrinsicHeight() > 10);

        final Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        icon.draw(new Canvas(bitmap));
        // The centre is painted in the paint's white while the top-left corner stays fully
        // transparent, so the glyph is drawn without a filled background.
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals(0, bitmap.getPixel(0, 0));
    }
}
