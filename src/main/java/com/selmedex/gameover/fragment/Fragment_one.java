/*
 * A sound-board screen that plays four bundled game sounds plus any user recordings stored in the
 * database. The recordings are watched through LiveData, and each change rebuilds the list through
 * loadSounds, preloading every entry into a SoundPool keyed by its list index. The user can step
 * through the list, shuffle it, play the selected entry, or schedule playback with a countdown
 * timer. Each button click first stops the stream that is playing. Banner, interstitial and
 * rewarded ads run alongside; a rewarded ad opens the recording dialog, which reports back through
 * openFlow. The options menu toggles vibration, and the change is passed to the host activity
 * through Callback.
 */
package com.selmedex.gameover.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selmedex.gameover.R;
import com.selmedex.gameover.RecodingDialog;
import com.selmedex.gameover.db.AppDatabase;
import com.selmedex.gameover.db.Sounds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for most of its own buttons, and as the callback for the
 * RecodingDialog child it shows.
 */
public class Fragment_one extends Fragment implements View.OnClickListener, RecodingDialog.Callback {

    private final String TAG = Fragment_one.class.getSimpleName();
    private ImageView imageViewNext, imageViewPrevious, imageViewShuffle, imageViewPlay, imageViewMic;
    private ImageView setTimerBtn;
    private SoundPool soundPool;
    private Random randomGenerator;
    private TextView textSoundName;
    private TextView timerText;
    /**
     * Seconds still left on the running countdown. Each tick decrements it, and the timer button
     * treats a nonzero value with a set tag as a running timer.
     */
    private long counter;
    Callback callback;
    CountDownTimer timer;
    Context context;
    /**
     * Maps a sound's list index, which is also its getId value, to the sample id that
     * SoundPool.load returned for it.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    /**
     * Stream id returned by the last SoundPool.play call; cancelSound stops this stream.
     */
    private int stopId = 0;
    private boolean isVibrate = false;
    private boolean isShuffle = false;
    SharedPreferences prefs;
    private long moreSec;
    /**
     * Entries 0 to 3 are the bundled sounds; recordings follow from index 4 in database order.
     */
    private ArrayList<sound> soundArrayList = new ArrayList<>();
    private int size = 1;
    /**
     * Index of the selected entry in soundArrayList; next, previousPosition and getRandomPos keep
     * it within the list bounds.
     */
    private int pos = 0;
    private AudioManager audioManager;
    SeekBar volumeSeekBar;
    ImageView volumeIcon;
    TextView volumePercent;

    /**
     * Returns a uniform index in [0, list size). The list must not be empty, because nextInt
     * rejects a bound of zero; loadSounds always adds four entries first.
     */
    private int getRandomPos() {
        return randomGenerator.nextInt(soundArrayList.size());
    }

    private InterstitialAd mInterstitialAd;

    /**
     * Requests one interstitial. On success the ad is kept in mInterstitialAd; on failure the
     * field is nulled, so showInterstitialAd does nothing until another load succeeds.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(context, getString(R.string.interstitial_ads_id_timer), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
            }
        });
    }

    /**
     * Advances the selection and wraps past the end, e.g. with 6 entries, pos 5 becomes 6 and is
     * reset to 0.
     */
    private int next() {
        pos += 1;
        size++;
        if (pos >= soundArrayList.size()) {
            pos = 0;
        }
        return pos;
    }

