/*
 * Robolectric tests of the manual search, a chain of Listing screens opened one per tapped row:
 * types, then departments, then localities, then a map. Each helper launches the next screen from
 * the intent the previous one queued, so every step goes through the intents the app itself
 * starts. The tests check the rows, the live text filter, the requestHandle path and breadcrumb
 * title carried down the chain, the final map's markers and camera, and the lancerLaRecherche
 * shortcut that maps all areas under a level.
 */
package com.cyrero.findcampingareas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    /** Opens the manual search from the home screen, as the user does. */
    private static Listing firstLevel() {
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        accueil.relatedAreas.performClick();
        return open(shadowOf(accueil).getNextStartedActivity());
    }

    private static Listing open(Intent intent) {
        // Makes sure the tap really targeted Listing before a screen is built from it.
        assertEquals(Listing.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Listing.class, intent).setup().get();
    }

    private static Listing tapRow(Listing listing, int position) {
        // Robolectric's click goes through the list's item listener, as a finger tap would.
        shadowOf(listing.listeResultats).performItemClick(position);
        return open(shadowOf(listing).getNextStartedActivity());
    }

    /** Types "Camp" in the search field; the filter runs on its own thread, then on the main one. */
    private static void typeCamp(Listing types) throws InterruptedException {
        types.tfSearchField.setText("Camp");
        // Polls up to 100 times, 20 ms apart, about two seconds in all, idling the main looper so
        // the filter's posted result lands; it stops once one row is left and never fails itself,
        // leaving that to the caller's assertion.
        for (int i = 0; i < 100 && types.listeResultats.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String title(Listing listing) {
        return ((TextView) listing.findViewById(R.id.titre)).getText().toString();
    }

    private static String rows(Listing listing) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < listing.listeResultats.getAdapter().getCount(); i++) {
            rows.append(listing.listeResultats.getAdapter().getItem(i)).append(';');
        }
        return rows.toString();
    }

    private static void assertMarkers(Listing listing, String expected) {
        StringBuilder markers = new StringBuilder();
        for (Marker marker : listing.gMap.markers) {
            MarkerOptions options = marker.options;
            markers.append(options.title).append(' ').append(options.position.latitude).append(',')
                    .append(options.position.longitude).append(' ').append(options.icon.assetName).append(';');
        }
        assertEquals(expected, markers.toString());
        // A map-level screen hides the list container.
        assertEquals(View.GONE, listing.conteneurListing.getVisibility());
    }

    @Test
    public void firstLevelListsTheTypesAndFiltersAsYouType() throws Exception {
        Listing types = firstLevel();
        assertEquals("Recherche manuelle", title(types));
        assertEquals("Aires de services;Campings;", rows(types));
        // The first level has no lancerLaRecherche button.
        assertTrue(types.lancerLaRecherche.getVisibility() == View.GONE);

        typeCamp(types);
        assertEquals("Campings;", rows(types));
    }

    @Test
    public void rowsOpenTheNextLevelWithBreadcrumbDownToTheMap() throws Exception {
        Listing types = firstLevel();
        typeCamp(types);
        Listing departements = tapRow(types, 0);
        // Campings is filtered row 0, yet the handle is "1", its place in the unfiltered list.
        assertEquals("1", departements.requestHandle);
        assertEquals("Campings", title(departements));
        assertEquals("Haute-Savoie (74);", rows(departements));

        Listing localites = tapRow(departements, 0);
        // Each level appends an underscore and the tapped position: "1", then "1_0", then "1_0_1".
        assertEquals("1_0", localites.requestHandle);
        assertEquals("Annecy;Faverges;", rows(localites));

        Listing map = tapRow(localites, 1);
        assertEquals("1_0_1", map.requestHandle);
        // The breadcrumb joins each chosen label with " > ".
        assertEquals("Campings > Haute-Savoie (74) > Faverges", title(map));
        assertMarkers(map, "Faverges 45.7503,6.2936 CA.bmp;");

        // Back at an earlier level, another choice starts from that level's own path.
        Listing again = tapRow(departements, 0);
        assertEquals("1_0", again.requestHandle);
        assertEquals("Campings > Haute-Savoie (74)", title(again));
        assertEquals("Annecy;Faverges;", rows(again));
    }

    @Test
    public void mapMarkersCentreTheCameraAndOpenAMapsApp() throws Exception {
        // Handle "0_0": first type, first department.
        Listing localites = tapRow(tapRow(firstLevel(), 0), 0);
        Listing map = tapRow(localites, 0);
        assertMarkers(map, "Annecy 45.8992,6.1294 AS.bmp;Annecy 45.913,6.142 AS.bmp;");
        // Opening the icon's asset throws if it is missing, so this proves "AS.bmp" ships with the
        // app.
        map.getAssets().open("AS.bmp").close();
        // The camera sits at the midpoint of the two markers: (45.8992 + 45.913) / 2 = 45.9061 and
        // (6.1294 + 6.142) / 2 = 6.1357.
        assertEquals(45.9061, map.gMap.camera.target.latitude, 1e-9);
        assertEquals(6.1357, map.gMap.camera.target.longitude, 1e-9);

        map.gMap.onMarkerClickListener.onMarkerClick(map.gMap.markers.get(1));
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query writes each coordinate with four decimals, so 45.913 becomes 45.9130.
        assertEquals("geo:0,0?q=45.9130,6.1420 (Annecy)", geo.getData().toString());

        // A marker the screen did not add starts nothing.
        map.gMap.onMarkerClickListener.onMarkerClick(new Marker("other", new MarkerOptions()));
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void lancerLaRechercheShowsEveryAreaBelowTheLevel() {
        Listing departements = tapRow(firstLevel(), 0);
        departements.lancerLaRecherche.performClick();
        Listing allOfType = open(shadowOf(departements).getNextStartedActivity());
        // At level "0" the button names a file in CONTENU_TYPES, with X in place of each level not
        // yet chosen.
        assertEquals("CONTENU_TYPES/0_X_X.json", allOfType.requiredFile);
        assertMarkers(allOfType, "Annecy 45.8992,6.1294 AS.bmp;Annecy 45.913,6.142 AS.bmp;"
                + "Sévrier 45.8647,6.1411 AS.bmp;Chambéry 45.5646,5.9178 AS.bmp;");
        // The shortcut leaves this screen's own path untouched: row 1 still gives "0_1".
        assertEquals("0_1", tapRow(departements, 1).requestHandle);

        Listing localites = tapRow(tapRow(firstLevel(), 0), 1);
        localites.lancerLaRecherche.performClick();
        Listing allOfDepartement = open(shadowOf(localites).getNextStartedActivity());
        // One level deeper, the file comes from CONTENU_DEPARTEMENTS and only the last level is X.
        assertEquals("CONTENU_DEPARTEMENTS/0_1_X.json", allOfDepartement.requiredFile);
        assertMarkers(allOfDepartement, "Chambéry 45.5646,5.9178 AS.bmp;");
    }

    @Test
    public void titleBarCompassAndInformationIcon() {
        Listing types = firstLevel();
        // Unlike AreasNearby, Listing shows the compass, and it opens AreasNearby.
        types.localisationButton.performClick();
        assertEquals(AreasNearby.class.getName(), AccueilTest.started(types));
        types.informationButton.performClick();
        AccueilTest.assertLegendShown();
    }
}
