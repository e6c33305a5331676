/*
 * Keeps at most one loaded app-open ad and shows it each time an activity of the app starts. The
 * constructor registers the instance for activity lifecycle callbacks and starts the first load.
 * onActivityStarted takes the started activity as the listener when it implements AdsListener,
 * then calls showAdIfAvailable. The load, start and show callbacks share appOpenAd and
 * isShowingAd: a shown ad is dropped on dismissal, the listener is told, and a fresh load begins.
 */
package com.selmedex.gameover;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when an activity comes to the front.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean isShowingAd = false;
    /**
     * Replaced only when a started activity implements AdsListener; otherwise the last such
     * activity stays the listener.
     */
    public AdsListener adsListener;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.app_open_ads), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad, so the next activity start triggers another
                        // fetch instead of a show.
                        appOpenAd = null;
                    }
                });
    }

    public boolean isShowingAd() {
        return isShowingAd;
    }

    private void showAdIfAvailable(Activity activity) {
        // Skips while an ad is on screen, so an activity start during the ad does not show it a
        // second time.
        if (isShowingAd) return;
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // Set before show so that the showed and dismissed events reach this instance.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // An ad is shown once, and clearing it makes the next start fetch a new one rather
                // than reuse this one.
                appOpenAd = null;
                isShowingAd = false;
                if (adsListener != null) {
                    adsListener.onAdDismiss();
                }
                fetchAd();
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof AdsListener) {
            adsListener = (AdsListener) activity;
        }
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    public interface AdsListener {
        void onAdDismiss();
    }
}
