/*
 * Shows a full-screen splash with a loading GIF in a WebView, then opens MainActivity when the
 * 2.6-second timer fires or when the app-open ad is dismissed, whichever comes first and finds no
 * ad showing. navigateToMain does nothing while an ad is on screen, so in that case the dismissal
 * callback completes the move. The navigatedToMain flag stops MainActivity from being opened
 * twice.
 */
package com.selmedex.gameover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class SplashActivity extends Activity  implements  AppOpenManager.AdsListener{
    private static final long TIMEOUT = 2600L;
    boolean  navigatedToMain= false;
    private final Handler handler = new Handler();


    protected void navigateToMain(){
        // While an ad is showing nothing happens, so onAdDismiss must trigger the navigation
        // later.
        if(!MyApplication.appOpenManager.isShowingAd()) {
            navigatedToMain = true;
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onAdDismiss() {
        if(!navigatedToMain){
            navigateToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen, keep screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash);

        WebView wv = findViewById(R.id.webViewLoading);
        wv.loadUrl("file:///android_res/drawable/load.gif");


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!navigatedToMain) {
                    navigateToMain();
                }
            }
        }, TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot start MainActivity after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // Clears the shared ad manager's listener only when it refers to a SplashActivity, leaving
        // other listeners in place.
        if(MyApplication.appOpenManager.adsListener instanceof SplashActivity){
            MyApplication.appOpenManager.adsListener=null;
        }
    }

}
