/*
 * Shows a list of quote images, loaded as JSON from a server path built from the stored band name,
 * under a banner ad. onCreateView inflates the layout, starts the banner and records "QuoteList"
 * in the static DrawerBaseActivity.CurrentFragment. It then starts a thread that launches
 * ReadJSON. ReadJSON reads the whole reply through readURL on a worker thread, then on the main
 * thread parses it into Quote objects in arrayList and binds them to quoteListView through a
 * QuoteAdapter.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteListFragment extends Fragment {

    /**
     * Reads the "SelectedItemsPref" preferences file; only "bandname" is used here.
     */
    SharedPreferences prefs;
    /**
     * A new list is made for each view, so a re-created view starts empty; only
     * ReadJSON.onPostExecute fills it.
     */
    ArrayList<Quote> arrayList;
    ListView quoteListView;
    ImageView quoteThumb;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_quote_list, container, false);


        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Static name of the screen on show; the other fragments set "SongsList" and
        // "SongDetails".
        DrawerBaseActivity.CurrentFragment = "QuoteList";

        // requireNonNull throws NullPointerException if the fragment has no context at this point.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("SelectedItemsPref",
                Context.MODE_PRIVATE);

        arrayList = new ArrayList<>();
        quoteListView = rootView.findViewById(R.id.quoteListView);

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                // With the default band name the path ends in "bandsdata/bobmarley/quotes.json".
                new ReadJSON().
                        execute("http://content-host.example/bobmarley_3/bandsdata/" +
                                prefs.getString("bandname", "bobmarley") + "/quotes.json");

            }
        });
        thread.start();
        return rootView;
    }

    /**
     * Returns the body with a "\n" after each line. On any exception it logs and returns what was
     * read so far, which may be "", and onPostExecute then fails to parse it.
     */
    private static String readURL(String theUrl) {
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(theUrl);
            URLConnection urlConnection = url.openConnection();
            InputStreamReader streamReader = new InputStreamReader(
                    urlConnection.getInputStream());
            // Closing the reader closes the stream too, also when a read throws.
            try (BufferedReader bufferedReader = new BufferedReader(streamReader)) {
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
        /**
         * Runs off the main thread, so the blocking read in readURL does not freeze the UI.
         */
        protected String doInBackground(String... urls) {
            return readURL(urls[0]);
        }

        protected void onPostExecute(String content) {

            try {

                JSONObject jsonRootObject = new JSONObject(content);
                // Expects a root object holding a "quote" array whose elements each have an
                // "image" string; if one lacks it, getString throws, the loop stops and the quotes
                // already added stay in the list.
                JSONArray jsonArray = jsonRootObject.getJSONArray("quote");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each quote gets its own AdView, made with the list's context, which stays
                    // set after the fragment is detached.
                    AdView adView = new AdView(quoteListView.getContext());
                    arrayList.add(new Quote(jsonObject.getString("image"),
                            adView));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is only set while the fragment has an activity, because getContext()
            // returns null once it is detached.
            if(getActivity() != null) {
                QuoteAdapter customQuoteListAdapter = new QuoteAdapter(getContext(), R.layout.quote_list_row,
                        arrayList);
                quoteListView.setAdapter(customQuoteListAdapter);
            }
        }

    }
}
