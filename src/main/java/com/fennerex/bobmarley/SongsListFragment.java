/*
 * Lists the songs of the selected album and opens them in SongsFragment, with a banner ad and an
 * interstitial. onCreateView starts a thread that launches ReadJSON. ReadJSON reads the album's
 * JSON through readURL and turns its "song" array into Song objects shown by a
 * CustomSongsListAdapter. A row tap copies the row's hidden album number, song ID and name into
 * preferences for SongsFragment to read. It then blocks the back key, shows a loading cover, swaps
 * in the details screen with a back-stack entry and shows the interstitial if it has loaded.
 */
package com.fennerex.bobmarley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongsListFragment extends Fragment {

    ListView songsListView;
    /**
     * Views of the tapped row, looked up again on each click.
     */
    TextView hiddenThumbORID;
    TextView hiddenSongID;
    TextView songName;
    ArrayList<Song> arrayList;
    /**
     * Overlay that stays invisible until a row is tapped; bringToFront keeps it above the list.
     */
    RelativeLayout loadingImageCover;
    /**
     * Made once per view, so every tap in this view reuses the same SongsFragment instance.
     */
    SongsFragment songsFragment;
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_songs_list, container,
                false);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        DrawerBaseActivity.CurrentFragment = "SongsList";

        arrayList = new ArrayList<>();
        songsListView = rootView.findViewById(R.id.songsListView);

        loadingImageCover =
                rootView.findViewById(R.id.loadingImageCover);
        loadingImageCover.bringToFront();
        loadingImageCover.setVisibility(View.INVISIBLE);

        prefs = getContext().getSharedPreferences("SelectedItemsPref",
                Context.MODE_PRIVATE);


        final Thread thread = new Thread(new Runnable() {
            public void run() {
                new ReadJSON().
                        execute("http://content-host.example/bobmarley_3/bandsdata/" + prefs.
                                getString("bandname", "bobmarley") + "/songslists/album" +
                                prefs.getString("albumThumb", "1") + ".json");

            }
        });
        thread.start();

        songsFragment = new SongsFragment();

        songsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Set before switching screens, so back is ignored until SongsFragment's lyrics
                // request succeeds or fails.
                DrawerBaseActivity.DisableBackButtonOnLoadSongDetailsError = true;

                hiddenThumbORID = view.findViewById(R.id.hiddenThumbORID);
                hiddenSongID = view.findViewById(R.id.hiddenSongID);
                songName = view.findViewById(R.id.songName);


                loadingImageCover.setVisibility(View.VISIBLE);
                loadingImageCover.bringToFront();

                // apply() writes to disk in the background but updates the in-memory values at
                // once, so SongsFragment sees the new values when it reads them.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("albumThumb",
                        hiddenThumbORID.getText().toString());
                editor.putString("songID", hiddenSongID.getText().toString());
                editor.putString("songName", songName.getText().toString());
                editor.apply();

                DrawerBaseActivity.CurrentFragment = "SongDetails";
                // The album name (default "1") is a placeholder title; SongsFragment replaces it
                // with the song name.
                DrawerBaseActivity.titleTextView.setText(prefs.getString("albumName",
                        "1"));

                // The back-stack entry makes back return to this list.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.FragmentContainer,
                        songsFragment).addToBackStack("SongDetails").commit();

                // If the interstitial has not loaded yet, the tap proceeds without an ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        // Assigned after the click listener is set, but clicks arrive later on the main thread, so
        // the field is set by then.
        interstitialAd = new
                InterstitialAd(getContext());
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        return rootView;
    }

    /**
     * Returns the body with a "\n" after each line, or on any exception whatever was read so far,
     * possibly "".
     */
    private static String readURL(String theUrl) {
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(theUrl);
            URLConnection urlConnection = url.openConnection();
            // The reader is closed also when a read throws.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                    content.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    @SuppressLint("StaticFieldLeak")
    class ReadJSON extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... urls) {
            return readURL(urls[0]);
        }

        protected void onPostExecute(String content) {
            try {
                JSONObject jsonRootObject = new JSONObject(content);
                // Each element needs "songnumber", "songname" and "duration" strings. A parse
                // error stops the loop but keeps the songs already added, and the adapter is still
                // set.
                JSONArray jsonArray = jsonRootObject.getJSONArray("song");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrayList.add(new Song(jsonObject.getString("songnumber"),
                            jsonObject.getString("songname"),
                            jsonObject.getString("duration")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only binds while attached, as getContext() is null after detach.
            if(getActivity() != null) {
                CustomSongsListAdapter customSongsListAdapter = new CustomSongsListAdapter(getContext(),
                        R.layout.songs_list_row, arrayList);

                songsListView.setAdapter(customSongsListAdapter);

            }
        }

    }

}
