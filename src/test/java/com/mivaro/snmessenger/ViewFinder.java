package com.mivaro.snmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user sees of a screen: its views laid out on a screen as tall as they need (so every row
 * of a list is bound), the shown view that says a text, and waiting for the screen to show something.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** Lays the window out 1080 wide and as tall as its content, and returns the view that says the text, or null. */
    public static View find(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return find(decor, text);
    }

    /** Taps the view with the id as a user would: {@link #shown} first, so a control that cannot be seen fails the tap. */
    public static View tap(Activity activity, int id) {
        return tap(activity.getWindow(), id);
    }

    /** The same in a dialog's window. */
    public static View tap(Dialog dialog, int id) {
        return tap(dialog.getWindow(), id);
    }

    /** The same in a window. */
    public static View tap(Window window, int id) {
        View view = shown(window, id);
        view.performClick();
        return view;
    }

    /** Taps the view (a row or control found otherwise) after {@link #shown} has checked it in its window. */
    public static View tap(View view) {
        shown(view);
        view.performClick();
        return view;
    }

    /** The view with the id, once it is {@link #shown} in the activity's window. */
    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow(), id);
    }

    /** The view with the id, once it is {@link #shown} in the window. */
    public static View shown(Window window, int id) {
        View view = window.getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + name(window.getDecorView(), id) + " in the window");
        }
        return shown(view);
    }

    /**
     * Lays the view's window out at the window's own size (the screen's: the tests' qualifiers make it
     * a phone's, 360 x 780 dp at xxhdpi), scrolls the view's scroll views to it, and fails unless it
     * is shown there with a size and inside the window.
     */
    public static View shown(View view) {
        View decor = view.getRootView();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int width = decor.getLayoutParams() != null && decor.getLayoutParams().width > 0
                ? decor.getLayoutParams().width : screen.widthPixels;
        int height = decor.getLayoutParams() != null && decor.getLayoutParams().height > 0
                ? decor.getLayoutParams().height : screen.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        for (View v = view; v != decor; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                throw new AssertionError(name(view, view.getId()) + " is not shown: " + name(v, v.getId()) + " is hidden");
            }
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect visible = new Rect();
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(visible)
                || visible.isEmpty() || !visible.intersect(0, 0, width, height)) {
            throw new AssertionError(name(view, view.getId()) + " has no room in its " + width + "x" + height
                    + " window: " + view.getWidth() + "x" + view.getHeight() + " at " + visible);
        }
        return view;
    }

    private static String name(View view, int id) {
        try {
            return id == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    /** The shown view under the view (or the view itself) that says the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the window, depth first, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How long a test waits for what the app's background work leads to (a loaded machine is slow). */
    public static final long TIMEOUT_MS = 30000;

    /** Runs the main thread (its delayed messages too) until done holds, for up to TIMEOUT_MS. */
    public static void await(BooleanSupplier done) {
        await("the condition", done);
    }

    /** The same; the failure names what was awaited. */
    public static void await(String what, BooleanSupplier done) {
        // the monotonic clock: a step of the wall clock (a time sync) must not end the wait early
        long end = System.nanoTime() + TIMEOUT_MS * 1_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() - end < 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what + "; last toast: "
                    + ShadowToast.getTextOfLatestToast());
        }
    }
}
