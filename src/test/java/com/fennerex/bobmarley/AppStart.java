/*
 * Launches once, waits for the albums adapter, then prints the toolbar title and each album's
 * name, year and song count; it asserts nothing, so it fails only if the launch or the wait does.
 */
package com.fennerex.bobmarley;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app under Robolectric against the content stub and prints what the
 * main screen shows. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DrawerBaseActivity activity = AppHost.launch();
        ListView albums = activity.findViewById(R.id.albumsListView);
        AppHost.idleUntil(() -> albums.getAdapter() != null);
        System.out.println("Main screen: " + DrawerBaseActivity.titleTextView.getText());
        ListAdapter adapter = albums.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are cast to Album, the type the albums list is built from.
            Album album = (Album) adapter.getItem(i);
            System.out.println("  " + album.getAlbumName() + " (" + album.getAlbumYear() + "), "
                    + album.getNumberOfSongs() + " songs");
        }
    }
}
