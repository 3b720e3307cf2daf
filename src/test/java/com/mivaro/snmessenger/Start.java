package com.mivaro.snmessenger;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.encryptutils.CommonEncryptionUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import imserver.ImServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way Android does, with Robolectric as the host: the manifest's
 * Application, then the launcher activity. Each screen that opens is printed as the text it
 * shows. The host does what the system and the user would: it gives the activity thread the
 * system context (the home screen's tabs are started through it), hands results back to the
 * screen that asked for them, grants the permissions asked for, and taps the buttons that lead on
 * (Agree on the privacy screen, Skip on the welcome pages). The stand-in server (stubs/imserver)
 * runs with one account, and the app's server setting points at it; on the login screens the
 * host types that account and its password and taps on, until the home screen shows.
 *
 * <pre>mvn -q -B test-compile exec:exec@start</pre>
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        private static final int MAX_SCREENS = 10;

        /** The buttons a user taps to go on, by view id name, in order of preference. */
        private static final String[] GO_ON = {"agree", "loading_exit", "next_page", "next_step", "login_button", "login"};

        /** The one account of the stand-in server. */
        static final ImServer.Account ACCOUNT =
                new ImServer.Account("10001", "acme", "alice", "13800000001", "Alice", "secret");

        /** What the user types into the login screens' fields, by view id name. */
        private static final String[][] TYPE_IN = {{"company_edit", ACCOUNT.company},
                {"username_edit", ACCOUNT.username}, {"phone_edit", ACCOUNT.mobile},
                {"password_edit", ACCOUNT.password}, {"password", ACCOUNT.password}};

        /** Longest real time to wait for a screen's background work (a login) to lead on. */
        private static final long WAIT_MS = 20000;

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            provideSystemContext(app);
            ImServer server = new ImServer();
            server.addAccount(ACCOUNT);
            ServerAddress.set(app, server.startHttp());
            pointPlayer(app, ServerAddress.get(app));
            System.setProperty(tech.veldetor.meeting.somosdk.net.SomoNetApi.SERVER_PROPERTY, server.startHttp());
            System.out.println("Stand-in server: " + ServerAddress.get(app) + ", account " + ACCOUNT.name
                    + " (company " + ACCOUNT.company + ", work number " + ACCOUNT.username + ", mobile "
                    + ACCOUNT.mobile + ", password " + ACCOUNT.password + ")");

            Intent launch = launchIntent(app);
            System.out.println("Launcher: " + launch.getComponent().getClassName());

            Deque<Opened> stack = new ArrayDeque<Opened>();
            stack.push(open(launch, null, -1));
            int screens = 1;
            while (!stack.isEmpty() && screens <= MAX_SCREENS) {
                Opened top = stack.peek();
                Activity activity = top.activity;
                settle();
                grantRequestedPermissions(app, activity);
                settle();

                // Every start goes through the one instrumentation, from an activity or from the
                // application, so its list holds them all in order, with their request codes.
                Intent next = null;
                int requestCode = -1;
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                if (forResult != null) {
                    next = forResult.intent;
                    requestCode = forResult.requestCode;
                }
                if (next != null && next.getComponent() != null) {
                    if (activity.isFinishing()) {
                        stack.pop();
                    }
                    stack.push(open(next, activity, requestCode));
                    screens++;
                    continue;
                }
                if (activity.isFinishing()) {
                    stack.pop();
                    Opened parent = stack.peek();
                    if (parent != null && top.requestCode >= 0) {
                        System.out.println("  -> result " + shadowOf(activity).getResultCode() + " to "
                                + parent.activity.getClass().getSimpleName());
                        shadowOf(parent.activity).receiveResult(top.intent, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    continue;
                }
                typeIn(activity);
                if (!tapGoOn(activity)) {
                    break;
                }
                waitForNext(activity);
            }
            server.close();
        }

        /** The user fills in the shown, empty fields of the login screens. */
        private static void typeIn(Activity activity) {
            for (String[] field : TYPE_IN) {
                int id = activity.getResources().getIdentifier(field[0], "id", activity.getPackageName());
                View view = id != 0 ? activity.findViewById(id) : null;
                if (view instanceof EditText && view.isShown() && ((EditText) view).getText().length() == 0) {
                    System.out.println("  -> type \"" + field[1] + "\" (" + field[0] + ")");
                    ((EditText) view).setText(field[1]);
                }
            }
        }

        /**
         * Lets the main thread run what background work (a login) posts, in real time, until the
         * screen starts another, finishes or shows a toast.
         */
        private static void waitForNext(Activity activity) throws InterruptedException {
            int toasts = ShadowToast.shownToastCount();
            long end = System.currentTimeMillis() + WAIT_MS;
            while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivityForResult() == null
                    && !activity.isFinishing() && ShadowToast.shownToastCount() == toasts) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  -> toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        /**
         * Points the player's play service at the stand-in's address (null: back to the built-in
         * host): its setting of new play hosts, in the setting preferences of the scene and app ids
         * that the live and short-video screens give, with its queries in plain text while it does.
         */
        public static void pointPlayer(Application app, String address) {
            for (String appId : new String[]{"YOUR_APP_ID", "253034"}) {
                PreferencesUtils.setPreferences(app, "one_player_setting_config" + "live.douya" + appId,
                        SettingConfig.PlayInfo.newPlayHostsKey, address == null ? null
                                : "[\"" + address.substring(address.indexOf("//") + 2) + "\"]");
            }
            CommonEncryptionUtil.isEncrypt = address == null;
        }

        /**
         * On a device the activity thread has the system context; an activity group (the home
         * screen's tabs) starts its child activities through it.
         */
        public static void provideSystemContext(Application app) throws Exception {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            // Its package manager also answers the SDK sandbox's package name, which the
            // activity thread asks for when it starts an activity itself.
            Class<?> contextImpl = Class.forName("android.app.ContextImpl");
            java.lang.reflect.Method create = contextImpl.getDeclaredMethod("createSystemContext", threadClass);
            create.setAccessible(true);
            Object systemContext = create.invoke(null, thread);
            Object appPackageManager = ((android.content.Context) systemContext).getPackageManager();
            java.lang.reflect.Field mPm = appPackageManager.getClass().getDeclaredField("mPM");
            mPm.setAccessible(true);
            final Object packageManager = mPm.get(appPackageManager);
            final Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
            mPm.set(appPackageManager, java.lang.reflect.Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[]{ipm},
                    (proxy, method, args) -> {
                        if ("getSdkSandboxPackageName".equals(method.getName())) {
                            return "com.android.sdksandbox";
                        }
                        try {
                            return method.invoke(packageManager, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }));
            java.lang.reflect.Field field = threadClass.getDeclaredField("mSystemContext");
            field.setAccessible(true);
            field.set(thread, systemContext);
        }

        private static Intent launchIntent(Application app) {
            PackageManager pm = app.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
                ResolveInfo info = infos.get(0);
                intent = new Intent(main).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            return intent;
        }

        private static Opened open(Intent intent, Activity from, int requestCode) throws ClassNotFoundException {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            adoptChild(activity);
            System.out.println();
            System.out.println("== " + cls.getSimpleName() + (from != null ? "  (from " + from.getClass().getSimpleName() + ")" : ""));
            print(activity.getWindow().getDecorView());
            return new Opened(activity, intent, requestCode);
        }

        /**
         * A tab that an activity group (the home screen) hosts has the group as its parent, as on
         * a device, and is the group's current activity; Robolectric keeps both apart, so they are
         * handed over here.
         */
        public static void adoptChild(Activity activity) {
            if (activity instanceof android.app.ActivityGroup) {
                Activity child = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
                if (child != null) {
                    shadowOf(child).setParent(activity);
                    // Robolectric's ActivityGroup answers getCurrentActivity from its shadow.
                    ((ShadowActivityGroup) Shadow.extract(activity)).setCurrentActivity(child);
                }
            }
        }

        /** Runs what the main thread has posted, including delayed messages, as time passes. */
        private static void settle() {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }

        /** The user allows what the screen asked for. */
        private static void grantRequestedPermissions(Application app, Activity activity) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) {
                return;
            }
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            System.out.println("  -> permissions granted: " + String.join(", ", request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        private static boolean tapGoOn(Activity activity) {
            for (String name : GO_ON) {
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                View view = id != 0 ? activity.findViewById(id) : null;
                if (view != null && view.isShown()) {
                    System.out.println("  -> tap " + describe(view));
                    view.performClick();
                    return true;
                }
            }
            return false;
        }

        private static String describe(View view) {
            String name = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                return "\"" + ((TextView) view).getText() + "\" (" + name + ")";
            }
            return name;
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    System.out.println("  " + (view instanceof Button ? "[" + text + "]" : text.toString()));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }

        private static final class Opened {
            final Activity activity;
            final Intent intent;
            final int requestCode;

            Opened(Activity activity, Intent intent, int requestCode) {
                this.activity = activity;
                this.intent = intent;
                this.requestCode = requestCode;
            }
        }
    }
}
