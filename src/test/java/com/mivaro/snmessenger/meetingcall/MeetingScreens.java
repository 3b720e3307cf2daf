package com.mivaro.snmessenger.meetingcall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** What the meeting tests do on the screens, as a user and the host would. */
public final class MeetingScreens {

    private MeetingScreens() {
    }

    /** Starts the stand-in server holding Alice and Bob (SignIn's accounts), the device's microphone and camera allowed. */
    public static imserver.ImServer start() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        return SignIn.start(SignIn.ALICE, SignIn.BOB);
    }

    /** The meeting list, from the session list's meeting icon. */
    public static MeetingMainActivity meetingList(HomeActivity home) throws InterruptedException {
        Activity sessions = home.getCurrentActivity();
        ViewFinder.tap(sessions, com.mivaro.snmessenger.R.id.meeting_join);
        return next(sessions, MeetingMainActivity.class);
    }

    /** Taps the tile of the position (0 live broadcast, 1 video meeting) in the meeting list's grid. */
    public static void tapTile(MeetingMainActivity list, int position) {
        android.widget.GridView grid = (android.widget.GridView) ViewFinder.shown(list, com.mivaro.snmessenger.R.id.gridView);
        grid.performItemClick(ViewFinder.shown(grid.getChildAt(position)), position, position);
    }

    /** Builds the screen that the given one started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        com.mivaro.snmessenger.ViewFinder.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /**
     * Turns the device to the qualifier's orientation ("land", "port") and tells the screen opened
     * here, as the system does: a screen whose manifest entry declares the change handles it
     * itself, any other is built anew. The screen after the turn, once laid out at the turned size.
     */
    public static Activity turn(Activity screen, String orientation) {
        org.robolectric.RuntimeEnvironment.setQualifiers("+" + orientation);
        for (org.robolectric.android.controller.ActivityController<?> opened : OPENED) {
            if (opened.get() == screen) {
                opened.configurationChange();
                shadowOf(Looper.getMainLooper()).idle();
                return opened.get();
            }
        }
        throw new AssertionError(screen + " was not opened here");
    }

    /**
     * Destroys the screens opened here, as the system does once the user has left them, and ends
     * the process's current meeting (a test's process ends with it on a device).
     */
    public static void closeAll() {
        MeetingManager.getInstance().setCurrentMeeting(null);
        for (org.robolectric.android.controller.ActivityController<?> screen : OPENED) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /**
     * Builds the screen that the given one started, with the business pool held until its window
     * is laid out: on a device the first layout comes long before a server's reply, here the
     * replies come at once.
     */
    public static <T extends Activity> T nextLaidOut(Activity from, Class<T> type) throws InterruptedException {
        com.mivaro.snmessenger.ViewFinder.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < ThreadPool.poolSize; i++) {
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        try {
            T activity = next(from, type);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } finally {
            gate.countDown();
        }
    }

    /** The text view showing the text, in the view or under it (list rows laid out), or null. */
    public static TextView find(View v, CharSequence text) {
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.widget.ListView) {
            shadowOf((android.widget.ListView) v).populateItems();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the nearest clickable parent); false when none shows it. */
    public static boolean tapText(View root, CharSequence text) {
        View target = find(root, text);
        if (target == null) {
            return false;
        }
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        ViewFinder.tap(target);
        return true;
    }

    /** Taps the view showing the text (or its nearest clickable parent) in the popup window that shows last. */
    public static void tapPopup(CharSequence text) {
        // (the popup is laid out by its window's first frame)
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no " + text + " in the popup", tapText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), text));
    }

    /** Picks a day (0 today, 1 tomorrow) and an hour, on the hour, on the time picker that shows, and confirms. */
    public static void pickTime(int day, int hour) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int[] wheel : new int[][]{{com.mivaro.snmessenger.R.id.np_date, day}, {com.mivaro.snmessenger.R.id.np_hour, hour}, {com.mivaro.snmessenger.R.id.np_minute, 0}}) {
            android.widget.NumberPicker numbers = picker.findViewById(wheel[0]);
            int old = numbers.getValue();
            numbers.setValue(wheel[1]);
            ((org.robolectric.shadows.ShadowNumberPicker) org.robolectric.shadow.api.Shadow.extract(numbers))
                    .getOnValueChangeListener().onValueChange(numbers, old, wheel[1]);
        }
        ViewFinder.tap(picker.findViewById(com.mivaro.snmessenger.R.id.confirm));
    }

    /** Taps a button (R.id.positive_button, negative_button) of the dialog that the screen shows last. */
    public static void tapDialog(Activity screen, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment last = null;
        for (android.app.FragmentManager fm = screen.getFragmentManager(); fm != null; ) {
            java.util.List<android.app.Fragment> shown = fm.getFragments();
            android.app.Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            if (top instanceof android.app.DialogFragment) {
                last = top;
            }
            fm = top != null && !top.getChildFragmentManager().getFragments().isEmpty() ? top.getChildFragmentManager() : null;
            if (fm == null && last == null && top != null) {
                // the dialog may sit beside the screen's fragment, in a fragment before it
                for (android.app.Fragment f : shown) {
                    if (f instanceof android.app.DialogFragment) {
                        last = f;
                    }
                }
            }
        }
        assertNotNull(last);
        ViewFinder.tap(last.getView().findViewById(button));
    }

    /** The text of the screen's view of the id, or null while it has none. */
    public static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
