/*
 * Plain stand-in for the ad service's SDK: an empty view in the layouts that never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the SDK's AdView requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
