// Stand-in for Google Mobile Ads' MobileAds (the ad service is not available here; no ads, no network).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** The SDK's set-up; the stand-in has nothing to set up. */
    public static void initialize(Context context) {
    }
}
