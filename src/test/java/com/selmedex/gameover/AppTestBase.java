/*
 * Each test starts from the same state: Room work runs inline, the sounds table is empty, ad loads
 * get no fill and there are no networks. After the test the inline executor is removed. Subclasses
 * call startMain first, because fragment, click and text all read the activity it stores.
 * startMain and click both drain the main looper, so posted work and ad answers have finished
 * before a test asserts.
 */
package com.selmedex.gameover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.google.android.gms.ads.AdRequest;
import com.selmedex.gameover.db.AppDatabase;
import com.selmedex.gameover.fragment.Fragment_one;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs Room on the test's thread, starts from an empty table, no ad fill and no network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    @Before
    public void setUpApp() {
        // The inline delegate runs Room's disk work and main-thread posts at once on the test
        // thread. Reporting isMainThread as true keeps main-thread checks from failing.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        // The database is a single instance for the whole process, so rows saved by an earlier
        // test would still be here without this clear.
        AppDatabase.getInstance(context).clearAllTables();
        AdRequest.fillForTests = false;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
    }

    @After
    public void tearDownApp() {
        // Passing null puts Room's default executor back, so the inline one doesn't carry over
        // into tests that don't use this base.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    protected MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows lets work those steps posted finish before the activity is returned.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected Fragment_one fragment() {
        return (Fragment_one) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentOne);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
