package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Play services' banner AdView: an empty View that layouts can declare; loading an
 * ad shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This does nothing; the real AdView requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
