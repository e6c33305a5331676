/*
 * Runs the real start-up path once. A launcher intent starts SplashActivity, and three seconds of
 * looper time pass. The intent the splash started is then used to build MainActivity, and the
 * sound name it shows is printed. Nothing is asserted, and the class does not extend the shared
 * base, so none of its per-test setup runs here.
 */
package com.selmedex.gameover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: Robolectric hosts the app as Android does, from the launcher's SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Three seconds is past the hand-off delay, which SplashActivityTest places between 2.5
        // and 2.6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing " + main.getClass().getSimpleName() + ": "
                + ((TextView) main.findViewById(R.id.textSoundName)).getText());
    }
}
