/*
 * Tests the start and the drawer. The checks cover the band names the splash stores and the title
 * they give, and that backing out of the splash stops its delayed start. They also cover home,
 * back and each drawer entry moving between the drawer and the three screens, including a switch
 * while the quotes are still loading. settle runs the drawer's slide, because no frames are drawn.
 */
package com.fennerex.bobmarley;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void splashSavesTheBandAndOpensTheMainScreenWithTheAlbums() throws Exception {
        DrawerBaseActivity activity = AppHost.launch();

        SharedPreferences prefs = activity.getSharedPreferences("SelectedItemsPref", 0);
        // The splash stores both the folder name the URLs use and the name shown as the title.
        assertEquals("bobmarley", prefs.getString("bandname", null));
        assertEquals("Bob Marley", prefs.getString("bandDisplayName", null));
        assertEquals("Bob Marley", DrawerBaseActivity.titleTextView.getText().toString());
        assertEquals(View.GONE, DrawerBaseActivity.backButtonTextView.getVisibility());
        assertTrue(AppHost.shown(activity) instanceof AlbumsContainerFragment);

        // A second splash, backed out of before its delay ends.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Idling past the 2000 ms shows that a finishing splash starts nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeOpensTheDrawerBackClosesItAndItsEntriesOpenEachScreen() throws Exception {
        DrawerBaseActivity activity = AppHost.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);

        // Takes the same path as the toolbar's home button, through onOptionsItemSelected with
        // android.R.id.home.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and must not finish the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        ListView entries = activity.findViewById(R.id.drawerList);
        entries.performItemClick(null, 1, 1);
        // Runs the commit now, so the quotes fragment can be captured before it is replaced.
        activity.getSupportFragmentManager().executePendingTransactions();
        QuoteListFragment quotes = (QuoteListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.FragmentContainer);
        entries.performItemClick(null, 2, 2); // before quotes.json has come
        assertTrue(AppHost.shown(activity) instanceof AboutFragment);
        // The replaced quotes fragment still fills its list when the answer arrives, and the test
        // waits for its two entries.
        AppHost.idleUntil(() -> quotes.arrayList.size() == 2);
        entries.performItemClick(null, 0, 0);
        assertTrue(AppHost.shown(activity) instanceof AlbumsContainerFragment);
    }

    /** Runs the drawer's slide to its end, as the frames that Robolectric does not draw would. */
    private static void settle(DrawerLayout drawer) {
        // Five 200 ms steps, each followed by computeScroll, which moves the drawer toward its
        // target position.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            drawer.computeScroll();
        }
    }
}
