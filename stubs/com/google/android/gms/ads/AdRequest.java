// Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so no ad is filled
// unless a test turns AdRequest.fillForTests on.
package com.google.android.gms.ads;

public class AdRequest {
    /** Set only by a test's own call: loads are then filled. */
    public static boolean fillForTests = false;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
