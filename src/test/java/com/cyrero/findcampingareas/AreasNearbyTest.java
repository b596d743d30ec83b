/*
 * Robolectric tests of the nearby-areas screen, opened as the user would from the home screen's
 * locate button. Location comes from the network provider, either as a last known fix set before
 * opening or as a fix simulated later. Results are checked in the list rows and the map's markers
 * together, along with the camera, the geo intents that taps start, the error and legend dialogs,
 * and the data loaders and distance helper the screen relies on.
 */
package com.cyrero.findcampingareas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AreasNearbyTest {

    /** Opens the screen from the home screen's locate button, as the user does. */
    private static AreasNearby open() {
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        accueil.locateMyself.performClick();
        // Building from the intent the click queued gives the screen whatever extras Accueil put
        // on it.
        return Robolectric.buildActivity(AreasNearby.class, shadowOf(accueil).getNextStartedActivity()).setup().get();
    }

    private static LocationManager locationManager() {
        // The permission is granted on the application, which every screen built afterwards
        // shares.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A network fix at the centre of Annecy. */
    private static Location annecy() {
        Location annecy = new Location(LocationManager.NETWORK_PROVIDER);
        annecy.setLatitude(45.8992);
        annecy.setLongitude(6.1294);
        return annecy;
    }

    /** The device's last known network location is the centre of Annecy. */
    private static AreasNearby openInAnnecy() {
        // Set before open() so the fix is already known when the locate button is pressed.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, annecy());
        return open();
    }

    private static String found(AreasNearby screen) {
        StringBuilder found = new StringBuilder();
        // Row i and marker i must carry the same title, so the list and the markers stay in one
        // order.
        for (int i = 0; i < screen.lvAllResults.getAdapter().getCount(); i++) {
            Marker marker = screen.listeMarkers.get(i);
            assertEquals(screen.lvAllResults.getAdapter().getItem(i), marker.options.title);
            // Each entry reads title, space, icon asset, semicolon, e.g. "Annecy AS.bmp;".
            found.append(marker.options.title).append(' ').append(marker.options.icon.assetName).append(';');
        }
        assertEquals(screen.lvAllResults.getAdapter().getCount(), screen.listeMarkers.size());
        assertEquals(View.VISIBLE, screen.lvAllResults.getVisibility());
        // The map holds this search's markers and the user's own, nothing from an earlier search.
        assertEquals(screen.listeMarkers.size() + 1, screen.gMap.markers.size());
        return found.toString();
    }

    private static void assertGeo(AreasNearby screen, String expected) {
        Intent geo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals(expected, geo.getData().toString());
    }

    @Test
    public void locateShowsTheAreasWithinTheChosenDistance() {
        AreasNearby screen = openInAnnecy();
        assertEquals("10km", screen.choseDistance.getSelectedItem());
        assertEquals(5, screen.choseDistance.getAdapter().getCount());
        screen.locateMe.performClick();
        // Four areas within 10 km of the Annecy fix, in the screen's own order; AS or CA is the
        // icon asset, which follows the area's type.
        assertEquals("Annecy AS.bmp;Sévrier AS.bmp;Annecy CA.bmp;Annecy AS.bmp;", found(screen));
        // Index 0 is the user's own marker, added before the areas.
        Marker me = screen.gMap.markers.get(0);
        assertEquals("Moi", me.options.title);
        assertEquals(45.8992, me.options.position.latitude, 0);
        // 45.88885 is halfway between 45.8647 and 45.913, the Sévrier and northern Annecy
        // latitudes listed in ListingTest, so the camera is not centred on the user at 45.8992.
        assertEquals(45.88885, screen.gMap.camera.target.latitude, 1e-9);
        assertEquals(6.1367, screen.gMap.camera.target.longitude, 1e-9);

        // This choice adds Faverges and the later one at index 0 drops it again; found() also
        // proves the map was cleared between searches.
        screen.choseDistance.setSelection(2);
        screen.locateMe.performClick();
        assertEquals("Annecy AS.bmp;Faverges CA.bmp;Sévrier AS.bmp;Annecy CA.bmp;Annecy AS.bmp;", found(screen));

        screen.choseDistance.setSelection(0);
        screen.locateMe.performClick();
        assertEquals("Annecy AS.bmp;Sévrier AS.bmp;Annecy CA.bmp;Annecy AS.bmp;", found(screen));
    }

    @Test
    public void markerAndRowTapsOpenAMapsApp() {
        AreasNearby screen = openInAnnecy();
        // The last of the five distances reaches Chambéry, which then comes first in the list.
        screen.choseDistance.setSelection(4);
        screen.locateMe.performClick();
        assertTrue(found(screen).startsWith("Chambéry AS.bmp;"));

        // Marker 2 of the areas is Faverges here; the geo query carries its coordinates and name.
        screen.gMap.onMarkerClickListener.onMarkerClick(screen.listeMarkers.get(2));
        assertGeo(screen, "geo:0,0?q=45.7503,6.2936 (Faverges)");
        // Tapping list row 0 starts the same kind of intent as tapping its marker.
        shadowOf(screen.lvAllResults).performItemClick(0);
        assertGeo(screen, "geo:0,0?q=45.5646,5.9178 (Chambéry)");

        // The user's own marker starts no intent.
        screen.gMap.onMarkerClickListener.onMarkerClick(screen.gMap.markers.get(0));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noKnownLocationShowsTheErrorThenTheNextFixAndTheLegendAgain() {
        // Permission granted but no last known location, so the locate click can only report an
        // error.
        LocationManager locationManager = locationManager();
        AreasNearby screen = open();
        screen.locateMe.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Erreur", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        TextView hint = (TextView) dialog.findViewById(R.id.hint_dialog);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getText().toString().startsWith("Nous ne parvenons pas à vous localiser."));
        assertEquals(View.GONE, dialog.findViewById(R.id.container_legende).getVisibility());

        shadowOf(locationManager).simulateLocation(annecy());
        // The simulated fix is delivered through the main looper; idling it runs the screen's
        // listener, which fills the results without a second click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Annecy AS.bmp;Sévrier AS.bmp;Annecy CA.bmp;Annecy AS.bmp;", found(screen));

        // After the error, the information icon must still show the legend with the hint hidden.
        screen.informationButton.performClick();
        AccueilTest.assertLegendShown();
    }

    @Test
    public void compassIsHiddenAndInformationShowsTheLegend() {
        AreasNearby screen = open();
        // Unlike the other screens, this one hides the compass.
        assertEquals(View.GONE, screen.localisationButton.getVisibility());
        screen.informationButton.performClick();
        AccueilTest.assertLegendShown();
    }

    @Test
    public void dataLoadersReadTheirAssets() {
        Context context = RuntimeEnvironment.getApplication();
        ItemHolder[] ordered = DataLoader.loadDatasFromJSon(context);
        assertEquals("Rhône (69) Lyon", ordered[0].departement + " " + ordered[0].localite);
        assertEquals("Campings", DataLoader.loadDatasFromJSonWithFilename(context, "Types.json")[1].libelle);
        ItemHolder[] all = DataLoader.loadAllPointsForGeoloc(context);
        // Seven points, the first at Chambéry's coordinates with type AS.
        assertEquals(7, all.length);
        assertEquals("45.5646 5.9178 AS", all[0].lat + " " + all[0].lng + " " + all[0].type);
    }

    @Test
    public void distanceIsInKilometres() {
        // Two points about 392 km apart, with a tolerance of 1 km.
        assertEquals(392, Utilities.distance(48.8566, 2.3522, 45.7640, 4.8357, 'K'), 1);
    }
}
