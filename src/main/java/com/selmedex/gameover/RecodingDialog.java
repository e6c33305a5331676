/*
 * Runs one dialog that has three modes, chosen by a flow-type argument: a microphone recorder, a
 * player for saved or just-recorded sounds, and an ad panel. The recorder writes to one fixed temp
 * file in the cache directory. The player reads that same temp file, or the sound list from the
 * database, and saving renames the temp file and inserts a database row. Two main-thread runnables
 * tick once per second, one for the 30-second recording limit and one for the playback seek bar.
 * Moving to another mode always goes through the host's Callback and then dismisses this dialog.
 */
package com.selmedex.gameover;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selmedex.gameover.db.AppDatabase;
import com.selmedex.gameover.db.Sounds;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecodingDialog extends DialogFragment {
    /**
     * Log tag; the three public strings below are the flow types passed to getInstance and
     * Callback.openFlow.
     */
    public static final String TAG = RecodingDialog.class.getSimpleName();
    public final static String ADS = "ADS";
    public final static String PLAYER = "PLAYER";
    public final static String RECORDING = "RECORDING";
    private static final String FLOW_TYPE = "FLOW_TYPE";
    private static final String TEMP_ENABLE = "TEMP_ENABLE";
    /**
     * When true, the player mode shows only the temp recording rather than the database sounds.
     */
    boolean tempEnabled;
    /**
     * Saved in onSaveInstanceState and read back in onViewStateRestored, so onDismiss knows
     * whether a recorder must be stopped.
     */
    private boolean isRecording = false;
    private String mFileName = null;
    private Callback callback;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds recorded so far; recordingTimer stops advancing it at 30.
     */
    int elapsedSeconds = 0;
    int playedSeconds = 0;
    /**
     * Position in sounds used by playback, previous/next and delete.
     */
    int currentIndex = 0;
    /**
     * Filled only in player mode, so it stays empty in the recording and ad modes.
     */
    ArrayList<Sounds> sounds = new ArrayList<>();

    /**
     * Stores the flow type and temp flag in the arguments bundle rather than in fields, so they
     * survive when the fragment is recreated; onViewCreated reads them back.
     */
    public static RecodingDialog getInstance(String flowType,boolean tempEnabled) {
        RecodingDialog recodingDialog = new RecodingDialog();
        Bundle args = new Bundle();
        args.putString(FLOW_TYPE, flowType);
        args.putBoolean(TEMP_ENABLE, tempEnabled);
        recodingDialog.setArguments(args);
        return recodingDialog;
    }

    /**
     * Runs once per second while recording. Each run adds one second to the ring and label and
     * posts itself again. Once 30 seconds have passed, it unchecks the record box instead, which
     * fires onRecordingToggled(false) to stop the recorder.
     */
    Runnable recordingTimer = new Runnable() {
        @Override
        public void run() {
            if (elapsedSeconds < 30) {
                elapsedSeconds += 1;
                progressBar.setProgress(elapsedSeconds);
                secondsText.setText(elapsedSeconds+"s");
                handler.postDelayed(this, 1000);
            } else {
                // Time exceed so stop recording.
                backgroundCheckBox.setChecked(false);
                if(callback!=null){
                    callback.openFlow(PLAYER,true);
                    dismissAllowingStateLoss();
                }

            }
        }
    };
    /**
     * Posts itself again on every run, even while paused, until stopPlaying removes it. The seek
     * bar advances only while the player is actually playing.
     */
    Runnable playbackTimer = new Runnable() {
        @Override
        public void run() {
            if (mPlayer!=null&&mPlayer.isPlaying()) {
                playedSeconds += 1;
                playbackSeekBar.setProgress(playedSeconds);
            }
            handler.postDelayed(this, 1000);
        }
    };
    ConstraintLayout recordingView, playerView;
    ConstraintLayout adView;
    TextView cancelText;
    TextView recordingLabel;
    TextView secondsText;
    CircularProgressBar progressBar;
    ImageView adsImage;
    CheckBox backgroundCheckBox;
    TextView micStatusText;
    TextView soundNameText;
    TextView durationText;
    TextView currentDurationText;
    SeekBar playbackSeekBar;
    ImageView nextImage;
    ImageView previousImage;
    CheckBox playBackgroundCheckBox;
    ImageView playImage;
    Group controlsGroup;
    Button deleteButton, recordButton, saveButton;


    /**
     * Returns the file's length in whole seconds, truncated. For example, a 12,800 ms duration
     * gives 12. A missing file gives 0 without touching the retriever.
     */
    private static int getDuration(String path) {
        File audioFile = new File(path);

        if (!audioFile.exists()) {
            return 0;
        }

        // Initialize MediaMetadataRetriever
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);

        // Get duration in milliseconds
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e(TAG, "release() failed");
        }

        int durationInSeconds = Integer.parseInt(durationStr) / 1000;

        return durationInSeconds;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // The same cache path is reused for each recording, so a new recording overwrites the last
        // unsaved one.
        File cachePath = new File(getContext().getCacheDir(), "temp.aac");
        mFileName = cachePath.getAbsolutePath();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recorder, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops an active recorder before the dialog goes away; the player is released in every
        // case. The callback is then cleared so nothing is sent to the host afterwards.
        if (isRecording) {
            stopRecording();
        }
        stopPlaying();
        callback = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_RECORDING", isRecording);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelText = view.findViewById(R.id.textViewCancel);
        adsImage = view.findViewById(R.id.imageViewAds);
        adView = view.findViewById(R.id.adView);
        playerView = view.findViewById(R.id.playerView);
        recordingView = view.findViewById(R.id.recordingView);
        deleteButton = view.findViewById(R.id.buttonDelete);
        recordButton = view.findViewById(R.id.buttonRecord);
        saveButton = view.findViewById(R.id.buttonSave);
        playBackgroundCheckBox = view.findViewById(R.id.playBackground);
        playImage = view.findViewById(R.id.imageViewPlay);
        nextImage = view.findViewById(R.id.imageViewNext);
        previousImage = view.findViewById(R.id.imageViewPrevious);
        playbackSeekBar = view.findViewById(R.id.progressBar2);
        progressBar = view.findViewById(R.id.progressBar);
        backgroundCheckBox = view.findViewById(R.id.checkboxBackground);
        micStatusText = view.findViewById(R.id.txtMicStatus);
        controlsGroup = view.findViewById(R.id.groupControls);
        recordingLabel = view.findViewById(R.id.textView);
        soundNameText = view.findViewById(R.id.textViewSoundName);
        durationText = view.findViewById(R.id.textViewDuration);
        currentDurationText = view.findViewById(R.id.textViewCurrentDuration);
        secondsText = view.findViewById(R.id.txtSec);
        // Selects which of the three panels is visible. Any value other than RECORDING or PLAYER
        // shows the ad panel.
        String flowType = getArguments().getString(FLOW_TYPE);
        tempEnabled= getArguments().getBoolean(TEMP_ENABLE);
        if (flowType.equals(RECORDING)) {
            recordingView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } else if (flowType.equals(PLAYER)) {
            recordingView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            // Temp mode shows the fresh recording as its only entry and hides Delete, since that
            // file has no database row yet.
            if(tempEnabled){
                soundNameText.setText("My Sound");
                currentDurationText.setText("0:0");
                int time = getDuration(mFileName);
                durationText.setText("0:"+getSecond(time));
                playbackSeekBar.setMax(time);
                Sounds sound = new Sounds();
                sound.setPath(mFileName);
                this.sounds.add(sound);
                deleteButton.setVisibility(View.GONE);
            }else{
                // The database must return at least one sound, because entry 0 is read directly.
                // Save is hidden here, and the previous/next controls only appear when there is
                // more than one sound.
                this.sounds.addAll(AppDatabase.getInstance(getContext()).soundDao().getSounds());
                soundNameText.setText(this.sounds.get(0).getName());
                currentDurationText.setText("0:0");
                int time = getDuration(this.sounds.get(0).getPath());
                durationText.setText("0:"+getSecond(time));
                playbackSeekBar.setMax(time);
                saveButton.setVisibility(View.GONE);
                if(this.sounds.size()==1){
                    controlsGroup.setVisibility(View.GONE);
                }else{
                    controlsGroup.setVisibility(View.VISIBLE);
                }
            }
        } else {
            recordingView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent.
            isRecording = savedInstanceState.getBoolean("IS_RECORDING", isRecording);
        }
    }

    /**
     * Pads to two digits for the "0:ss" labels. For example, 7 gives "07" and 12 gives "12".
     * Minutes are always written as 0.
     */
    private String getSecond(int time) {
        return (time<10?"0":"")+time;
    }

    private void initListener() {
        cancelText.setOnClickListener(v -> onCancelClicked(v));
        adsImage.setOnClickListener(v -> onAdsClicked(v));
        playBackgroundCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onPlayToggled(compoundButton, b));
        previousImage.setOnClickListener(v -> onPreviousClicked(v));
        nextImage.setOnClickListener(v -> onNextClicked(v));
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
               // Fires for both user drags and timer updates, keeping the elapsed label in step
               // with the bar.
               currentDurationText.setText("0:"+getSecond(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saveButton.setOnClickListener(v -> saveRecording(v));
        recordButton.setOnClickListener(v -> openNextFlow(v));
        deleteButton.setOnClickListener(v -> deleteCurrentSound(v));
        // The lambda parameter shadows the isRecording field; onRecordingToggled copies it into
        // the field.
        backgroundCheckBox.setOnCheckedChangeListener((compoundButton, isRecording) -> onRecordingToggled(compoundButton, isRecording));
    }

    private void saveRecording(View v){
        File tempFile = new File(mFileName);
        if(tempFile.exists()){
            // The saved name comes from the current time in milliseconds. If the rename fails, the
            // new file does not exist and no row is inserted. The dialog is dismissed either way.
            File file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".aac");
            tempFile.renameTo(file);
            if (file.exists()) {
                Sounds sound = new Sounds();
                sound.setPath(file.getAbsolutePath());
                AppDatabase.getInstance(getContext()).soundDao().insertSound(sound);
            }
        }
        dismissAllowingStateLoss();
    }

    private void openNextFlow(View v){
        // Open next flow.
        if (playBackgroundCheckBox.isChecked() ) {
            stopPlaying();
        }
        // A non-empty list, which only happens in player mode, leads to the ad flow; otherwise the
        // host is asked for the recording flow.
        if (sounds.size()>0) {
            callback.openFlow(ADS,false);
            dismissAllowingStateLoss();
        } else {
            if (callback == null) return;
            callback.openFlow(RECORDING,false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Removes the database row of the sound at currentIndex, then closes the dialog.
     */
    private void deleteCurrentSound(View v){
        if (playBackgroundCheckBox.isChecked() ) {
            stopPlaying();
        }
        AppDatabase.getInstance(getContext()).soundDao().deleteSound(sounds.get(currentIndex));
        dismissAllowingStateLoss();
    }

    /**
     * Checked starts the recorder and switches the labels to their stop texts. Unchecked stops the
     * recorder, whether the user did it or the 30-second timer did, and then asks the host to open
     * the player on the temp file.
     */
    private void onRecordingToggled(CompoundButton compoundButton, boolean isRecording) {
        this.isRecording = isRecording;
        if (isRecording) { // To start recording
            progressBar.setProgressBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            recordingLabel.setText(R.string.recording_stop);
            micStatusText.setText(R.string.stop);
            startRecording();
        } else {
            progressBar.setProgressBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            recordingLabel.setText(R.string.recording_start);
            micStatusText.setText(R.string.start);
            stopRecording();
            if (callback != null) {
                callback.openFlow(PLAYER,true);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Prepare and start mRecorder.
     */
    private void startRecording() {
        // Sets up the recorder in the order MediaRecorder needs: source, output format, output
        // file, encoder, then prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // If prepare fails, the recorder is released and the UI goes back to idle. Unchecking
            // the box here fires onRecordingToggled(false) only if it was checked.
            Log.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            backgroundCheckBox.setChecked(false);
            recordingLabel.setText(R.string.recording_start);
            micStatusText.setText(R.string.start);
            return;
        }
        // The counter is reset and any pending tick is removed before the first post, so only one
        // timer chain runs.
        elapsedSeconds = 0;
        mRecorder.start();
        handler.removeCallbacks(recordingTimer);
        handler.postDelayed(recordingTimer, 1000);
    }

    /**
     * Do proper clean up
     */
    private void stopRecording() {
        // Removes the timer first so no tick runs after the recorder is gone. This needs a started
        // recorder, because mRecorder is used without a null check.
        handler.removeCallbacks(recordingTimer);
        progressBar.setProgressBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        recordingLabel.setText(R.string.recording_start);
        micStatusText.setText(R.string.start);
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Unchecking the play box routes through onPlayToggled(false), which resets the icon and
     * releases the player.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer){
        playBackgroundCheckBox.setChecked(false);
    }

    /**
     * Always releases any earlier player first. It then prepares the sound at currentIndex and
     * refreshes the name, duration and seek bar. With isInit false, as in previous/next, the
     * player is only prepared and not started.
     */
    private void startPlaying(boolean isInit) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(sounds.get(currentIndex).getPath());
            mPlayer.prepare();
            soundNameText.setText(tempEnabled?"My sound":sounds.get(currentIndex).getName());
            currentDurationText.setText("0:0");
            int time = getDuration(sounds.get(currentIndex).getPath());
            durationText.setText("0:"+getSecond(time));
            playbackSeekBar.setMax(time);
            playbackSeekBar.setProgress(0);
            playedSeconds = 0;
            if(isInit){
                mPlayer.start();
                // The completion listener is attached only when playback actually starts.
                handler.postDelayed(playbackTimer, 1000);
                mPlayer.setOnCompletionListener(mediaPlayer -> onPlaybackCompleted(mediaPlayer));
            }

        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    private void stopPlaying() {
        // Safe to call repeatedly; later calls do nothing once mPlayer is null.
        if (mPlayer == null) return;
        handler.removeCallbacks(playbackTimer);
        mPlayer.release();
        mPlayer = null;
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void onAdsClicked(View view) {
        if (callback != null) {
            callback.openFlow(ADS,true);
        }
        dismissAllowingStateLoss();
    }

    private void onPlayToggled(CompoundButton compoundButton, boolean isPlaying) {
        if (isPlaying) { // Handle Play
            playImage.setImageResource(R.drawable.ic_pause);
            startPlaying(true);
        } else { // Handle Pause.
            playImage.setImageResource(R.drawable.ic_play);
            stopPlaying();
        }
    }

    private void onPreviousClicked(View view) {
        if(currentIndex>0){
            currentIndex--;
            // If a player exists, the play box is unchecked so its listener resets the icon and
            // stops playback before the newly selected sound is loaded.
            if(mPlayer!=null){
                playBackgroundCheckBox.setChecked(false);
            }
            startPlaying(false);
        }

    }

    private void onNextClicked(View view) {
        // Stops at the last index; clicks past either end do nothing.
        if(currentIndex<sounds.size()-1){
            currentIndex++;
            if(mPlayer!=null){
                playBackgroundCheckBox.setChecked(false);
            }
            startPlaying(false);
        }
    }

    /**
     * Must be set by the host before any flow change is expected, and onDismiss clears it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void openFlow(String flowType,boolean isClick);
    }
}
