package com.mivaro.snmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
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
