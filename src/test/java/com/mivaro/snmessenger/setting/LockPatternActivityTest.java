package com.mivaro.snmessenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.LockPatternUtils;
import com.mivaro.snmessenger.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The gesture lock: setting a pattern takes two equal draws of at least four dots; checking
 * counts the wrong draws down.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    private static final int SIZE = 300;

    private static LockPatternActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class)
                .putExtra(EventUtils.EXTRA_INFO, mode);
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
    }

    /** Draws through the dots numbered 0-8, row by row, as a finger would. */
    private static void draw(LockPatternActivity screen, int... dots) {
        LockPatternView view = (LockPatternView) screen.findViewById(R.id.lock_view);
        view.layout(0, 0, SIZE, SIZE);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3) * SIZE / 3f + SIZE / 6f;
            float y = (dots[i] / 3) * SIZE / 3f + SIZE / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String text(LockPatternActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void twoEqualDrawsSetThePattern() {
        LockPatternUtils.clearPattern();
        LockPatternActivity screen = open(LockPatternActivity.MODE_SET);

        draw(screen, 0, 1, 2, 5);
        assertEquals(screen.getString(R.string.draw_unlock_pattern_again), text(screen, R.id.tip_text));
        assertFalse(LockPatternUtils.isLockPatternSet());

        draw(screen, 0, 1, 2, 5);
        assertTrue(LockPatternUtils.isLockPatternSet());
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tooShortOrDifferentDrawsSetNothing() {
        LockPatternUtils.clearPattern();
        LockPatternActivity screen = open(LockPatternActivity.MODE_SET);

        draw(screen, 0, 1, 2);
        assertEquals(screen.getString(R.string.draw_fail), text(screen, R.id.warning_text));

        draw(screen, 0, 1, 2, 5);
        draw(screen, 6, 7, 8, 5);
        assertEquals(screen.getString(R.string.draw_again_fail), text(screen, R.id.warning_text));
        assertFalse(LockPatternUtils.isLockPatternSet());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checkingCountsWrongDrawsAndTheRightOneUnlocks() {
        LockPatternUtils.savePatternPwd("0125");
        LockPatternActivity screen = open(LockPatternActivity.MODE_CHECK);

        draw(screen, 0, 3, 6, 7);
        assertEquals(1, LockPatternUtils.getFailedUnlockCount());
        assertEquals(screen.getString(R.string.attempts_remaining_tips, 4), text(screen, R.id.warning_text));

        draw(screen, 0, 1, 2, 5);
        assertEquals(0, LockPatternUtils.getFailedUnlockCount());
        assertTrue(screen.isFinishing());
    }
}
