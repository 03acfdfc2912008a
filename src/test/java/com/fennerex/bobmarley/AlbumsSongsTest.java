/*
 * Robolectric tests of the album and song screens, run against the content host that AppHost
 * starts. They cover album and song rows built from its JSON, the album-to-songs and
 * song-to-lyrics steps with their title, back-label and preference changes, and the player's play,
 * seek and pause. They also cover recovery when lyrics arrive late or fail, and when an album has
 * no songs list. Each test launches afresh in @Before, and because lists and images load on other
 * threads, every check first waits through AppHost.loadedList or idleUntil.
 */
package com.fennerex.bobmarley;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlbumsSongsTest {

    private DrawerBaseActivity activity;
    private SharedPreferences prefs;

    @Before
    public void launch() throws Exception {
        // A full start through the splash on every test; this launch overwrites the activity's
        // static fields.
        activity = AppHost.launch();
        prefs = activity.getSharedPreferences("SelectedItemsPref", 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Works only for rows whose background is a plain ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private String title() {
        return DrawerBaseActivity.titleTextView.getText().toString();
    }

    /**
     * Taps the first album, then its song at the given row; the device's player gets the album's
     * stream media info, as a real stream would give it, with 1000 ms to prepare.
     */
    private void openSong(int row) throws Exception {
        // MediaInfo(180000, 1000) gives each of album1's three songs a 180 s length and a 1000 ms
        // prepare time on the shadow's clock.
        for (int song = 1; song <= 3; song++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://content-host.example/bobmarley_3/bandsdata/bobmarley/mp3/album1/song"
                    + song + ".mp3"), new ShadowMediaPlayer.MediaInfo(180000, 1000));
        }
        AppHost.tapRow(AppHost.loadedList(activity, R.id.albumsListView), 0);
        // Lets the songs list replace the albums before its list view is looked up.
        AppHost.shown(activity);
        AppHost.tapRow(AppHost.loadedList(activity, R.id.songsListView), row);
    }

    @Test
    public void albumsShowTheBandImageAndAlternatingRowsFromTheContentHost() throws Exception {
        ListView albums = AppHost.loadedList(activity, R.id.albumsListView);
        assertEquals(2, albums.getAdapter().getCount());
        View first = albums.getAdapter().getView(0, null, albums);
        View second = albums.getAdapter().getView(1, null, albums);
        assertEquals("Harbour Lights", text(first, R.id.albumName));
        assertEquals("3", text(first, R.id.numberOfSongs));
        assertEquals("1971", text(first, R.id.albumYear));
        assertEquals("2", text(second, R.id.hiddenThumbORID));
        // Rows alternate: row 0 uses colorPrimaryDark and row 1 uses colorPrimaryDark2.
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), background(first));
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark2), background(second));
        // Row 1's thumb carries row 0's color, so each thumb contrasts with its own row.
        assertEquals(background(first), background(second.findViewById(R.id.albumThumb)));

        ImageView band = activity.findViewById(R.id.bandImageImageView);
        // Picasso decodes on its own threads, so the test waits for the drawable; 64 is the width
        // of the band image in stubs/data.
        AppHost.idleUntil(() -> band.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) band.getDrawable()).getBitmap().getWidth());
        // Only the type is checked, because the ad view loads nothing here.
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void anAlbumOpensItsSongsAndBackReturnsToTheAlbums() throws Exception {
        AppHost.tapRow(AppHost.loadedList(activity, R.id.albumsListView), 1);
        assertTrue(AppHost.shown(activity) instanceof SongsListFragment);
        // Opening an album stores its thumb id and name, which the songs list and the back step
        // read later.
        assertEquals("2", prefs.getString("albumThumb", null));
        assertEquals("Hill Country", prefs.getString("albumName", null));
        assertEquals("Hill Country", title());
        assertEquals(View.VISIBLE, DrawerBaseActivity.backButtonTextView.getVisibility());

        ListView songs = AppHost.loadedList(activity, R.id.songsListView);
        assertEquals(2, songs.getAdapter().getCount());
        // Both hidden fields read 2: the song's id within the album and the album's thumb id.
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("Long Walk Home", text(row, R.id.songName));
        assertEquals("5:20", text(row, R.id.songDuration));
        assertEquals("2", text(row, R.id.hiddenSongID));
        assertEquals("2", text(row, R.id.hiddenThumbORID));

        // The back label goes through onBackPressed's SongsList branch.
        DrawerBaseActivity.backButtonTextView.performClick();
        assertTrue(AppHost.shown(activity) instanceof AlbumsContainerFragment);
        assertEquals("Bob Marley", title());
        assertEquals(View.GONE, DrawerBaseActivity.backButtonTextView.getVisibility());
    }

    @Test
    public void aSongShowsItsLyricsAndPlaysAndBackPausesAndReturnsToTheSongs() throws Exception {
        openSong(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingImageCover).getVisibility());
        // The loading flag is set at this point, so this back does nothing and the song screen
        // still shows below.
        activity.onBackPressed(); // ignored while the lyrics load
        // The shadow clock is read before idling; a blocking prepare on the main thread would push
        // it past the 1000 ms prepare time before the check.
        long opened = SystemClock.uptimeMillis();
        assertTrue(AppHost.shown(activity) instanceof SongsFragment);
        assertTrue("the stream is prepared off the main thread", SystemClock.uptimeMillis() - opened < 1000);
        // Row 0 stores song id 1, so ids start at 1.
        assertEquals("1", prefs.getString("songID", null));
        assertEquals("Morning Tide", title());
        Button play = activity.findViewById(R.id.playButton);
        assertEquals(View.GONE, play.getVisibility());

        // The flag clears when the lyrics request ends, and that is what re-enables back.
        AppHost.idleUntil(() -> !DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.lyricsTextView).contains("The tide comes in at dawn"));
        // Runs every task due within the next 6000 ms of main-looper time before the play button
        // is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(View.VISIBLE, play.getVisibility());

        // The first click plays and swaps in the stop drawable; the second click pauses and swaps
        // back to play.
        play.performClick();
        assertTrue(DrawerBaseActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, shadowOf(play.getBackground()).getCreatedFromResId());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Calls the listener directly as a user drag would, with fromUser true and 60000 ms, then
        // idles before the position is read.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(60000, DrawerBaseActivity.mediaPlayer.getCurrentPosition());
        play.performClick();
        assertFalse(DrawerBaseActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());

        // Plays again, so that it is back's pause that stops the player.
        play.performClick();
        activity.onBackPressed();
        assertTrue(AppHost.shown(activity) instanceof SongsListFragment);
        assertFalse(DrawerBaseActivity.mediaPlayer.isPlaying());
        assertEquals("Harbour Lights", title());

        MediaPlayer first = DrawerBaseActivity.mediaPlayer;
        AppHost.tapRow(AppHost.loadedList(activity, R.id.songsListView), 1);
        AppHost.shown(activity);
        // END is the state that MediaPlayer.release leaves, so opening a second song must release
        // the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void lateOrFailedLyricsAndAMissingSongsListLeaveTheScreensUsable() throws Exception {
        openSong(0);
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 0, 0); // before the lyrics come
        AppHost.idleUntil(() -> !DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError);
        assertTrue(AppHost.shown(activity) instanceof AlbumsContainerFragment);

        // Row 2 is the third song, and its lyrics request fails against the content host, so the
        // lyrics view shows the error text.
        openSong(2);
        AppHost.shown(activity);
        AppHost.idleUntil(() -> !DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError);
        assertEquals("Error!...", text(activity.getWindow().getDecorView(), R.id.lyricsTextView));

        // Thumb id 9 names an album with no songs list on the content host; the list must still
        // get an adapter, with zero rows.
        prefs.edit().putString("albumThumb", "9").apply();
        // Replaces the fragment directly, with no album tap, so only the stored thumb decides what
        // is fetched.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.FragmentContainer, new SongsListFragment()).commit();
        AppHost.shown(activity);
        assertEquals(0, AppHost.loadedList(activity, R.id.songsListView).getAdapter().getCount());
    }
}
