/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which is not
 * rebuilt here. It carries nothing; see AdView.
 */
package com.google.android.gms.ads;

/**
 * An empty ad request, made with new AdRequest.Builder().build().
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
