// Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so no ad is filled
// unless a test turns AdRequest.fillForTests on.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
