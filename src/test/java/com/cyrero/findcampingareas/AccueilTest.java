/*
 * Robolectric tests of the home screen Accueil: each drives a real activity through clicks and key
 * events and checks the title bar, the buttons, the legend dialog and which screen the started
 * intent names. The two static helpers are shared with the other screens' tests, which reuse the
 * same legend check and started-screen lookup.
 */
package com.cyrero.findcampingareas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

    /**
     * Built through the full create, start and resume cycle; JUnit makes a new test instance per
     * test, so each test gets its own activity.
     */
    private final Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();

    /** The screen the last click started, from the activity or the application context. */
    static String started(Activity from) {
        // Robolectric takes the intent off its queue, so checking two clicks needs two calls, one
        // after each click.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The legend dialog is showing: title "Légende", hint hidden, one coloured line per kind. */
    static void assertLegendShown() {
        // Reads whichever dialog was shown last, so it must be called right after the click that
        // opens the legend.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Légende", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        // The error message uses the same dialog layout, so here the hint must be hidden and the
        // legend container shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.hint_dialog).getVisibility());
        LinearLayout legend = (LinearLayout) dialog.findViewById(R.id.container_legende);
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertEquals("Aires de services", ((TextView) legend.getChildAt(0)).getText().toString());
        assertEquals(0xFF1E5BC6, ((TextView) legend.getChildAt(0)).getCurrentTextColor());
        assertEquals("Campings", ((TextView) legend.getChildAt(1)).getText().toString());
        assertEquals(0xFF2E8B3A, ((TextView) legend.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void opensFullScreenWithTitleGuideAndButtons() {
        // Checks only the fullscreen bit, since other window flags may be set as well.
        assertTrue((accueil.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(accueil.getSupportActionBar());
        assertEquals("Aires de camping car", ((TextView) accueil.findViewById(R.id.titre)).getText().toString());
        assertTrue(accueil.tvGuide.getText().toString().startsWith("Parcourez"));
        assertEquals("Me géolocaliser", accueil.locateMyself.getText().toString());
        assertEquals("Recherche manuelle", accueil.relatedAreas.getText().toString());
        assertTrue(accueil.informationButton.isShown() && accueil.localisationButton.isShown());
    }

    @Test
    public void informationIconShowsTheLegend() {
        accueil.informationButton.performClick();
        assertLegendShown();
    }

    @Test
    public void locateButtonAndCompassOpenAreasNearby() {
        accueil.locateMyself.performClick();
        // started is called after each click because it consumes the intent; both the button and
        // the compass must target AreasNearby.
        assertEquals(AreasNearby.class.getName(), started(accueil));
        accueil.localisationButton.performClick();
        assertEquals(AreasNearby.class.getName(), started(accueil));
    }

    @Test
    public void manualSearchButtonOpensListing() {
        accueil.relatedAreas.performClick();
        assertEquals(Listing.class.getName(), started(accueil));
    }

    @Test
    public void backLeavesHomeAndGoesHomeFromListing() {
        // Back on the home screen finishes it without starting anything, while back on Listing
        // starts Accueil explicitly.
        accueil.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(accueil.isFinishing());
        assertNull(shadowOf(accueil).getNextStartedActivity());

        Listing listing = Robolectric.buildActivity(Listing.class).setup().get();
        listing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(listing.isFinishing());
        assertEquals(Accueil.class.getName(), started(listing));
    }

    @Test
    public void optionsMenuInflatesAndHandlesSettingsOnEveryScreen() {
        for (Class<? extends Activity> screen : new Class[] {Accueil.class, AreasNearby.class, Listing.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // A PopupMenu supplies an empty Menu to inflate into; both calls must return true on
            // each of the three screens.
            Menu menu = new PopupMenu(activity, null).getMenu();
            assertTrue(activity.onCreateOptionsMenu(menu));
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
