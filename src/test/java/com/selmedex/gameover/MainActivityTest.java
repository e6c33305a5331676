/*
 * Drives MainActivity and its fragment through clicks and looper time, then checks what the user
 * would see or hear. It covers sound names, SoundPool playback, toasts, the timer dialog, volume
 * and vibration. Interstitials are counted from log lines and turned on with
 * AdRequest.fillForTests. Private fields that the UI doesn't expose, the fragment's SoundPool and
 * the activity's vibrate menu item, are read by reflection.
 */
package com.selmedex.gameover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    private String soundName() {
        return text(R.id.textSoundName);
    }

    private SoundPool soundPool() {
        // The fragment's private pool is read so its shadow can report which raw resources were
        // played.
        return ReflectionHelpers.getField(fragment(), "soundPool");
    }

    private int interstitialsShown() {
        // Every full-screen ad logs "<class> shown" under tag Ads when shown. Counting the
        // InterstitialAd lines is the only record of how many were shown.
        return (int) ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("InterstitialAd shown")).count();
    }

    @Test
    public void mainScreenShowsTheFirstSound() {
        startMain();
        assertEquals("GAME 1", soundName());
        // Each main control and the banner container must be visible on first start.
        for (int id : new int[]{R.id.img1, R.id.imageViewNext, R.id.imageViewPrevious, R.id.imageViewMic,
                R.id.imageViewShuffle, R.id.setTimerBtn, R.id.volumeSeekBar, R.id.adView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void bannerIsAddedOnceThoughItsAdRefreshes() {
        // With fill on, the banner's load succeeds and its view gets added to the container.
        AdRequest.fillForTests = true;
        startMain();
        ViewGroup container = activity.findViewById(R.id.adView);
        // After the first load there is one child. Loading again on that same banner fires another
        // successful load, and the test expects the count to stay at 1.
        assertEquals(1, container.getChildCount());
        ((AdView) container.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void arrowsWalkTheSoundsAndWrapAtBothEnds() {
        startMain();
        // The table is empty, so only built-in sounds exist. Previous from the first gives GAME 4
        // and next from there gives GAME 1, so the list wraps both ways over four entries.
        click(R.id.imageViewPrevious);
        assertEquals("GAME 4", soundName());
        click(R.id.imageViewNext);
        assertEquals("GAME 1", soundName());
        click(R.id.imageViewNext);
        click(R.id.imageViewNext);
        assertEquals("GAME 3", soundName());
        click(R.id.imageViewPrevious);
        assertEquals("GAME 2", soundName());
    }

    @Test
    public void everyEighthNextShowsALoadedInterstitial() {
        AdRequest.fillForTests = true;
        startMain();
        // Seven nexts show no interstitial. The eighth shows one.
        for (int i = 0; i < 7; i++) click(R.id.imageViewNext);
        assertEquals(0, interstitialsShown());
        click(R.id.imageViewNext);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void tapOnTheImagePlaysTheCurrentSound() {
        startMain();
        click(R.id.imageViewNext);
        click(R.id.img1);
        // One next makes the second sound current, so a tap must play g2 and not g.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.g2));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.g));
    }

    @Test
    public void thirdPlayEverShowsALoadedInterstitial() {
        AdRequest.fillForTests = true;
        startMain();
        // Plays one and two show nothing, play three shows an interstitial, and play four doesn't
        // show another.
        click(R.id.img1);
        click(R.id.img1);
        assertEquals(0, interstitialsShown());
        click(R.id.img1);
        assertEquals(1, interstitialsShown());
        click(R.id.img1);
        assertEquals(1, interstitialsShown());
        // The stored play count reaches 4 after four plays, so it keeps counting after the ad is
        // shown and isn't reset.
        assertEquals(4, context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getInt(context.getString(R.string.key_3_ad_count), 0));
    }

    @Test
    public void shuffleTogglesWithItsToasts() {
        startMain();
        ImageView shuffle = activity.findViewById(R.id.imageViewShuffle);
        // Each tap flips shuffle. The toast text and the drawable resource both show the new
        // state.
        click(R.id.imageViewShuffle);
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shuffleon, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        click(R.id.imageViewShuffle);
        assertEquals("Shuffle off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shuffleoff, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
    }

    private AlertDialog openTimer() {
        // The timer button opens an AlertDialog, which is taken as the latest dialog shown.
        click(R.id.setTimerBtn);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void timerCountsDownAndPlaysTheCurrentSoundAtZero() {
        startMain();
        AlertDialog dialog = openTimer();
        // With no choice made, the spinner preselects 5 seconds.
        assertEquals("5", ((Spinner) dialog.findViewById(R.id.spinnerSeconds)).getSelectedItem());
        dialog.findViewById(R.id.txtStartTimer).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("5", text(R.id.timerText));
        // Two seconds into a 5-second countdown the text shows 3, and nothing has played yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3", text(R.id.timerText));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.g));
        // Three more seconds make five in all. The count reaches zero, FINISH!! is shown and the
        // current sound g plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("FINISH!!", text(R.id.timerText));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.g));
        // Two seconds after finishing, the timer text is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(R.id.timerText));
    }

    @Test
    public void leavingTheScreenStopsARunningTimer() {
        // The controller is kept so the lifecycle can be driven by hand. The pool is captured
        // before the fragment is destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        SoundPool soundPool = soundPool();
        openTimer().findViewById(R.id.txtStartTimer).performClick();
        controller.pause().stop().destroy();
        // Six seconds is past the 5-second default. If g was not played, destroying the activity
        // stopped the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.g));
    }

    @Test
    public void manualTimerNeedsValidSecondsAndTheIconResetsACountdown() {
        startMain();
        AlertDialog dialog = openTimer();
        Spinner spinner = dialog.findViewById(R.id.spinnerSeconds);
        // The last spinner entry shows the field for typing a number of seconds.
        spinner.setSelection(spinner.getCount() - 1);
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edAddMoreSec).getVisibility());
        // With the field empty, start shows a toast and the dialog stays open.
        dialog.findViewById(R.id.txtStartTimer).performClick();
        assertEquals("Please enter valid seconds", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edAddMoreSec)).setText("20");
        // Entering 20 and starting begins a countdown, and one second later it shows 19.
        dialog.findViewById(R.id.txtStartTimer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("19", text(R.id.timerText));
        // Tapping the timer icon while a countdown runs clears the text, and the test expects the
        // button's tag to be null.
        click(R.id.setTimerBtn);
        assertEquals("", text(R.id.timerText));
        assertNull(activity.findViewById(R.id.setTimerBtn).getTag());
        // Thirty seconds is well past the 20 entered. Empty text and no playback show the
        // countdown was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("", text(R.id.timerText));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.g));
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndTheIconMutesAndRestores() {
        startMain();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar bar = activity.findViewById(R.id.volumeSeekBar);
        // Progress maps straight to the music stream's volume. Progress at the maximum gives the
        // maximum volume and 100%.
        bar.setProgress(max);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(R.id.volumePercent));
        click(R.id.volumeIcon);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0%", text(R.id.volumePercent));
        // The first icon tap mutes the stream to 0 and 0%. The second sets it to max / 2 by
        // integer division, not back to the earlier level; a max of 15 would give 7.
        click(R.id.volumeIcon);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private MenuItem vibrateItem() {
        // The activity's private vibrate menu item is read so its checked state can be asserted.
        return ReflectionHelpers.getField(activity, "vibrateItem");
    }

    @Test
    public void vibrateItemTogglesVibrationOnTaps() {
        startMain();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is off by default, so a tap doesn't vibrate.
        click(R.id.imageViewNext);
        assertFalse(shadowOf(vibrator).isVibrating());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.vibrate));
        assertTrue(vibrateItem().isChecked());
        // The test waits a second after checking the item so that any vibration still running has
        // ended. The following check then reflects only the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(vibrator).isVibrating());
        click(R.id.imageViewNext);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Clicking the item again unchecks it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.vibrate));
        assertFalse(vibrateItem().isChecked());
    }
}
