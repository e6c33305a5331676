// Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so no ad is filled
// unless a test turns AdRequest.fillForTests on.
package com.google.android.gms.ads;

import android.util.Log;

/** What the stand-in's interstitial, rewarded and app-open ads share: showing is logged, then shown and dismissed. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showAndDismiss() {
        Log.i("Ads", getClass().getSimpleName() + " shown");
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
