/*
 * Fills quote rows for a list. Each row loads its image through Picasso from the content host,
 * under the band folder named in the shared preferences, and hosts the quote's own AdView. Rows
 * are reused through convertView, so every call resets both the image and the ad slot rather than
 * trusting what the row held before.
 */
package com.fennerex.bobmarley;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds each Quote to a quote_list_row: the quote's image and its own AdView.
 */
public class QuoteAdapter extends ArrayAdapter<Quote> {

    // Creating an obj for the shared preferences to use it later (store)
    SharedPreferences prefs ;

    /**
     * _resource goes only to ArrayAdapter; getView always inflates quote_list_row itself.
     */
    public QuoteAdapter(@NonNull Context context, int _resource, @NonNull ArrayList<Quote> _quotes) {
        super(context, _resource, _quotes);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the attachToRoot flag has no effect and the row comes back
            // unattached.
            v = vi.inflate(R.layout.quote_list_row, null, true);
        }

        // Read on every call, so a bandname changed after the adapter was built is used for the
        // next row.
        prefs = getContext().getSharedPreferences("SelectedItemsPref", Context.MODE_PRIVATE);

        Quote c = getItem(position);

        ImageView quoteThumb = v.findViewById(R.id.quoteThumb);
        // E.g. bandname "bobmarley" and image "q1.png" load ".../bandsdata/bobmarley/quotes/q1.png".
        Picasso.get().load("http://content-host.example/bobmarley_3/bandsdata/"+prefs.getString("bandname","bobmarley")+"/quotes/"+c.getImage()).into(quoteThumb);

        // A recycled row may hold another quote's AdView, and an AdView can have only one parent.
        FrameLayout quoteAdContainer = v.findViewById(R.id.quoteAdContainer);
        quoteAdContainer.removeAllViews();
        AdView adView = c.getAdView();
        // A quote's AdView follows the quote into whichever row shows it next, so it is detached
        // from its old row first; addView throws IllegalStateException for a child that still has
        // a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        quoteAdContainer.addView(adView);

        return v;
    }
}
