package com.mivaro.snmessenger.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.seldato.skin.manager.loader.SkinManager;

import com.mivaro.calendar.wiget.CalendarSettingManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.manager.CacheManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.receiver.MessageEntityEventBusHandler;
import com.mivaro.logic.receiver.ProtocolEntityEventBusHandler;
import com.mivaro.logic.sender.DingReceiptSender;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.Start;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.database.operation.FriendsChangeReceiver;
import com.mivaro.snmessenger.meeting.MeetingRoomChangeReceiver;
import com.mivaro.snmessenger.receiver.AtReadCountChangeReceiver;
import com.mivaro.snmessenger.receiver.ImConnectionStatusEventBusHandler;
import com.mivaro.snmessenger.session.SessionChangeReceiver;
import com.mivaro.snmessenger.sync.LoginUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import imserver.ImServer;

/**
 * Signs in from the login screen against the stand-in server, as a user would, for the tests
 * whose job starts after a login:
 *
 * <pre>
 * ImServer server = SignIn.start(SignIn.ALICE); // TCP + HTTP; server_address points at it
 * server.grant("10001", "BBS");                 // functions the job needs (FunctionManager names)
 * HomeActivity home = SignIn.company(SignIn.ALICE); // company, work number, password typed; login tapped
 * // or SignIn.phone(SignIn.ALICE): mobile number, next step, password
 * Activity mine = SignIn.tab(home, HomeTabView.TAB_MINE); // a tab of the home screen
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

    /** Accounts of the company "acme" for the tests that need no more than these. */
    public static final ImServer.Account ALICE = new ImServer.Account("10001", "acme", "alice", "13800000001", "Alice", "secret");
    public static final ImServer.Account BOB = new ImServer.Account("10002", "acme", "bob", "13800000002", "Bob", "secret");
    /** An account of the company's own (company code "sn"). */
    public static final ImServer.Account CAROL = new ImServer.Account("10003", "sn", "carol", "13800000003", "Carol", "secret");

    private SignIn() {
    }

    /** Starts the stand-in server holding the accounts and points the app's server setting at it. */
    public static ImServer start(ImServer.Account... accounts) throws Exception {
        // What an earlier test that signed in by hand (or set off the app's work without signing
        // in) left, a new process does not hold: its work, its account's sender, databases and
        // caches; and it has a new event bus, so the screens that such a test left open hear none
        // of this test's events. The application's handlers, which it registered as it started,
        // are registered on the new bus.
        endBackgroundWork();
        dropAccount();
        ImConnectionStatusEventBusHandler.unregisterEventBus();
        MessageEntityEventBusHandler.unregisterEventBus();
        ProtocolEntityEventBusHandler.unregisterEventBus();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // nor are they told of its skin (the process's skin manager lets go of them)
        if (SkinManager.instance != null) {
            SkinManager.instance.observers.clear();
        }
        ImConnectionStatusEventBusHandler.registerEventBus();
        MessageEntityEventBusHandler.registerEventBus();
        ProtocolEntityEventBusHandler.registerEventBus();
        ImServer server = new ImServer();
        for (ImServer.Account account : accounts) {
            server.addAccount(account);
        }
        ServerAddress.set(RuntimeEnvironment.getApplication(), server.startHttp());
        Start.Run.pointPlayer(RuntimeEnvironment.getApplication(), ServerAddress.get(RuntimeEnvironment.getApplication()));
        // and the audio meeting SDK's servers (the Somo service) too
        System.setProperty(tech.veldetor.meeting.somosdk.net.SomoNetApi.SERVER_PROPERTY, server.startHttp());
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
        ViewFinder.tap(login, R.id.login_button);
        return home(login);
    }

    /** Phone login: the account's mobile number, next step, then its password on the next screen. */
    public static HomeActivity phone(ImServer.Account account) {
        LoginActivity login = open(LoginUtils.LOGIN_TYPE_PHONE_EMAIL);
        type(login, R.id.phone_edit, account.mobile);
        ViewFinder.tap(login, R.id.next_step);
        InputPasswordLoginActivity password = (InputPasswordLoginActivity) next(login);
        type(password, R.id.password, account.password);
        ViewFinder.tap(password, R.id.login);
        return home(password);
    }

    /**
     * Signs out as the app does (its connection, message sender, pools, caches and database) once
     * the session's background work has ended, and lets go of what else a new process would not
     * hold: the log reporting database, the room cache, the event bus with the screens still
     * registered on it. Then stops the stand-in and clears the server setting, so that the next test
     * starts as a fresh process would. The main thread does not run after the sign-out: the screens
     * that the test left open (the app's own sign-out closes them) would hand work on to the closed
     * account's database.
     */
    public static void stop(ImServer server) throws Exception {
        // the server's packets end first (the app's logout closes the connection only as it closes the
        // databases), so that what they hand the worker threads has run before the databases close
        com.mivaro.imengine.ConnectionWrapper connection = com.mivaro.imengine.ProtocolEngine.getInstance().connection;
        com.mivaro.snmessenger.SnApp.shutdown();
        if (connection != null) {
            ViewFinder.await("the connection's close", () -> {
                synchronized (connection.lock) {
                    return connection.mConnection == null;
                }
            });
        }
        endBackgroundWork();
        IMSystem.logout(false);
        dropAccount();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server.close();
        ServerAddress.set(RuntimeEnvironment.getApplication(), null);
        Start.Run.pointPlayer(RuntimeEnvironment.getApplication(), null);
    }

    /** Lets go of what a signed-in account holds in the process: its sender, databases and caches. */
    private static void dropAccount() {
        MessageSender.stop();
        DatabaseManager.closeDatabases();
        LogReportingManager reporting = LogReportingManager.instance;
        if (reporting != null) {
            reporting.stop();
            reporting.executor.shutdown();
            LogReportingManager.instance = null;
        }
        com.mivaro.logreporting.db.DatabaseManager.closeDatabases();
        SessionCache.clearLastUser();
        SmallStaffCache.clear();
        RoomCache.clear();
        // the calendars' shown states, kept by id for the process: each test's server numbers its calendars from 1
        ReflectionHelpers.setStaticField(CalendarSettingManager.class, "sInstance", null);
        // the versions of the server's lists, kept by uid for the process: each test's server numbers them anew and its storage starts empty
        VersionProvider.instance = null;
    }

    /**
     * Stops the app's background work (the data sync, the task pools) and waits for what is running
     * to end, and for the worker threads to run what it handed them, so that none of it runs on
     * into the next test or after the account's database is closed; also for tests that set such
     * work off without signing in. The screens still open go on handing work to new pools while
     * the main thread runs, so the wait ends only once a whole round saw no more.
     */
    public static void endBackgroundWork() {
        LoginUtils.stopSyncThread();
        List<ExecutorService> pools = new ArrayList<>();
        boolean[] quiet = {false};
        ViewFinder.await("the background work's end", () -> quiet[0] || (quiet[0] = quiet(pools)));
    }

    /** Whether the app's business pool has run every task it was given (its scheduler holds each until it has run). */
    public static boolean businessTasksRun() {
        com.mivaro.logic.threadpool.ThreadPool.TaskScheduler business = com.mivaro.logic.threadpool.ThreadPoolManager.businessPool.scheduler;
        synchronized (business) {
            return business.runnableMap.isEmpty();
        }
    }

    /**
     * Whether a round found the sync ended, every task pool ended and the worker threads drained,
     * with no new pool made meanwhile.
     */
    private static boolean quiet(List<ExecutorService> pools) {
        boolean ended = poolsEnded(pools);
        int known = pools.size();
        return ended && !LoginUtils.isSyncThreadRunning() && workersDrained()
                && poolsEnded(pools) && pools.size() == known;
    }

    /**
     * Shuts down the app's task pools that exist now, adds them to pools, and tells whether every
     * pool in it has ended.
     */
    private static boolean poolsEnded(List<ExecutorService> pools) {
        for (com.mivaro.logic.threadpool.ThreadPool pool : new com.mivaro.logic.threadpool.ThreadPool[] {
                com.mivaro.logic.threadpool.ThreadPoolManager.businessPool,
                com.mivaro.logic.threadpool.ThreadPoolManager.transferPool}) {
            if (pool != null) {
                pools.add(pool.scheduler.executor);
            }
        }
        Object business = ReflectionHelpers.getStaticField(
                com.mivaro.snmessenger.threadpool.ThreadPoolManager.class, "sBusinessThreadPool");
        if (business != null) {
            pools.add(ReflectionHelpers.getField(ReflectionHelpers.getField(business, "mSerialExecutor"), "mExecutor"));
        }
        com.mivaro.logic.threadpool.ThreadPoolManager.shutdown();
        com.mivaro.snmessenger.threadpool.ThreadPoolManager.shutdown();
        return pools.stream().allMatch(ExecutorService::isTerminated);
    }

    /**
     * The app's worker threads that the process keeps from one login to the next, and that the
     * account's work reaches (its incoming messages, receipts, session, contact and meeting changes,
     * cache refreshes). Each runs what was handed to it one at a time; one that throws (as its work
     * does once the account's database is closed) is ended for the rest of the process.
     */
    private static List<HandlerThread> workerThreads() {
        List<HandlerThread> threads = new ArrayList<>();
        Object messages = ReflectionHelpers.getStaticField(MessageEntityEventBusHandler.class, "instance");
        if (messages != null) {
            threads.add(ReflectionHelpers.getField(messages, "handlerThread"));
        }
        if (ProtocolEntityEventBusHandler.instance != null) {
            threads.add(ProtocolEntityEventBusHandler.instance.handlerThread);
        }
        for (Class<?> receiver : new Class<?>[] {SessionChangeReceiver.class, AtReadCountChangeReceiver.class,
                FriendsChangeReceiver.class, MeetingRoomChangeReceiver.class}) {
            threads.add(ReflectionHelpers.getStaticField(receiver, "sWorkerThread"));
        }
        threads.add(ReceiptSender.handlerThread);
        threads.add(DingReceiptSender.handlerThread);
        threads.add(DuuReceiptSender.handlerThread);
        threads.add(CacheManager.cacheThread);
        return threads;
    }

    /**
     * Whether every worker thread has run all that was handed to it, delayed work too: a marker
     * posted to each has run, and none holds more. Fails when one has ended, naming it.
     */
    private static boolean workersDrained() {
        List<HandlerThread> threads = workerThreads();
        List<AtomicBoolean> markers = new ArrayList<>();
        for (HandlerThread thread : threads) {
            if (thread.getLooper() == null) {
                throw new AssertionError("the worker thread " + thread.getName() + " has ended");
            }
            AtomicBoolean reached = new AtomicBoolean();
            new Handler(thread.getLooper()).post(() -> reached.set(true));
            markers.add(reached);
        }
        ViewFinder.await("the worker threads' queued work", () -> markers.stream().allMatch(AtomicBoolean::get));
        return threads.stream().allMatch(thread -> thread.getLooper() != null
                && shadowOf(thread.getLooper()).getNextScheduledTaskTime().isZero());
    }

    /**
     * The login screen of a login type, once the data sync of an earlier login in the test has
     * ended (the app starts no sync for a login while one runs).
     */
    public static LoginActivity open(int loginType) {
        ViewFinder.await("the earlier login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(EventUtils.EXTRA_LOGIN_TYPE, loginType);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps the tab of the home screen and returns its screen. */
    public static Activity tab(HomeActivity home, String tag) {
        ViewFinder.tap(home.findTab(tag));
        Start.Run.adoptChild(home);
        return home.getCurrentActivity();
    }

    /** Taps the app of the name on the home screen's workbench tab, once the tab shows it. */
    public static void tapApp(HomeActivity home, String name) {
        ViewFinder.await(name + " on the workbench", () -> ViewFinder.find(home, name) != null);
        ViewFinder.tap(((View) ViewFinder.find(home, name).getParent()).findViewById(R.id.base_app_icon));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Lets the main thread run what the background work posts until the screen starts another
     * one, and builds that one; fails with the latest toast when none starts in time.
     */
    public static Activity next(Activity screen) {
        ViewFinder.await("a screen opened from " + screen.getClass().getSimpleName(),
                () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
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

    /**
     * Lets the main thread run what the background work posts until a new toast shows, and
     * returns its text; fails when none shows in time.
     */
    public static String nextToast() {
        int shown = ShadowToast.shownToastCount();
        ViewFinder.await("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static HomeActivity home(Activity screen) {
        HomeActivity home = (HomeActivity) next(screen);
        Start.Run.adoptChild(home);
        return home;
    }
}
