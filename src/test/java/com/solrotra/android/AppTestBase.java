package com.solrotra.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.android.unauthenticated.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

/**
 * Starts the app as a person would, from its launcher intent, against the stand-in web service
 * (one per test JVM, its state reset before each test), and drives its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        StandInHost.ensureStarted();
    }

    @Before
    public void resetStandIn() throws Exception {
        StandInHost.reset();
    }

    /** Opens the launcher activity and follows the app until the given screen is on top. */
    protected <T extends Activity> T launchTo(Class<T> screen) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        controller.setup();
        return waitForScreen(screen);
    }

    /** Runs the activities that were started, one after another, until one of the given class is on top. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitForScreen(final Class<T> screen) {
        return (T) waitFor(new Callable<Activity>() {
            @Override public Activity call() {
                Intent next = ShadowApplication.getInstance().getNextStartedActivity();
                while (next != null) {
                    Activity started = Robolectric.buildActivity(classOf(next), next).setup().get();
                    current = started;
                    next = ShadowApplication.getInstance().getNextStartedActivity();
                }
                return current != null && screen.isInstance(current) ? current : null;
            }
        }, "screen " + screen.getSimpleName());
    }

    protected Activity current;

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the background tasks run until the condition gives a value. */
    protected static <V> V waitFor(Callable<V> condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                V value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("Timed out waiting for " + what);
        return null;
    }

    /** The text that a dialog fragment shows, once one is showing. */
    protected static String waitForDialogText(final FragmentActivity activity) {
        return waitFor(new Callable<String>() {
            @Override public String call() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments() == null
                        ? java.util.Collections.<Fragment>emptyList() : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment && fragment.getView() != null) {
                        return textOf(fragment.getView());
                    }
                }
                return null;
            }
        }, "a dialog");
    }

    /** All the text under a view, in order, separated by new lines. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }
}
