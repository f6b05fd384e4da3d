// Stand-in for Google Mobile Ads' rewarded.RewardedAd: a load completes on the main looper and an
// ad counts as watched when shown (opened, reward, closed). No real ads, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    /** RewardedAdCallback's ERROR_CODE_NOT_READY in the real SDK. */
    private static final int ERROR_CODE_NOT_READY = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        // Every ad unit gives the same reward here.
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (callback != null) {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Showing uses the loaded ad up; a later show needs another load. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
