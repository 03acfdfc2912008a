package com.fennerex.bobmarley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the selected band's image and its albums loaded from a remote JSON file. Clicking an album
 * saves its thumb id and name to preferences and swaps in the songs list.
 */
public class AlbumsContainerFragment extends Fragment {

    // Creating an obj for the shared preferences to use it later (store)
    SharedPreferences prefs ;
    ListView albumsListView;
    ArrayList<Album> arrayList;
    ImageView bandImageImageView;
    TextView albumName, hiddenThumbORID;
    SongsListFragment songsListFragment;


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate (get) the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_albums_container, container, false);

        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");

        // Create an ad request to generate an ad
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);  // Load the created ad request

        // The cast assumes the host is an AppCompatActivity. requireNonNull throws if there is no
        // support action bar.
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // "SelectedItemsPref" is the same file both list adapters read "bandname" and "albumThumb"
        // from.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE); // get preferences by the key
        SharedPreferences.Editor editor = getContext().getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE).edit(); // editor is used to edit or add values to preferences by the key

        // Derives "image" and "id" from "bandname" (default "bobmarley"), e.g. "bobmarley" gives
        // image "bobmarley.png". apply() updates the in-memory values at once, so the read of
        // "image" just below already sees the new value.
        editor.putString("image", prefs.getString("bandname","bobmarley")+".png");
        editor.putString("id", prefs.getString("bandname","bobmarley"));
        editor.apply(); // apply commit and change values of the preferences by the key

        bandImageImageView = view.findViewById(R.id.bandImageImageView);
        // picasso is used to load the image
        Picasso.get().load("http://media.example/bobmarley_3/bandsimages/"+prefs.getString("image","bobmarley.png")) // the image link
                .into(bandImageImageView); // where to put the loaded image, in this case is an image view


        arrayList = new ArrayList<>(); // get (initialize) the objects list which we defined

        albumsListView = view.findViewById(R.id.albumsListView); // listView for the albums in the list

        // Create a thread to get json data in background
        @SuppressLint("StaticFieldLeak")
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is built from bandname, e.g. ".../bandsdata/bobmarley/albumslist.json".
                new ReadJSON()
                        .execute("http://media.example/bobmarley_3/bandsdata/" + prefs.getString("bandname", "bobmarley") + "/albumslist.json");
            }
        });

        t.start(); // start the thread

        // One instance is created per view and reused on every album click.
        songsListFragment = new SongsListFragment(); // get a new songs list fragment

        // handle click actions on a list item within list view
        albumsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Values come from the clicked row's views, so the adapter must put the album's
                // thumb id into the hidden view.
                hiddenThumbORID = view.findViewById(R.id.hiddenThumbORID); // get selected item album thumb
                albumName = view.findViewById(R.id.albumName); // get selected item album name

                SharedPreferences.Editor editor = Objects.requireNonNull(getContext()).getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE).edit(); // editor is used to edit or add values to preferences by the key
                editor.putString("albumThumb", hiddenThumbORID.getText().toString());
                editor.putString("albumName", albumName.getText().toString());
                editor.apply(); // apply commit and change values of the preferences by the key

                DrawerBaseActivity.backButtonTextView.setVisibility(View.VISIBLE);
                // "SongsList" matches the back stack name used in the transaction below.
                DrawerBaseActivity.CurrentFragment = "SongsList";
                DrawerBaseActivity.titleTextView.setText(albumName.getText());

                // Replace current fragment with the Songs list
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.FragmentContainer, songsListFragment)
                        .addToBackStack("SongsList")
                        .commit();
            }
        });

        // The height is fixed to 13 rows of 105dp whatever the album count, e.g. at 480 dpi this
        // is 13 * 315 = 4095 px.
        albumsListView.getLayoutParams().height = Math.round(13 * convertDpToPixel(105,getContext()));
        albumsListView.setFocusable(false);

        return view;
    }

    /**
     * DENSITY_DEFAULT is 160, so 105dp at 320 dpi gives 105 * 2 = 210 px. It uses the density
     * bucket (densityDpi), not the exact screen density.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel, e.g. 210 px at 320 dpi gives 105dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }


    // Create JSON object from URL and get the json objects and add it to the object we created
    @SuppressLint("StaticFieldLeak")
    class ReadJSON extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // get the string from params, which is an url string
            return readURL(params[0]); // send the string url to the readURL method
        }

        @Override
        protected void onPostExecute(String content) {

            // Expects {"album":[{"thumb","name","numberofsongs","year"},...]}. If readURL failed,
            // content is empty, the parse throws and the list stays empty. getString throws on a
            // missing key, which ends the loop there but keeps the albums already added.
            try {
                // Get the album array
                JSONObject jsonobject = new JSONObject(content);
                JSONArray jsonarray = jsonobject.getJSONArray("album");
                for (int i = 0; i < jsonarray.length(); i++) {

                    jsonobject = jsonarray.getJSONObject(i);

                    arrayList.add(new Album(jsonobject.getString("thumb"), jsonobject.getString("name"), jsonobject.getString("numberofsongs"), jsonobject.getString("year")));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The download can finish after the fragment has left its activity; in that case no
            // adapter is set.
            if (getActivity() != null) {
                // set a custom adapter for albums list-views
                CustomAlbumsListAdapter adapter = new CustomAlbumsListAdapter(getContext(), R.layout.albums_list_row, arrayList);
                albumsListView.setAdapter(adapter);

            }
        }
    }

    /**
     * Returns the body with "\n" after every line, decoded with the platform default charset. On
     * any exception it returns what was read so far, possibly an empty string.
     */
    private static String readURL(String theUrl)
    {
        StringBuilder content = new StringBuilder();
        try
        {
            // create a url object
            URL url = new URL(theUrl);

            // create a urlconnection object
            URLConnection urlConnection = url.openConnection();

            // wrap the urlconnection in a bufferedreader, closed also when a read throws
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream())))
            {
                String line;

                // read from the urlconnection via the bufferedreader
                while ((line = bufferedReader.readLine()) != null)
                {
                    content.append(line).append("\n");

                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return content.toString();

    }


}
