/*
 * Keeps one activity as the host for every screen: fragments swap inside one container, while the
 * toolbar's title and back label, the current-screen tag, the lyrics-loading flag and the player
 * sit in static fields that other screens reach without a reference to the activity. onCreate must
 * run before anything touches those fields, since it fills them and then shows the albums. Drawer
 * taps and the first start both go through showFragment, which clears the back stack. Back then
 * steps from SongDetails to SongsList to AlbumsContainer, and each step restores the title and
 * back label from the shared preferences.
 */
package com.fennerex.bobmarley;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

/**
 * Main screen. The fragments shown in FragmentContainer update the toolbar's title and back button
 * and share the player through the static fields below. The drawer opens the albums, the quotes
 * and the About screen.
 */
public class DrawerBaseActivity extends AppCompatActivity {

    /**
     * Static, so they always point at the views of the most recently created activity, and they
     * are null until onCreate runs.
     */
    public static TextView titleTextView;
    public static TextView backButtonTextView;
    // "SongsList" or "SongDetails" while those are shown; back reads it to know where it goes.
    public static String CurrentFragment = "AlbumsContainer";
    // Set while a song's lyrics load; back is ignored meanwhile.
    public static boolean DisableBackButtonOnLoadSongDetailsError = false;
    /**
     * Never assigned in this class; back from SongDetails pauses it, so it must be set before that
     * screen can be left.
     */
    public static MediaPlayer mediaPlayer;

    DrawerLayout drawerLayout;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_base);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // titleTextView shows the title instead
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // Read here only for bandDisplayName and albumName, which other screens store in the same
        // file.
        prefs = getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE);

        titleTextView = findViewById(R.id.titleTextView);
        backButtonTextView = findViewById(R.id.backButtonTextView);
        // Routes the toolbar's back label through onBackPressed, so it takes the same branches as
        // the device's back key.
        backButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        drawerLayout = findViewById(R.id.drawerLayout);
        ListView drawerList = findViewById(R.id.drawerList);
        // Row order of drawer_entries must match the entries array in the listener: row 0 is the
        // albums, row 1 the quotes, row 2 About.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_entries)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built anew on every tap, so each entry opens fresh; drawer_entries must have no
                // more than three rows for the position to index this array.
                Fragment[] entries = {new AlbumsContainerFragment(), new QuoteListFragment(), new AboutFragment()};
                showFragment(entries[position]);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // First screen, shown through showFragment so that the title and back label start in the
        // albums state.
        showFragment(new AlbumsContainerFragment());
    }

    /**
     * Shows a drawer entry's fragment from the top: the back stack is emptied and the band name is
     * the title again.
     */
    void showFragment(Fragment fragment) {
        // A null name with INCLUSIVE pops every entry, so back from a drawer screen reaches the
        // default branch with an empty stack instead of an older screen.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Reset so that a later back does not take the SongDetails or SongsList branch for a
        // screen that is gone.
        CurrentFragment = "AlbumsContainer";
        titleTextView.setText(prefs.getString("bandDisplayName", ""));
        backButtonTextView.setVisibility(View.GONE);
        // The replace is not added to the back stack, so the drawer screens themselves are never
        // popped.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.FragmentContainer, fragment)
                .commit();
    }

    /**
     * The home button that AlbumsContainerFragment turns on opens the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer closes first, whatever screen is under it; only then are
        // the loading flag and the screen tag consulted.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (DisableBackButtonOnLoadSongDetailsError) {
            // ignored until SongsFragment's lyrics request ends
        } else if (CurrentFragment.equals("SongDetails")) {
            // as SongsFragment's own back key listener does
            mediaPlayer.pause();
            // The album name stored when the album was opened; "1" if the preference is missing.
            titleTextView.setText(prefs.getString("albumName", "1"));
            CurrentFragment = "SongsList";
            // Pops the song screen, leaving the songs list on top.
            super.onBackPressed();
        } else if (CurrentFragment.equals("SongsList")) {
            // E.g. back from an album's songs puts the band name back and hides the back label,
            // because the albums are the top screen again.
            titleTextView.setText(prefs.getString("bandDisplayName", ""));
            backButtonTextView.setVisibility(View.GONE);
            CurrentFragment = "AlbumsContainer";
            super.onBackPressed();
        } else {
            // The activity's default: it pops the back stack, or finishes when the stack is empty.
            super.onBackPressed();
        }
    }
}
