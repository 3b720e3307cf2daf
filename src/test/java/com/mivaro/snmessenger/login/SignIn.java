package com.mivaro.snmessenger.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.Start;
import com.mivaro.snmessenger.sync.LoginUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import imserver.ImServer;

/**
 * Signs in from the login screen against the stand-in server, as a user would, for the tests
 * whose job starts after a login:
 *
 * <pre>
 * ImServer.Account alice = new ImServer.Account("10001", "acme", "alice", "13800000001", "Alice", "secret");
 * ImServer server = SignIn.start(alice);        // TCP + HTTP; server_address points at it
 * server.grant("10001", "BBS");                 // functions the job needs (FunctionManager names)
 * HomeActivity home = SignIn.company(alice);    // company, work number, password typed; login tapped
 * // or SignIn.phone(alice): mobile number, next step, password
 * ...
 * SignIn.stop(server);                          // in @After
 * </pre>
 *
 * The home screen that opens is built as the host would (its tabs started, the current tab
 * adopted), with the engine bound to the stand-in's IM node and the user's own card stored. A
 * login that does not reach it fails with the toast the screen showed. Give the server what the
 * job needs (its API's state, other accounts) before signing in; the data sync that follows the
 * login runs on in the background. {@link #next} and {@link #nextToast} wait in the same way for
 * the screen or the toast that any other background work leads to.
 */
public final class SignIn {

    private static final long TIMEOUT_MS = 20000;

    private SignIn() {
    }

    /** Starts the stand-in server holding the accounts and points the app's server setting at it. */
    public static ImServer start(ImServer.Account... accounts) throws Exception {
        ImServer server = new ImServer();
        for (ImServer.Account account : accounts) {
            server.addAccount(account);
        }
        ServerAddress.set(RuntimeEnvironment.getApplication(), server.startHttp());
        Start.Run.provideSystemContext(RuntimeEnvironment.getApplication());
        // what the program's start (StartPager) does once the privacy agreement is given
        DeviceInfo.getInstance().syncImei();
        return server;
    }

    /** Company login: the account's company, work number and password. */
    public static HomeActivity company(ImServer.Account account) {
        LoginActivity login = open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);
        type(login, R.id.company_edit, account.company);
        type(login, R.id.username_edit, account.username);
        type(login, R.id.password_edit, account.password);
        login.findViewById(R.id.login_button).performClick();
        return home(login);
    }

    /** Phone login: the account's mobile number, next step, then its password on the next screen. */
    public static HomeActivity phone(ImServer.Account account) {
        LoginActivity login = open(LoginUtils.LOGIN_TYPE_PHONE_EMAIL);
        type(login, R.id.phone_edit, account.mobile);
        login.findViewById(R.id.next_step).performClick();
        InputPasswordLoginActivity password = (InputPasswordLoginActivity) next(login);
        type(password, R.id.password, account.password);
        password.findViewById(R.id.login).performClick();
        return home(password);
    }

    /** Stops the engine's connection and the stand-in, and clears the server setting. */
    public static void stop(ImServer server) throws Exception {
        LoginUtils.stopSyncThread();
        ProtocolEngine.getInstance().getConnection().disconnect();
        server.close();
        ServerAddress.set(RuntimeEnvironment.getApplication(), null);
    }

    /** The login screen of a login type. */
    public static LoginActivity open(int loginType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(EventUtils.EXTRA_LOGIN_TYPE, loginType);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Lets the main thread run what the background work posts until the screen starts another
     * one, and builds that one; fails with the latest toast when none starts in time.
     */
    public static Activity next(Activity screen) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(cls, started).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    return activity;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            pause();
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen; last toast: "
                + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lets the main thread run what the background work posts until a new toast shows, and
     * returns its text; fails when none shows in time.
     */
    public static String nextToast() {
        int shown = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > shown) {
                return ShadowToast.getTextOfLatestToast();
            }
            pause();
        }
        throw new AssertionError("no toast shown");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static HomeActivity home(Activity screen) {
        HomeActivity home = (HomeActivity) next(screen);
        Start.Run.adoptChild(home);
        return home;
    }
}
