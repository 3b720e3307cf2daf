package com.mivaro.snmessenger.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.PasswordSettingActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.login.VerifyPhoneNumberActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;
import imserver.OrgApi;
import imserver.PassportApi;

/**
 * A user without a company creates one from the organisation tree: the code sent to the phone,
 * a password, the company's name; the server then holds the company with the user in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCompanyTest {

    /** A user of no company. */
    public static final ImServer.Account DAN = new ImServer.Account("10009", "", "", "13800000009", "Dan", "secret");

    private ImServer server;

    @Before
    public void start() throws Exception {
        server = SignIn.start(DAN);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Types the code into the verification screen and taps next. */
    public static void enterCode(Activity verify, String code) {
        ViewFinder.first(verify.findViewById(R.id.captcha_input), EditText.class).setText(code);
        ViewFinder.tap(verify, R.id.next_step);
    }

    /** The code the phone received, once the server sent it. */
    public static String received(ImServer server, String mobile) {
        ViewFinder.await("the code sent", () -> PassportApi.of(server).code(mobile) != null);
        return PassportApi.of(server).code(mobile);
    }

    @Test
    public void aCompanyIsCreatedFromTheTreeOfAUserWithoutOne() {
        Activity tree = Acme.tap(SignIn.tab(SignIn.phone(DAN), HomeTabView.TAB_CONTACT_LIST), R.id.organization_structure_tree);
        // the tree's create entry, which its own code keeps hidden (see JoinCompanyTest.joinFromTree)
        tree.findViewById(R.id.create_company).performClick();
        VerifyPhoneNumberActivity verify = (VerifyPhoneNumberActivity) SignIn.next(tree);
        String code = received(server, DAN.mobile);

        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_sms_captcha_wrong_reminder), SignIn.nextToast());
        enterCode(verify, code);
        PasswordSettingActivity password = (PasswordSettingActivity) SignIn.next(verify);
        SignIn.type(password, R.id.password, "secret2");
        ViewFinder.tap(password, R.id.next_step);
        Activity name = SignIn.next(password);
        SignIn.type(name, R.id.name, "Dan Foods");
        ViewFinder.tap(name, R.id.next_step);

        assertTrue(SignIn.next(name) instanceof StartPager);
        String company = server.account(DAN.uid).company;
        assertEquals("Dan Foods", OrgApi.of(server).unit(company).name);
        assertEquals(company, OrgApi.of(server).staff(DAN.uid).unitId);
        assertEquals(company, com.mivaro.imengine.LoginAccountManager.getAccount().getCompanyCode());
    }
}
