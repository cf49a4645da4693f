/*
 * Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads), which is not
 * rebuilt here. It is a plain empty view that can sit in a layout; it loads, shows and reaches
 * nothing of an ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Takes the ad calls the screens make and does nothing with them.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