    /**
     * Both permissions must already be granted. The dialog opens in PLAYER mode when the database
     * holds any recordings, and in RECORDING mode otherwise. If not granted, three permissions are
     * requested with code 0, and onRequestPermissionsResult calls back here once all are granted.
     */
    private void onRecordClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            RecodingDialog.getInstance(AppDatabase.getInstance(getContext()).soundDao().totalRecords() > 0 ? RecodingDialog.PLAYER : RecodingDialog.RECORDING, false).show(getChildFragmentManager(), RecodingDialog.TAG);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }
    }

    /**
     * Gives a 200 ms buzz. API 26 and later use a one-shot VibrationEffect; older versions use the
     * plain duration call. A missing vibrator service is skipped.
     */
    public static void runVibration(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (v != null)
                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            if (v != null) v.vibrate(200);
        }
    }

    /**
     * Returns silently when the context or view is null. A failed drawable lookup is printed and
     * swallowed, leaving the current image in place.
     */
    public static void setImageBackground(Context context, int drawablePath, ImageView imageView) {
        if (context == null || imageView == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(context.getResources().getDrawable(drawablePath, context.getApplicationContext().getTheme()));
            } else {
                imageView.setImageDrawable(context.getResources().getDrawable(drawablePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only selects and labels the next sound; it does not play it. Every eighth call (nextCount 8,
     * 16, …) tries to show an interstitial.
     */
    private void playNextSound() {
        pos = next();
        textSoundName.setText(soundArrayList.get(pos).getName());
        nextCount++;
        if (nextCount % 8 == 0)
            showInterstitialAd();
    }

    /**
     * From index 0 this jumps straight to the last entry; otherwise previousPosition steps back
     * one.
     */
    private void playPreviousSound() {
        pos = pos > 0 ? previousPosition() : soundArrayList.size() - 1;
        textSoundName.setText(soundArrayList.get(pos).getName());
    }

    private void showInterstitialAd() {
        if (mInterstitialAd == null)
            return;
        // Clearing the reference once the ad is shown keeps the same ad from being shown twice,
        // and dismissal starts loading the next ad.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                loadInterstitialAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(getActivity());
    }

    private RewardedAd mRewardedAd;

    /**
     * After the user earns the reward, the recording dialog opens in RECORDING mode with isClick
     * false, so openFlow takes its dialog branch and not the ads branch.
     */
    private void handleReward(RewardItem rewardItem) {
        Log.d("TAG", "The user earned the reward.");
        rewardItem.getAmount();
        rewardItem.getType();
        openFlow(RecodingDialog.RECORDING, false);
    }

    /**
     * Loads one rewarded ad for openFlow. The attached callback nulls the field as soon as the ad
     * is shown and starts a new load when it is dismissed, so a loaded ad is held at most once.
     */
    void loadRewardedAd() {
        RewardedAd.load(getContext(), getString(R.string.reward_ads),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "Ad was dismissed.");
                                loadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "Ad failed to show.");

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad was shown.");
                                mRewardedAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Rebuilds the playable list whenever the database changes. Old MediaPlayers are released and
     * old samples unloaded before the new ones are created, so repeated updates do not pile up
     * players or pool slots.
     */
    void loadSounds(List<Sounds> soundsList) {

        releasePlayers();
        soundArrayList.clear();
        soundArrayList.add(new sound(R.raw.g, 0, "GAME 1", MediaPlayer.create(getActivity(), R.raw.g)));
        soundArrayList.add(new sound(R.raw.g2, 1, "GAME 2", MediaPlayer.create(getActivity(), R.raw.g2)));
        soundArrayList.add(new sound(R.raw.g3, 2, "GAME 3", MediaPlayer.create(getActivity(), R.raw.g3)));
        soundArrayList.add(new sound(R.raw.g4, 3, "GAME 4", MediaPlayer.create(getActivity(), R.raw.g4)));

        for (int soundId : tunesSoundMap.values()) soundPool.unload(soundId);
        tunesSoundMap.clear();
        tunesSoundMap.put(0, soundPool.load(getActivity(), R.raw.g, 1));
        tunesSoundMap.put(1, soundPool.load(getActivity(), R.raw.g2, 1));

        tunesSoundMap.put(2, soundPool.load(getActivity(), R.raw.g3, 1));
        tunesSoundMap.put(3, soundPool.load(getActivity(), R.raw.g4, 1));

        // Recordings take indices after the bundled four, e.g. two stored recordings become
        // entries 4 and 5 and the list holds 6 entries.
        if (soundsList != null) {
            for (int i = 0; i < soundsList.size(); i++) {
                int index = i + 4;
                soundArrayList.add(new sound(-1, index, soundsList.get(i).getName(), MediaPlayer.create(getActivity(), Uri.parse(soundsList.get(i).getPath()))));
                tunesSoundMap.put(index, soundPool.load(soundsList.get(i).getPath(), 1));
            }
        }
        // If recordings were removed and pos now lies past the end, playNextSound wraps the
        // selection to 0.
        if (pos >= soundArrayList.size()) {
            playNextSound();
        } else textSoundName.setText(soundArrayList.get(pos).getName());

        // A newly added recording is selected
        if (lastSoundCount != -1 && lastSoundCount < soundsList.size()) {
            pos = this.soundArrayList.size() - 1;
            textSoundName.setText(this.soundArrayList.get(pos).getName());
        }
        lastSoundCount = soundsList.size();
    }

    /**
     * Steps back with wrap-around, e.g. with 6 entries pos 0 becomes 6 and then 5; pos 3 becomes
     * 2.
     */
    int previousPosition() {
        pos = (pos == 0) ? soundArrayList.size() : pos;
        pos -= 1;
        size--;
        return pos;
    }

    /**
     * Plays and labels the selected entry. In shuffle mode the selection is re-rolled only after
     * playback, so the label names the sound just played while pos already points at the next
     * random one.
     */
    void playCurrentSound() {
        if (isShuffle) {
            playSound(soundArrayList.get(pos).getId());
            textSoundName.setText(soundArrayList.get(pos).getName());
            pos = getRandomPos();
        } else {
            playSound(soundArrayList.get(pos).getId());
            textSoundName.setText(soundArrayList.get(pos).getName());
        }

        // A play counter persisted in preferences rises by one on each call, and the interstitial
        // is tried when the stored value equals 3.
        int playCount = prefs.getInt(getString(R.string.key_3_ad_count), 0);
        playCount += 1;
        if (playCount == 3)
            showInterstitialAd();
        prefs.edit().putInt(getString(R.string.key_3_ad_count), playCount).apply();
    }

    /**
     * Uses integer percent of the stream maximum, e.g. progress 7 of 15 gives 700/15 = 46, shown
     * as "46%". Values of 100 or more show as "100%".
     */
    void updateVolumeText(int progress, int maxVolume) {
        int volumePercent = progress * 100 / maxVolume;
        if (volumePercent >= 100)
            Fragment_one.this.volumePercent.setText("100%");
        else
            Fragment_one.this.volumePercent.setText(volumePercent + "%");
    }

    /**
     * Binds the seek bar to the music stream, with range 0 to the stream maximum, and starts it at
     * the current system level.
     */
    void initVolumeControls(@NonNull View view) {
        volumeSeekBar = view.findViewById(R.id.volumeSeekBar);
        volumeIcon = view.findViewById(R.id.volumeIcon);
        volumePercent = view.findViewById(R.id.volumePercent);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar.setProgress(currentVolume);
        updateVolumeText(currentVolume, maxVolume);
        volumeSeekBar.setKeyProgressIncrement(1);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags clear the mute state. Changes set by the mute button arrive with
                // b false, so they leave the icon and tag as that button set them.
                if (b) {
                    volumeIcon.setTag(null);
                    volumeIcon.setImageResource(R.drawable.icon_volume);
                }
                updateVolumeText(progress, maxVolume);
                // Flag 0 changes the level without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        volumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null tag means unmuted. Muting drives the seek bar to 0, and its listener then
                // writes level 0 to the stream.
                if (volumeIcon.getTag() == null) {
                    volumeIcon.setImageResource(R.drawable.ic_volume_off);
                    volumeIcon.setTag("Muted");
                    volumeSeekBar.setProgress(0);
                } else {
                    volumeIcon.setTag(null);
                    volumeIcon.setImageResource(R.drawable.icon_volume);
                    // maxVolume / 2 uses integer division before ceil, so a maximum of 15 restores
                    // level 7.
                    volumeSeekBar.setProgress((int) Math.ceil(maxVolume / 2));
                }
            }
        });
    }

    /**
     * Returns the timer button to its idle state so the next tap opens the dialog. timer must
     * already exist; this runs only after a timer was started, from the button or from onFinish.
     */
    void resetTimer() {
        timerText.setText("");
        setTimerBtn.setTag(null);
        setTimerBtn.setImageResource(R.drawable.timer_on);
        timer.cancel();
    }


    /**
     * The preferences, random generator and SoundPool are created before the LiveData observer is
     * registered, because loadSounds loads samples into soundPool and picks positions from the
     * list.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRewardedAd();
        prefs = getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        randomGenerator = new Random();
        // The pool allows up to 7 simultaneous streams on both the builder and the legacy
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(7)
                    .build();
        } else {
            soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 1);
        }

        // The observer is tied to the view lifecycle, so it stops delivering after onDestroyView
        // releases the pool.
        AppDatabase.getInstance(getContext()).soundDao().getLiveSounds().observe(getViewLifecycleOwner(), soundsList -> {
            loadSounds(soundsList);
        });

        imageViewNext = view.findViewById(R.id.imageViewNext);
        textSoundName = view.findViewById(R.id.textSoundName);
        imageViewPrevious = view.findViewById(R.id.imageViewPrevious);
        imageViewMic = view.findViewById(R.id.imageViewMic);
        imageViewShuffle = view.findViewById(R.id.imageViewShuffle);
        imageViewPlay = view.findViewById(R.id.img1);
        timerText = view.findViewById(R.id.timerText);
        setTimerBtn = view.findViewById(R.id.setTimerBtn);


        imageViewMic.setOnClickListener(this);
        textSoundName.setOnClickListener(this);
        imageViewPrevious.setOnClickListener(this);
        imageViewShuffle.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);
        imageViewPlay.setOnClickListener(this);
        loadInterstitialAd();

        // This listener replaces the fragment-wide one set just above, so shuffle taps never reach
        // onClick and never stop the current stream. Turning shuffle off also tries an
        // interstitial.
        imageViewShuffle.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!isShuffle) {
                    Fragment_one.setImageBackground(getActivity(), R.drawable.shuffleon, imageViewShuffle);
                    isShuffle = true;
                    Toast toast = Toast.makeText(getActivity(), R.string.shuffleOn, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
                    toast.show();
                } else {
                    isShuffle = false;
                    Fragment_one.setImageBackground(getActivity(), R.drawable.shuffleoff, imageViewShuffle);
                    showInterstitialAd();
                    Toast toast = Toast.makeText(getActivity(), R.string.shuffleOff, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
                    toast.show();
                }
            }
        });

        setTimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set tag with seconds left means a countdown is running, so the tap cancels it;
                // otherwise the tap opens the duration dialog.
                if (setTimerBtn.getTag() != null && counter != 0) {
                    resetTimer();
                } else {
                    showTimerDialog();
                }
            }
        });

        initVolumeControls(view);
    }

    /**
     * The banner is built in code and added to its container only after an ad loads. The parent
     * check stops later loads from adding the same view again.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        setHasOptionsMenu(true);
        mAdview = new AdView(getActivity());
        mAdview.setAdUnitId(getString(R.string.ads_id_banner));
        mAdview.setAdSize(AdSize.SMART_BANNER);
        LinearLayout adContainer = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        mAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mAdview.getParent() == null) adContainer.addView(mAdview);
            }
        });
        return view;
    }

    /**
     * The timer is cancelled first so onFinish cannot touch views or the pool after they are gone;
     * the players, the pool and the banner are then freed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) timer.cancel();
        releasePlayers();
        soundPool.release();
        mAdview.destroy();
    }

    private void releasePlayers() {
        for (sound s : soundArrayList) {
            if (s.getMediaPlayer() != null) s.getMediaPlayer().release();
        }
    }

    /**
     * Attaches this fragment as the dialog's callback each time a RecodingDialog child is
     * attached, including one restored by the child fragment manager.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof RecodingDialog)
            ((RecodingDialog) childFragment).setCallback(this);
    }

    /**
     * The context is kept for permission checks, ad loading and toasts. callback is set only when
     * the host implements Callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Stopping the last stream first keeps next, previous and play from overlapping sounds. A tap
     * on the sound name matches no case, so it only stops playback and vibrates if enabled.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        cancelSound(pos);
        switch (v.getId()) {
            case R.id.imageViewNext:
                playNextSound();
                break;
            case R.id.imageViewPrevious:
                playPreviousSound();
                break;
            case R.id.imageViewMic:
                onRecordClick();
                break;
            case R.id.img1:
                playCurrentSound();
                break;
        }
        if (isVibrate)
            runVibration(getActivity());
    }

    /**
     * For an ads request from a click, a loaded rewarded ad is shown and its reward opens the
     * recording dialog. Any other type reopens the dialog with the given type and flag.
     */
    @Override
    public void openFlow(@NonNull String type, boolean isClick) {
        if (type.equals(RecodingDialog.ADS) && isClick) {
            if (mRewardedAd != null) {
                mRewardedAd.show(getActivity(), rewardItem -> {
                    // Handle the reward.
                    handleReward(rewardItem);
                });
            } else {
                // The connectivity probe does network I/O, so it runs on a worker thread, and its
                // toast is posted back to the main looper.
                new Thread(() -> {
                    if (!isConnectingToInternet()) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Please turn on the internet", Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }
        } else
            RecodingDialog.getInstance(type, isClick).show(getChildFragmentManager(), RecodingDialog.TAG);
    }

    /**
     * soundId is a list index, translated through tunesSoundMap into a sample id. It plays at full
     * left and right volume, priority 0, with no loop, at normal rate. An index missing from the
     * map fails when the Integer is unboxed.
     */
    public void playSound(int soundId) {
        stopId = soundPool.play(tunesSoundMap.get(soundId), 1, 1, 0, 0, 1);
    }

    /**
     * Stops only the stream recorded by the most recent playSound.
     */
    public void cancelSound(int soundId) {
        soundPool.stop(stopId);
    }

    /**
     * Toggles vibration, reports the new state to the host, and gives a confirming buzz when it is
     * switched on.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.vibrate) {

            if (!isVibrate) isVibrate = true;
            else isVibrate = false;

            if (callback != null) {
                callback.onVibrateClick(isVibrate);
            }

            if (isVibrate)
                runVibration(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the countdown dialog. Picking "Manually" in the spinner shows the free-entry group;
     * any other item is used as the number of seconds.
     */
    void showTimerDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_time_input, null, false);
        alertDialog.setView(dialogView);
        Spinner spinner = dialogView.findViewById(R.id.spinnerSeconds);
        Button cancel = dialogView.findViewById(R.id.txtCancel);
        Button startTimer = dialogView.findViewById(R.id.txtStartTimer);
        EditText editText = dialogView.findViewById(R.id.edAddMoreSec);
        Group manualView = dialogView.findViewById(R.id.manualView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String str = editable.toString();
                if (str.length() == 1 && str.equals("0")) {
                    editText.setText("");
                }
            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                manualView.setVisibility(spinner.getSelectedItem().toString().equals("Manually") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is switched to its running state first and switched back if the input
                // proves invalid.
                setTimerBtn.setImageResource(R.drawable.timer_off);
                setTimerBtn.setTag("Started");
                // In manual mode, empty or non-positive text yields null; otherwise the typed text
                // is used. In all other modes the selected spinner item is used, and it is parsed
                // as seconds below.
                Object text = spinner.getSelectedItem().equals("Manually") ? editText.getText().toString().isEmpty() || Integer.parseInt(editText.getText().toString()) <= 0 ? null : editText.getText().toString() : spinner.getSelectedItem();
                if (text == null) {
                    Toast.makeText(context, "Please enter valid seconds", Toast.LENGTH_SHORT).show();
                    setTimerBtn.setImageResource(R.drawable.timer_on);
                    setTimerBtn.setTag(null);
                    return;
                }
                // e.g. 10 seconds becomes 10000 ms with 1000 ms ticks, and counter starts at 10.
                long end = Integer.parseInt(text.toString());
                long Tick = 1000;
                long value = TimeUnit.SECONDS.toMillis(end);
                counter = end;
                timer = new CountDownTimer(value, Tick) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("Tracking", "start: ");
                        // The label shows the value before it is decremented, so it counts down
                        // from the chosen number of seconds.
                        timerText.setText(String.valueOf(counter));
                        counter--;
                    }

                    // When the countdown ends, the selected sound plays, the button resets, and
                    // "FINISH!!" stays on screen for 2000 ms before being cleared.
                    @Override
                    public void onFinish() {
                        Log.e("Erorr", "onFinish: ");
                        playCurrentSound();
                        resetTimer();
                        timerText.setText("FINISH!!");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timerText.setText("");
                            }
                        }, 2000);
                    }
                }.start();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Any denied result leaves things as they are. When all are granted, onRecordClick runs again,
     * re-checks both permissions and opens the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        boolean isGranted = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        if (isGranted)
            onRecordClick();

    }

    /**
     * Implemented by the host activity to learn about vibration toggles from the options menu.
     */
    public interface Callback {
        void onVibrateClick(boolean isVibrate);
    }

    /**
     * Counts next presses for the every-eighth interstitial in playNextSound.
     */
    int nextCount = 0;
    /**
     * Number of recordings seen in the previous loadSounds call; -1 until the first call.
     */
    int lastSoundCount = -1;

    /**
     * Blocks on network I/O, so it must run off the main thread, as openFlow does. On the first
     * network reported as connected, it sends an HTTP request with 500 ms connect and read
     * timeouts. It returns true only for a 200 response; an IO error, no connected network, or no
     * connectivity service gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        try {
                            HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                            urlc.setRequestProperty("User-Agent", "Test");
                            urlc.setRequestProperty("Connection", "close");
                            urlc.setConnectTimeout(500);
                            urlc.setReadTimeout(500);
                            urlc.connect();
                            urlc.getResponseCode();
                            return (urlc.getResponseCode() == 200);
                        } catch (IOException e) {
                            return false;
                        }

                    }
        }
        return false;
    }

    /**
     * Banner created in onCreateView and destroyed in onDestroyView.
     */
    private AdView mAdview;

}
