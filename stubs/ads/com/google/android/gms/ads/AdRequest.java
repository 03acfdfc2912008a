/*
 * Plain stand-in for the ad service's SDK, so that the app's code runs where the service can't be
 * had: a request carries nothing and no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
