/*
 * Plain stand-in for the ad service's SDK: initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here; the SDK initializes itself.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
