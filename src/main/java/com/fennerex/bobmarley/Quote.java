/*
 * Pairs a quote image's file name with the AdView that QuoteAdapter puts beside it; both are fixed
 * at construction and never change.
 */
package com.fennerex.bobmarley;

import com.google.android.gms.ads.AdView;

/**
 * Holds one entry of the quotes JSON: the quote's image file name, and the AdView shown with it.
 */
public class Quote {

    private String image;
    private AdView adView;

    // Constructor

    public Quote(String _image, AdView _adView) {
        image   = _image;
        adView  = _adView;
    }

    // Getters

    public String getImage() {
        return image;
    }

    public AdView getAdView() {
        return adView;
    }
}
