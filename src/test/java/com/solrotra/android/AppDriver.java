package com.solrotra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.solrotra.android.unauthenticated.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the host's part for the app under Robolectric: starts it from its launcher intent, keeps
 * the stack of activities it starts and finishes (with their results), and acts on the screen on
 * top as a person would, by view id names.
 */
public class AppDriver {
    private static final long TIMEOUT_MS = 20000;
    /** Where the device is. */
    public static final double LATITUDE = 40.7128, LONGITUDE = -74.0060;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> _stack = new ArrayList<Entry>();
    /** Intents for other apps (dialer, browser, mail), in the order the app sent them. */
    public final List<Intent> outsideIntents = new ArrayList<Intent>();
    private DeviceContacts _deviceContacts;
    private Intent _outsideRequest;

    /** Sets up the device before launch: a dialer app (telephony) and the store that installed the app (null: sideloaded). */
    public AppDriver device(boolean dialer, String installer) {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        if (dialer) {
            android.content.pm.ResolveInfo phone = new android.content.pm.ResolveInfo();
            phone.activityInfo = new android.content.pm.ActivityInfo();
            phone.activityInfo.packageName = "com.android.dialer";
            phone.activityInfo.name = "Dialer";
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), phone);
        }
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), installer);
        com.solrotra.android.util.DeviceInformation.init(application);
        return this;
    }

    /** Opens the app from its launcher icon. */
    public AppDriver launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solrotra.android", LoginActivity.class.getName());
        _stack.add(new Entry(Robolectric.buildActivity(LoginActivity.class, launcher).setup(), -1));
        settle();
        return this;
    }

    /** The system ends the app's task (swiped away, or its process ended): every screen is destroyed, top first, with no results. */
    public void endTask() {
        while (!_stack.isEmpty()) {
            end(_stack.remove(_stack.size() - 1));
        }
    }

    public Activity top() {
        return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1).controller.get();
    }

    /** Runs the app until a screen of that class is on top and nothing is left running. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen) {
        return (T) waitFor(screen.getSimpleName());
    }

    /** Runs the app until a screen whose class has that simple name is on top. */
    public Activity waitFor(String screenName) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            step();
            if (isTop(screenName) && quiet()) {
                settle();
                if (isTop(screenName)) {
                    return top();
                }
            }
            sleep();
        }
        throw new AssertionError("Timed out waiting for " + screenName + "; on top: " + describe() + "\n" + screenText());
    }

    private boolean isTop(String screenName) {
        return top() != null && top().getClass().getSimpleName().equals(screenName);
    }

    /** Lets time pass on the device's clock, so that delayed work (such as an image's load) comes due. */
    public AppDriver pass(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return settle();
    }

    /** Runs the app until nothing is running and nothing changes for a moment. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        int quietRounds = 0;
        while (quietRounds < 5 && System.currentTimeMillis() < end) {
            boolean changed = step();
            quietRounds = (!changed && quiet()) ? quietRounds + 1 : 0;
            sleep();
        }
        return this;
    }

    private static boolean quiet() {
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void sleep() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** One round: the main looper runs, started activities open, finished ones close. */
    private boolean step() {
        if (top() != null) {
            // The task on top, for code that asks which screen shows (the check-deposit SDK's dialogs).
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            shadowOf((android.app.ActivityManager) top().getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        }
        // The services the app starts run as on a phone, and the device's location providers then report where it is.
        Intent service;
        while ((service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(classOf(service).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            android.location.Location position = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            position.setLatitude(LATITUDE);
            position.setLongitude(LONGITUDE);
            position.setAccuracy(10);
            shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // The queue of started activities is the whole app's, whichever activity is asked.
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
            changed = true;
        }
        for (int i = _stack.size() - 1; i >= 0; i--) {
            Entry entry = _stack.get(i);
            if (entry.controller.get().isFinishing()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            outsideIntents.add(intent);
            _outsideRequest = intent;
            return;
        }
        Class<? extends Activity> screen = classOf(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = _stack.size() - 1; i >= 0; i--) {
                if (_stack.get(i).controller.get().getClass() == screen) {
                    while (_stack.size() > i + 1) {
                        Entry above = _stack.remove(_stack.size() - 1);
                        above.controller.get().finish();
                        end(above);
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        Entry kept = _stack.get(i);
                        kept.controller.newIntent(intent);
                        (kept.stopped ? kept.controller.restart() : kept.controller).resume();
                        kept.stopped = false;
                        return;
                    }
                    // A standard activity under CLEAR_TOP is finished and created again with the new intent.
                    Entry cleared = _stack.remove(i);
                    cleared.controller.get().finish();
                    end(cleared);
                    break;
                }
            }
        }
        // The screen below pauses before the new one starts, even when it is finishing, as on a device.
        Entry previous = _stack.isEmpty() ? null : _stack.get(_stack.size() - 1);
        if (previous != null && !previous.stopped) {
            previous.controller.pause().stop();
            previous.stopped = true;
        }
        _stack.add(new Entry(Robolectric.buildActivity(screen, intent).setup(), requestCode));
    }

    private void close(int index) {
        Entry closing = _stack.remove(index);
        Activity activity = closing.controller.get();
        boolean wasTop = index == _stack.size();
        end(closing);
        if (wasTop && !_stack.isEmpty()) {
            Entry below = _stack.get(_stack.size() - 1);
            if (closing.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(closing.controller.getIntent(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (!below.controller.get().isFinishing()) {
                below.controller.restart().resume();
                below.stopped = false;
            }
        }
    }

    /** Destroys a screen, pausing and stopping it first unless a screen above has done so. */
    private static void end(Entry entry) {
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- acting on the screen ----

    public int id(String name) {
        int id = top().getResources().getIdentifier(name, "id", "com.solrotra.android");
        if (id == 0) {
            throw new AssertionError("No view id named " + name);
        }
        return id;
    }

    /** The view with that id name, looked up first in a dialog that shows, then on the screen. */
    public View view(String name) {
        int id = id(name);
        View dialog = dialogView();
        View found = dialog == null ? null : dialog.findViewById(id);
        if (found == null) {
            found = top().findViewById(id);
        }
        if (found == null) {
            throw new AssertionError("No view " + name + " on " + describe());
        }
        return found;
    }

    public AppDriver type(String name, String text) {
        ((TextView) view(name)).setText(text);
        return settle();
    }

    public AppDriver click(String name) {
        View view = view(name);
        // A CompoundButton toggles itself on performClick.
        view.performClick();
        return settle();
    }

    /** Touches the view at its middle as a finger does: a field that takes focus on touch takes it, and is clicked only once it has it. */
    public AppDriver touch(String name) {
        View view = view(name);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        return settle();
    }

    /** Clicks the view that shows this text (a button with no id of its own, a drawer item). */
    public AppDriver clickText(String text) {
        View root = dialogView() != null ? dialogView() : top().getWindow().getDecorView();
        View view = findByText(root, text);
        if (view == null && dialogView() != null) {
            view = findByText(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + describe());
        }
        if (view.getParent() instanceof AbsListView) {
            // A row of a list, such as a dialog's choices: the list hands the click on.
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            return settle();
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a row of the list (a plain list, or the child rows of an expandable one, in order). */
    public AppDriver row(int position) {
        View root = dialogView() != null ? dialogView() : top().getWindow().getDecorView();
        AbsListView list = findList(root);
        if (list == null) {
            throw new AssertionError("No list on " + describe());
        }
        if (list instanceof ExpandableListView) {
            ExpandableListView expandable = (ExpandableListView) list;
            android.widget.ExpandableListAdapter adapter = expandable.getExpandableListAdapter();
            int remaining = position;
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                if (remaining < adapter.getChildrenCount(group)) {
                    View child = adapter.getChildView(group, remaining, false, null, expandable);
                    expandable.expandGroup(group);
                    long packed = ExpandableListView.getPackedPositionForChild(group, remaining);
                    int flat = expandable.getFlatListPosition(packed);
                    expandable.performItemClick(child, flat, adapter.getChildId(group, remaining));
                    return settle();
                }
                remaining -= adapter.getChildrenCount(group);
            }
            throw new AssertionError("No row " + position);
        }
        android.widget.ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
        return settle();
    }

    /** The text of each row of the screen's list, those past the screen's end too (an expandable list: headers and rows, in order). */
    public List<String> rows() {
        AbsListView list = findList(top().getWindow().getDecorView());
        List<String> rows = new ArrayList<String>();
        if (list instanceof ExpandableListView) {
            android.widget.ExpandableListAdapter adapter = ((ExpandableListView) list).getExpandableListAdapter();
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                rows.add(textOf(adapter.getGroupView(group, true, null, list)).trim());
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    rows.add(textOf(adapter.getChildView(group, child, false, null, list)).trim());
                }
            }
        } else if (list != null && list.getAdapter() != null) {
            for (int position = 0; position < list.getAdapter().getCount(); position++) {
                rows.add(textOf(list.getAdapter().getView(position, null, list)).trim());
            }
        }
        return rows;
    }

    private static AbsListView findList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses an item of the screen's action bar menu. */
    public AppDriver menu(String name) {
        return menuById(id(name));
    }

    /** Types into the screen's search box: its query listener gets the text as the SearchView hands it on. */
    public AppDriver search(String text) {
        for (Class<?> c = top().getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (field.getType() == com.actionbarsherlock.widget.SearchView.OnQueryTextListener.class) {
                    try {
                        field.setAccessible(true);
                        ((com.actionbarsherlock.widget.SearchView.OnQueryTextListener) field.get(top())).onQueryTextChange(text);
                        return settle();
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("No search box on " + describe());
    }

    /** The action bar's home (or drawer) button. */
    public AppDriver home() {
        menuById(android.R.id.home);
        // Nothing draws here, so the drawer's slide is stepped frame by frame as drawing would.
        View drawer = top() == null ? null : top().findViewById(id("navigation_drawer_layout"));
        for (int frame = 0; drawer != null && frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return settle();
    }

    private AppDriver menuById(int id) {
        Activity activity = top();
        RoboMenuItem item = new RoboMenuItem(id);
        if (activity instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity) activity).onOptionsItemSelected(new MenuItemWrapper(item));
        } else {
            activity.onOptionsItemSelected(item);
        }
        return settle();
    }

    /** Lets that many seconds pass on the app's clock (delayed work such as polling runs). */
    public AppDriver later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return settle();
    }

    /** Leaves the app (the device's Home key) and comes back to the screen on top. */
    public AppDriver leaveAndReturn() {
        _stack.get(_stack.size() - 1).controller.pause().stop().restart().resume();
        return settle();
    }

    /** Turns the device: the screen on top is destroyed and created again from its saved state. */
    public AppDriver rotate() {
        _stack.get(_stack.size() - 1).controller.recreate();
        return settle();
    }

    public AppDriver back() {
        Activity activity = top();
        // Down then up through the window, so a tracked Back reaches onBackPressed as on a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /**
     * Answers the contact picker that the app opened last (its outside request), as the system's
     * would: the person (name, e-mail, phone, city, state; "" for none) goes into the device's
     * address book and its Uri comes back.
     */
    public AppDriver pickContact(String... person) {
        if (_deviceContacts == null) {
            _deviceContacts = Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
        }
        shadowOf(top()).receiveResult(_outsideRequest, Activity.RESULT_OK, new Intent().setData(_deviceContacts.add(person)));
        return settle();
    }

    /** Sets the open date picker to this day, as a person turning its wheels would; its OK is still to be tapped. */
    public AppDriver pickDate(java.util.Calendar day) {
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(
                day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        return settle();
    }

    // ---- what the screen shows ----

    /** The content of the dialog fragment that shows on top, if any. */
    public View dialogView() {
        Activity activity = top();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        Dialog plain = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (plain != null && plain.isShowing()) {
            return plain.getWindow().getDecorView();
        }
        View found = null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment && fragment.isAdded()) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        found = dialog.getWindow().getDecorView();
                    }
                }
            }
        }
        // A plain AlertDialog (such as the logout prompt) is no fragment.
        for (Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = shown.getContext();
            while (owner instanceof android.content.ContextWrapper && owner != activity) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (found == null && shown.isShowing() && owner == activity) {
                found = shown.getWindow().getDecorView();
            }
        }
        return found;
    }

    public String dialogText() {
        View dialog = dialogView();
        return dialog == null ? null : textOf(dialog);
    }

    /** All the text the screen shows, the dialog on top included. */
    public String screenText() {
        String text = textOf(top().getWindow().getDecorView());
        String dialog = dialogText();
        return dialog == null ? text : text + "[dialog]\n" + dialog;
    }

    public String describe() {
        Activity activity = top();
        return activity == null ? "(no screen)" : activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"";
    }

    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
