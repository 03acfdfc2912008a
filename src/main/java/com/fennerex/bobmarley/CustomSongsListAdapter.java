/*
 * Builds each row of the songs list from a Song. Every row shows the same thumbnail, taken from
 * the albumThumb preference that is saved when an album is clicked, with 1 as the default. Each
 * row holds the album's thumb id and the song number in text views and shows the song's name and
 * duration. Rows alternate colors by position in the same way as the albums list.
 */
package com.fennerex.bobmarley;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomSongsListAdapter extends ArrayAdapter<Song> {

    // Creating an obj for the shared preferences to use it later (store)
    SharedPreferences prefs ;

    private ArrayList<Song> songs;
    Context context;
    private int resource;

    /**
     * The list is handed to ArrayAdapter, which supplies getItem and the row count.
     */
    public CustomSongsListAdapter(@NonNull Context context, int _resource, @NonNull ArrayList<Song> _songs) {
        super(context, _resource, _songs);
        songs = _songs;
        this.context = context;
        resource =_resource;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        // A recycled row still holds the previous song's values, and everything below overwrites
        // them.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.songs_list_row, null, true);
        }

        Song c = getItem(position);

        prefs = getContext().getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE);

        ImageView albumThumb = v.findViewById(R.id.albumThumb);
        // The image id comes from preferences, not from the Song, so every row in the list loads
        // the same album image.
        Picasso.get().load("http://media.example/bobmarley_3/bandsdata/"+prefs.getString("bandname","bobmarley")+"/albumsthumbs/"+prefs.getString("albumThumb","1")+".png").into(albumThumb);

        // These text views store the album thumb id and the song number on the row view, so code
        // that has only the clicked row can tell which album and song it shows.
        TextView hiddenThumbORID = v.findViewById(R.id.hiddenThumbORID); hiddenThumbORID.setText(prefs.getString("albumThumb","1"));
        TextView hiddenSongID = v.findViewById(R.id.hiddenSongID); hiddenSongID.setText(c.getSongNumber());

        // The light font here is a fixed asset path, while the albums adapter reads it from a
        // string resource.
        Typeface lightFont          = Typeface.createFromAsset(getContext().getAssets(), "font/oswaldlight.ttf"); // Typeface
        Typeface oswaldregular      = Typeface.createFromAsset(getContext().getAssets(), "font/oswaldregular.ttf"); // Typeface

        TextView songName =  v.findViewById(R.id.songName); songName.setText(c.getSongName()); songName.setTypeface(lightFont);
        TextView songDuration =  v.findViewById(R.id.songDuration); songDuration.setText(c.getSongDuration()); songDuration.setTypeface(oswaldregular);


        // Odd positions use the Dark2 background with a Dark thumbnail backdrop, and even
        // positions swap them. The text colors are set again in both branches for recycled rows.
        if ((position % 2) == 1) { // odd row

            v.setBackgroundResource(R.color.colorPrimaryDark2);
            albumThumb.setBackgroundResource(R.color.colorPrimaryDark);
            songDuration.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            songName.setTextColor(getContext().getResources().getColor(R.color.colorAccent));

        } else {

            v.setBackgroundResource(R.color.colorPrimaryDark);
            albumThumb.setBackgroundResource(R.color.colorPrimaryDark2);
            songDuration.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            songName.setTextColor(getContext().getResources().getColor(R.color.colorAccent));

        }
        return v;
    }
}
