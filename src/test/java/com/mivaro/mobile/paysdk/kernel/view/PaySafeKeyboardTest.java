package com.mivaro.mobile.paysdk.kernel.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.CashierApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;

/**
 * The cashier's password keyboard: letter keys in keyboard order; in pay mode the ten digit keys
 * carry every digit once (in whatever order the keyboard deals them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySafeKeyboardTest {

    private static PayNewSafeKeyboard keyboard() {
        CashierApplication.setmContext(RuntimeEnvironment.getApplication());
        return new NewPaySafeKeyboardPopWindow(RuntimeEnvironment.getApplication()).keyboardView;
    }

    @Test
    public void letterRowsFollowTheKeyboard() {
        PayNewSafeKeyboard keyboard = keyboard();

        StringBuilder row1 = new StringBuilder();
        LinearLayout frame = (LinearLayout) keyboard.findViewById(R.id.row1_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            row1.append(((TextView) frame.getChildAt(i)).getText());
        }
        assertEquals("qwertyuiop", row1.toString());
    }

    @Test
    public void payModeOffersEachDigitOnce() {
        PayNewSafeKeyboard keyboard = keyboard();

        keyboard.initType(PayNewSafeKeyboard.TYPE_PAY_KEYBOARD);

        int[] ids = {R.id.keyboard_number_text_one, R.id.keyboard_number_text_two, R.id.keyboard_number_text_three,
                R.id.keyboard_number_text_four, R.id.keyboard_number_text_fine, R.id.keyboard_number_text_six,
                R.id.keyboard_number_text_seven, R.id.keyboard_number_text_eight, R.id.keyboard_number_text_nine,
                R.id.keyboard_number_text_zero};
        Set<String> digits = new TreeSet<>();
        for (int id : ids) {
            digits.add(((TextView) keyboard.findViewById(id)).getText().toString());
        }
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", digits.toString());
    }
}
