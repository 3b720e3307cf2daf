package com.mivaro.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.calendar.activity.CalendarMainActivity;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.memberselect.MemberSelectActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import imserver.CalendarApi;
import imserver.ImServer;
import imserver.WorkbenchApi;

/** The calendar's screens against the stand-in server, and what its tests do on them. */
public final class CalendarScreens implements AutoCloseable {

    public final ImServer server;
    public final CalendarApi api;
    /** The home screen that the calendar was opened from. */
    public HomeActivity home;

    public CalendarScreens() throws Exception {
        server = Acme.start();
        api = CalendarApi.of(server);
    }

    /**
     * Signs in from the login screen and opens the calendar from the workbench tab, where the
     * server gives the user the calendar app.
     */
    public CalendarMainActivity openCalendar(ImServer.Account account) {
        server.grant(account.uid, "IAPP");
        WorkbenchApi.of(server).add(account.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App(WorkbenchAppBean.APP_CODE_SUNNING_CALENDAR, "日历", WorkbenchApi.APP_TYPE_NATIVE, null));
        home = SignIn.company(account);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "日历");
        CalendarMainActivity calendar = next(home, CalendarMainActivity.class);
        ViewFinder.await(() -> !((SwipeRefreshLayout) calendar.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        return calendar;
    }

    /** A time today, on the hour. */
    public static long today(int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** A time on a day other than today in this year (which the calendar shows first): tomorrow, or yesterday on the year's last day. */
    public static long otherDay(int hour) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(today(hour));
        day.add(Calendar.DAY_OF_MONTH, 1);
        if (day.get(Calendar.DAY_OF_YEAR) == 1) {
            day.add(Calendar.DAY_OF_MONTH, -2);
        }
        return day.getTimeInMillis();
    }

    /** Chooses people of the user's unit on the organisation page of the member picker that the screen opened. */
    public static void chooseMembers(Activity from, String... names) {
        MemberSelectActivity picker = next(from, MemberSelectActivity.class);
        ListView organisation = Acme.organisation(picker);
        for (String name : names) {
            Acme.pick(organisation, name);
        }
        Acme.confirm(picker);
        ViewFinder.await(picker::isFinishing);
    }

    @Override
    public void close() throws Exception {
        SignIn.stop(server);
    }

    /** The screen that the activity started last, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses the option shown as the label in the open options picker and confirms it. */
    public static void pickOption(String label) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (NumberPicker picker : views(root, NumberPicker.class)) {
            String[] labels = picker.getDisplayedValues();
            for (int i = 0; labels != null && i < labels.length; i++) {
                if (labels[i].equals(label)) {
                    picker.setValue(i);
                    ViewFinder.tap(root.findViewWithTag("submit"));
                    return;
                }
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Turns the open time picker's columns (year to second) to the time and confirms it. */
    public static void pickTime(Calendar time) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = views(root, NumberPicker.class);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < fields.length; i++) {
            columns.get(i).setValue(time.get(fields[i]) + (i == 1 ? 1 : 0));
        }
        ViewFinder.tap(root.findViewWithTag("submit"));
    }

    /** Taps the view at a point. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts that a view draws, as it is drawn on the screen. */
    public static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The views of a type under a view. */
    public static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts that a row shows, joined by "|". */
    public static String shownText(View row) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views(row, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                text.append(view.getText()).append('|');
            }
        }
        return text.toString();
    }

    /** The position of the first row of the list that shows the text, as the user scrolls to it; -1 if none. */
    public static int find(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (shownText(row(list, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the list so that the row at the position is the first one shown, and returns it. */
    public static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getLayoutManager().findViewByPosition(position);
    }
}
