// Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so no ad is filled
// unless a test turns AdRequest.fillForTests on.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(@NonNull AdT ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }

    /** Answers a load later on the main thread, as the SDK does: the ad when filled, else no fill. */
    public static <AdT> void answer(AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Fill depends only on this flag.
            if (AdRequest.fillForTests) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError());
        });
    }
}
