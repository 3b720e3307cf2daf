package com.mivaro.snmessenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen checks what was typed before any login starts, and says what is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static LoginActivity open(int loginType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(EventUtils.EXTRA_LOGIN_TYPE, loginType);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void companyLoginAsksForEachMissingFieldInTurn() {
        LoginActivity screen = open(2);

        type(screen, R.id.company_edit, "");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(text(R.string.enter_company_abbreviation), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.company_edit, "acme");
        type(screen, R.id.username_edit, "   ");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(text(R.string.enter_work_number), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.username_edit, "10086");
        type(screen, R.id.password_edit, "");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(text(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        assertFalse(SnApp.getApplication().isLoginInProcess());
    }

    @Test
    public void phoneLoginRejectsANumberThatIsNoMobileNumber() {
        LoginActivity screen = open(1);

        type(screen, R.id.phone_edit, "12345");
        screen.findViewById(R.id.next_step).performClick();

        assertEquals(text(R.string.the_mobile_number_is_wrong_please_reinput), ShadowToast.getTextOfLatestToast());
        assertFalse(SnApp.getApplication().isLoginInProcess());
    }
}
