/*
 * Shows the main layout and an options menu, and mirrors the vibrate setting reported by
 * Fragment_one into the checked state of the menu's vibrate item.
 */
package com.selmedex.gameover;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.selmedex.gameover.fragment.Fragment_one;

public class MainActivity extends FragmentActivity implements Fragment_one.Callback {
    private MenuItem vibrateItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        vibrateItem = menu.findItem(R.id.vibrate);
        return true;
    }

    @Override
    public void onVibrateClick(boolean isVibrate) {
        // vibrateItem is assigned only in onCreateOptionsMenu, so this relies on the menu having
        // been created.
        vibrateItem.setChecked(isVibrate);
    }
}
