/*
 * Base for the Robolectric tests. Before each test it nulls the static singletons so state cannot
 * leak from an earlier test. Its helpers start screens, click views and drain the main looper so
 * posted work has run before any assertion.
 */
package com.evdavik.lenorman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Shared steps of the app's tests: a fresh app (its singletons cleared), screens, dialogs, intents
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;

    @Before
    public void freshApp() throws Exception {
        // These names must match the static fields exactly; after a rename getDeclaredField throws
        // and every test fails in setup.
        clear(MyLab.class, "myLab");
        clear(BillingHelper.class, "mBillingHelper");
        app = RuntimeEnvironment.getApplication();
    }

    private static void clear(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        // A null target is allowed because the field is static.
        instance.set(null, null);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume so its views exist; idle then
        // runs what those callbacks posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest dialog that the screen shows. */
    static Dialog dialog(FragmentActivity activity) {
        // Idling first lets a pending fragment transaction commit, since until then
        // findFragmentByTag can return null; only a fragment tagged "dialog" is found.
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    static Intent next(Activity activity) {
        // Each call consumes one started intent and returns null when none is left, which the
        // tests use to show that nothing opened.
        return shadowOf(activity).getNextStartedActivity();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
