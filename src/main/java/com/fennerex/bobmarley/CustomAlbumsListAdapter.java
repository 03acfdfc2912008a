/*
 * Builds each row of the albums list from an Album. It reuses or inflates the row layout and loads
 * the thumbnail with Picasso from a path built from the stored band name and the album's thumb id.
 * It fills the text fields using two typefaces loaded from assets and alternates colors by row
 * position. The band name is read from the SelectedItemsPref preferences file and defaults to
 * bobmarley, the same file the albums fragment writes to when a row is clicked.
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

public class CustomAlbumsListAdapter extends ArrayAdapter<Album> {

    // Creating an obj for the shared preferences to use it later (store)
    SharedPreferences prefs ;

    private ArrayList<Album> albums;
    Context context;
    int resource;

    /**
     * Passing the list to super lets ArrayAdapter supply getItem and the row count, so changes to
     * this list show on the next refresh.
     */
    public CustomAlbumsListAdapter(@NonNull Context context, int _resource, @NonNull ArrayList<Album> _albums) {
        super(context, _resource, _albums);
        albums = _albums;
        this.context = context;
        resource =_resource;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        // A non-null convertView is a recycled row, so every field and color below is set again on
        // each call to clear out the previous album's values.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the attach flag is ignored and the inflated row root is returned
            // directly.
            v         = vi.inflate(R.layout.albums_list_row, null,true);
        }

        // Preferences are read again on every bind, so a changed band name takes effect as rows
        // are redrawn.
        prefs = getContext().getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE);

        Album c = getItem(position);

        ImageView albumThumb = v.findViewById(R.id.albumThumb);
        // The path is the band name, then albumsthumbs, then the thumb id with .png appended; for
        // thumb id 3 the file is 3.png under that band's folder.
        Picasso.get().load("http://media.example/bobmarley_3/bandsdata/"+prefs.getString("bandname","bobmarley")+"/albumsthumbs/"+c.getThumbAndID()+".png").into(albumThumb);

        // The albums fragment's click handler reads this text back from the clicked row and stores
        // it as albumThumb, so it must hold the raw thumb id.
        TextView hiddenThumbORID = v.findViewById(R.id.hiddenThumbORID); hiddenThumbORID.setText(c.getThumbAndID());

        // Both typefaces are created from assets on each getView call, once per bound row.
        Typeface oswaldregular = Typeface.createFromAsset(getContext().getAssets(), "font/oswaldregular.ttf"); // Typeface
        Typeface lightFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getResources().getString(R.string.light_font_name)); // Typeface

        TextView albumName =  v.findViewById(R.id.albumName); albumName.setText(c.getAlbumName()); albumName.setTypeface(lightFont);
        TextView numberOfSongsText =  v.findViewById(R.id.numberOfSongsText); numberOfSongsText.setTypeface(lightFont);
        TextView numberOfSongs =  v.findViewById(R.id.numberOfSongs); numberOfSongs.setText(c.getNumberOfSongs()); numberOfSongs.setTypeface(oswaldregular);
        TextView albumYear =  v.findViewById(R.id.albumYear); albumYear.setText(c.getAlbumYear()); albumYear.setTypeface(oswaldregular);


        // Rows 1, 3 and 5 get the Dark2 background with a Dark thumbnail backdrop, and rows 0, 2
        // and 4 get the reverse. Both branches set every color because a recycled row may come
        // from the other parity.
        if ((position % 2) == 1) { // odd row
            v.setBackgroundResource(R.color.colorPrimaryDark2);
            albumThumb.setBackgroundResource(R.color.colorPrimaryDark);
            albumYear.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            albumName.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            numberOfSongsText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            numberOfSongs.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            v.setBackgroundResource(R.color.colorPrimaryDark);
            albumThumb.setBackgroundResource(R.color.colorPrimaryDark2);
            albumYear.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            albumName.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            numberOfSongsText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            numberOfSongs.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        return v;

    }
}
