// Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so no ad is filled
// unless a test turns AdRequest.fillForTests on.
package com.google.android.gms.ads;

import android.util.Log;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** Shows a full-screen ad as the stand-in does: logs it, then reports it shown and dismissed. */
    public static void showAndDismiss(FullScreenContentCallback callback, Object ad) {
        Log.i("Ads", ad.getClass().getSimpleName() + " shown");
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
