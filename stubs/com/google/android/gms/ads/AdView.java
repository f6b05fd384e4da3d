// Stand-in for Google Mobile Ads' banner AdView: a plain empty view that can be inflated from XML.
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

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No banner is fetched: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
