/*
 * Shows one song: it loads the lyrics over HTTP and streams its MP3 with a play button and a seek
 * bar. onCreateView reads "bandname", "albumThumb", "songID" and "songName" from preferences,
 * which SongsListFragment writes on a row tap. It sends a Volley request for the lyrics and
 * prepares a fresh MediaPlayer kept in the static DrawerBaseActivity.mediaPlayer. Pressing play
 * starts playCycle, which runs itself again every second through handler to move the seek bar, and
 * rewinds once playback has stopped. The static DisableBackButtonOnLoadSongDetailsError flag, set
 * on the list tap and cleared when the lyrics request ends, makes the back key do nothing until
 * then.
 */
package com.fennerex.bobmarley;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SongsFragment extends Fragment {

    Button playButton;
    SeekBar seekBar;
    /**
     * The last scheduled playCycle tick, kept so that pause and back can cancel it.
     */
    Runnable runnable;
    /**
     * Main-thread handler made in onCreateView; playCycle and the click and key listeners use it,
     * so they need onCreateView to have run.
     */
    Handler handler;
    Toolbar toolbar;
    Typeface face;
    TextView lyricsTextView;
    SharedPreferences prefs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_songs, container, false);


        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        DrawerBaseActivity.CurrentFragment = "SongDetails";

        prefs = getContext().getSharedPreferences("SelectedItemsPref",
                Context.MODE_PRIVATE);

        String fontPath = "font/oswaldlight.ttf";

        // The typeface is applied to the lyrics only when they arrive.
        face = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        // The title shows the song name, or "Master" if none was stored.
        DrawerBaseActivity.titleTextView.setText(prefs.getString("songName",
                "Master"));

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // For example, album "2" and song "5" give a query of "albumnumber=2&lyricsnumber=5". The
        // parameters travel in the query string of the POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://content-host.example/" +
                        "bobmarley_3/bandsdata/" + prefs.getString("bandname", "bobmarley") + "/lyrics/volleylyrics.aspx?albumnumber=" +
                        prefs.getString("albumThumb", "1") + "&lyricsnumber=" + prefs.getString("songID", "1"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The response is rendered as HTML. rootView is used, as getView() is null if the
                // user has left before the reply arrives.
                lyricsTextView = rootView.findViewById(R.id.lyricsTextView);
                lyricsTextView.setText(Html.fromHtml(response));

                // The queue is made for this one request, so it is stopped once the reply arrives.
                requestQueue.stop();
                lyricsTextView.setTypeface(face);

                // Clearing the flag lets the back key work again.
                DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError = false;

            }
        }, new com.android.volley.Response.ErrorListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onErrorResponse(VolleyError error) {

                lyricsTextView = rootView.findViewById(R.id.lyricsTextView);

                lyricsTextView.setText("Error!...");

                DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError = false;

                requestQueue.stop();
            }
        });

        requestQueue.add(stringRequest);
        // For the back key, the listener cancels the seek-bar tick, pauses the player, puts the
        // album name back as the title and hands the press to the activity, but only once the
        // lyrics request has ended. It returns true for back in both cases, so the press is
        // consumed, and returns false for other keys.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError) {
                        handler.removeCallbacks(runnable);
                        DrawerBaseActivity.mediaPlayer.pause();
                        DrawerBaseActivity.titleTextView.setText(prefs.getString("albumName",
                                "1"));
                        DrawerBaseActivity.CurrentFragment = "SongsList";
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        playButton = rootView.findViewById(R.id.playButton);
        // The button appears 5000 ms after the player is prepared. If setDataSource throws or
        // preparing fails, it stays hidden.
        playButton.setVisibility(View.GONE);

        // Every new view replaces the player shared through DrawerBaseActivity with a fresh one
        // and releases the one before.
        if (DrawerBaseActivity.mediaPlayer != null) {
            DrawerBaseActivity.mediaPlayer.release();
        }
        DrawerBaseActivity.mediaPlayer = new MediaPlayer();
        DrawerBaseActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        DrawerBaseActivity.mediaPlayer.seekTo(0);
        handler = new Handler();
        seekBar = rootView.findViewById(R.id.seekBar);
        // The bar's track and thumb are both tinted with the accent colour.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in playCycle report fromUser
                // as false, so they do not make the player jump.
                if (fromUser) {
                    DrawerBaseActivity.mediaPlayer.seekTo(progress);
                }
            }
        });
        try {
            // Album "2" and song "5" give a stream path ending in "/mp3/album2/song5.mp3".
            DrawerBaseActivity.mediaPlayer.setDataSource("http://content-host.example/bobmarley_3/bandsdata/" +
                    prefs.getString("bandname", "bobmarley") + "/mp3/album" +
                    prefs.getString("albumThumb", "1") + "/song" + prefs.getString("songID", "1") + ".mp3");

            // The stream is prepared off the main thread; the listener runs once it can play.
            DrawerBaseActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            });
            DrawerBaseActivity.mediaPlayer.prepareAsync();

            playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Toggles playback: a stopped player starts, the ticks begin and the button
                    // shows the stop image; a playing one pauses, shows the play image and cancels
                    // the pending tick.
                    if (!DrawerBaseActivity.mediaPlayer.isPlaying()) {
                        DrawerBaseActivity.mediaPlayer.start();
                        playCycle();
                        playButton.setBackgroundResource(R.drawable.stop);
                    } else {
                        DrawerBaseActivity.mediaPlayer.pause();
                        playButton.setBackgroundResource(R.drawable.play);
                        handler.removeCallbacks(runnable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * While playing, it posts itself again 1000 ms later and sets the bar's max to the duration
     * and its progress to the position, both in milliseconds, the same unit that seekTo takes.
     * When a tick finds the player stopped, for instance at the end of the song, it rewinds to 0,
     * resets the button and cancels the tick.
     */
    public void playCycle() {
        if (DrawerBaseActivity.mediaPlayer.isPlaying()) {
            runnable = new Runnable() {
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 1000);
            seekBar.setMax(DrawerBaseActivity.mediaPlayer.getDuration());
            seekBar.setProgress(DrawerBaseActivity.mediaPlayer.getCurrentPosition());
            formatTime(DrawerBaseActivity.mediaPlayer.getDuration()
                    - DrawerBaseActivity.mediaPlayer.getCurrentPosition());
        } else {
            seekBar.setProgress(0);
            DrawerBaseActivity.mediaPlayer.seekTo(0);
            DrawerBaseActivity.mediaPlayer.pause();
            playButton.setBackgroundResource(R.drawable.play);
            handler.removeCallbacks(runnable);
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int millis) {
        // Whole seconds, minutes and hours come from integer division. For example, 3725000 ms
        // gives 3725 s, 62 min and 1 h, which formats as "1:02:05". 65000 ms gives "01:05", with
        // no hours part.
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        return ((hours == 0) ? "" : (hours + ":")) + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }
}
