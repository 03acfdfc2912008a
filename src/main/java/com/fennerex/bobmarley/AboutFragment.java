/*
 * Shows the about screen: it inflates the layout, sets a light typeface loaded from assets on the
 * second text view, and wires a button that opens a store search for the developer's apps. If no
 * app handles the store scheme, it opens the same listing as a web page instead.
 */
package com.fennerex.bobmarley;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class AboutFragment extends Fragment {
    TextView aboutText2;


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_about, container, false);

        // The font's asset path comes from a string resource, and requireNonNull throws if the
        // fragment is not attached to a context.
        Typeface lightFont = Typeface.createFromAsset(Objects.requireNonNull(getContext()).getAssets(), getContext().getResources().getString(R.string.light_font_name)); // Typeface

        aboutText2 =  view.findViewById(R.id.aboutText2);
        aboutText2.setTypeface(lightFont);

        Button developerPageButton =  view.findViewById(R.id.developerPageButton);
        developerPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // search for developer's apps in the market store
                try {
                    // The market scheme is tried first; when no activity can handle it,
                    // ActivityNotFoundException sends control to the https fallback below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Developer")));
                } catch (ActivityNotFoundException anfe) {
                    //In case the market:// schema is not implemented
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                }
            }
        });

        return view;
    }


}
