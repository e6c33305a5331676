/*
 * Tests the recording dialog that the mic opens in the main fragment's child fragment manager.
 * Recordings are faked as cache files whose durations are registered with Robolectric's media
 * shadows, and rows are written straight through SoundDao. Depending on the saved rows, the dialog
 * shows one of three panels: recording, player or ad. The tests check which one, follow save,
 * delete and cancel through to the database and the main list, and check that MediaPlayers end in
 * the released state.
 */
package com.selmedex.gameover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.selmedex.gameover.db.AppDatabase;
import com.selmedex.gameover.db.SoundDao;
import com.selmedex.gameover.db.Sounds;
import com.selmedex.gameover.fragment.sound;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class RecodingDialogTest extends AppTestBase {
    /**
     * Granting these two up front lets the mic open the dialog without a permission request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SoundDao dao() {
        return AppDatabase.getInstance(context).soundDao();
    }

    /** A file in the cache as the device's recorder leaves it, which the media shadows know. */
    private String recordedFile(String name, int seconds) throws IOException {
        // The file has three bytes of content. A seconds value s is registered as s * 1000 ms for
        // both the metadata retriever and the media player, so 3 gives "3000" and 3000 ms.
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file.getPath();
    }

    private void saveRecording(String name, int seconds) throws IOException {
        // Only the path is set on the row before it is inserted.
        Sounds sound = new Sounds();
        sound.setPath(recordedFile(name, seconds));
        dao().insertSound(sound);
    }

    private RecodingDialog dialog() {
        // Returns null once the dialog has been dismissed, which is how the tests detect that it
        // closed.
        return (RecodingDialog) fragment().getChildFragmentManager().findFragmentByTag("RecodingDialog");
    }

    private View view(int id) {
        return dialog().requireView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    private void assertReleased(MediaPlayer player) {
        // Both cancel and delete are expected to leave the player in the END state, which is the
        // released state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private void openRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(R.id.imageViewMic);
    }

    private void assertFlow(int shownView) {
        // Exactly the given panel must be visible, and the other two must be gone.
        for (int id : new int[]{R.id.recordingView, R.id.playerView, R.id.adView}) {
            assertEquals(id == shownView ? View.VISIBLE : View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void micOpensRecordingWithoutSavedSoundsAndPlayerWithThem() throws IOException {
        startMain();
        openRecorder();
        // With no rows saved, the mic opens the recording panel, and cancel dismisses the dialog.
        assertFlow(R.id.recordingView);
        tap(R.id.textViewCancel);
        assertNull(dialog());

        saveRecording("one.aac", 3);
        click(R.id.imageViewMic);
        // With one saved row, the player opens instead. The name is "My Sound" and 3000 ms shows
        // as 0:03.
        assertFlow(R.id.playerView);
        assertEquals("My Sound", text(dialog().requireView(), R.id.textViewSoundName));
        assertEquals("0:03", text(dialog().requireView(), R.id.textViewDuration));
        // With a single saved sound, the previous/next controls and the save button stay hidden.
        assertEquals(View.GONE, view(R.id.groupControls).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonSave).getVisibility());

        ((CheckBox) view(R.id.playBackground)).setChecked(true);
        // Playback is started before cancel, so the test can check that cancel releases the
        // running player.
        MediaPlayer playing = ReflectionHelpers.getField(dialog(), "mPlayer");
        tap(R.id.textViewCancel);
        assertReleased(playing);
    }

    @Test
    public void micAsksForThePermissionsAndOpensTheRecorderOnceGranted() {
        startMain();
        click(R.id.imageViewMic);
        // Without permissions, the mic only requests them and no dialog opens.
        assertNull(dialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        // Granting in the shadow alone is not enough. The result callback must also be delivered
        // by hand before the recorder opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
        assertFlow(R.id.recordingView);
    }

    @Test
    public void recordingThenSaveAddsTheSoundToTheMainList() throws IOException {
        startMain();
        openRecorder();
        CheckBox record = (CheckBox) view(R.id.checkboxBackground);
        // Checking the box starts recording, and the label changes to the stop text.
        record.setChecked(true);
        assertEquals(context.getString(R.string.recording_stop), text(dialog().requireView(), R.id.textView));
        // After 3.5 seconds the counter shows 3s, counting whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("3s", text(dialog().requireView(), R.id.txtSec));

        // The recorder's output is registered before recording stops, so the player panel that
        // opens on stop can read its 3-second duration.
        String temp = recordedFile("temp.aac", 3);
        record.setChecked(false);
        idle();
        assertFlow(R.id.playerView);
        assertEquals("My Sound", text(dialog().requireView(), R.id.textViewSoundName));
        // A new, unsaved recording can't be deleted, so the delete button is hidden.
        assertEquals(View.GONE, view(R.id.buttonDelete).getVisibility());

        ((CheckBox) view(R.id.playBackground)).setChecked(true);
        // Starting playback switches the play image to the pause drawable.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) view(R.id.imageViewPlay)).getDrawable()).getCreatedFromResId());
        ((CheckBox) view(R.id.playBackground)).setChecked(false);

        // Saving closes the dialog and adds one row. The row's path exists and the temp file is
        // gone, so the recording ends up at a different path.
        tap(R.id.buttonSave);
        assertNull(dialog());
        assertEquals(1, dao().totalRecords());
        assertTrue(new File(dao().getSounds().get(0).getPath()).exists());
        assertFalse(new File(temp).exists());
        // The main screen now shows the saved sound. Next from it wraps to GAME 1, so saved sounds
        // come after the built-in ones.
        assertEquals("My Sound", text(R.id.textSoundName));
        click(R.id.imageViewNext);
        assertEquals("GAME 1", text(R.id.textSoundName));
    }

    @Test
    public void playerWalksTheSavedSoundsAndDeletesTheCurrentOne() throws IOException {
        saveRecording("one.aac", 3);
        saveRecording("two.aac", 5);
        startMain();
        openRecorder();
        assertEquals(View.VISIBLE, view(R.id.groupControls).getVisibility());
        // Next steps to the 5-second recording. Stepping back releases that player and shows the
        // 3-second one again.
        tap(R.id.imageViewNext);
        assertEquals("0:05", text(dialog().requireView(), R.id.textViewDuration));
        MediaPlayer stepped = ReflectionHelpers.getField(dialog(), "mPlayer");
        tap(R.id.imageViewPrevious);
        assertReleased(stepped);
        assertEquals("0:03", text(dialog().requireView(), R.id.textViewDuration));
        tap(R.id.imageViewNext);

        // The test expects deleting the current recording to release the player of main-list entry
        // 4, the first one after the four built-in sounds.
        List<sound> mainSounds = ReflectionHelpers.getField(fragment(), "soundArrayList");
        MediaPlayer listed = mainSounds.get(4).getMediaPlayer();
        tap(R.id.buttonDelete);
        assertReleased(listed);
        assertNull(dialog());
        // One row is left, the one.aac recording. On the main screen the list now wraps from the
        // current sound to "My Sound" and then GAME 4.
        assertEquals(1, dao().totalRecords());
        assertTrue(dao().getSounds().get(0).getPath().endsWith("one.aac"));
        click(R.id.imageViewPrevious);
        assertEquals("My Sound", text(R.id.textSoundName));
        click(R.id.imageViewPrevious);
        assertEquals("GAME 4", text(R.id.textSoundName));
    }

    @Test
    public void anotherRecordingNeedsTheRewardedAd() throws IOException {
        saveRecording("one.aac", 3);
        AdRequest.fillForTests = true;
        startMain();
        openRecorder();
        // Once a sound is saved, Record shows the ad panel. With fill on, tapping the ad image
        // earns the reward and switches to the recording panel.
        tap(R.id.buttonRecord);
        assertFlow(R.id.adView);
        tap(R.id.imageViewAds);
        assertFlow(R.id.recordingView);
    }

    @Test
    public void adImageWithoutAnAdAndOfflineAsksForTheInternet() throws Exception {
        saveRecording("one.aac", 3);
        startMain();
        openRecorder();
        tap(R.id.buttonRecord);
        tap(R.id.imageViewAds);
        // The toast appears only after work that a single idle doesn't finish. The loop drains the
        // looper every 10 ms for up to 100 tries, about a second, before asserting.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // With no fill and no network, tapping the ad image asks for the internet and closes the
        // dialog.
        assertEquals("Please turn on the internet", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }
}
