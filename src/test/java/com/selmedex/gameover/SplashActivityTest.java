/*
 * Checks the splash screen's hand-off to MainActivity. Without an ad it happens after a fixed
 * delay, with the boundary tested between 2.5 and 2.6 seconds. When an app-open ad has been
 * fetched beforehand, the hand-off happens at once, because showing the ad calls its shown and
 * dismissed callbacks one after the other.
 */
package com.selmedex.gameover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void splashOpensMainAfterItsTimeout() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loading animation is a drawable resource loaded into a WebView as a file URL.
        assertEquals("file:///android_res/drawable/load.gif", shadowOf((WebView) splash.findViewById(R.id.webViewLoading)).getLastLoadedUrl());

        // At 2.5 seconds nothing has started and the splash is still open. At 2.6 seconds
        // MainActivity has started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainAsSoonAsTheAppOpenAdCloses() {
        AdRequest.fillForTests = true;
        // With fill on, fetchAd's load is answered on the main looper, so the idle delivers the ad
        // before the splash is built.
        MyApplication.appOpenManager.fetchAd();
        idle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // No looper time passes here: the ad is shown and dismissed during setup, and MainActivity
        // has already started. Afterwards the manager no longer reports an ad showing.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(MyApplication.appOpenManager.isShowingAd());
    }
}
