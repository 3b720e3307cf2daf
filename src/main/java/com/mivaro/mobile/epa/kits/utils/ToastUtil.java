/*
 * Shows short text messages either through the project's CustomedToast or through the platform
 * Toast, choosing by device checks. CustomedToast is used when the overlay app-op is allowed and
 * the API level is not 25. Otherwise a platform Toast is built, kept in currentToast, and shown
 * through showCurrentToast, which on API 24 and 25 first replaces the toast's internal handler
 * with a proxy that logs BadTokenException. Each message removes a showing CustomedToast, and the
 * platform path also cancels the previous platform Toast. The centered flag is shared state read
 * by every display path, and MIUI detection reads system properties by running getprop in a shell.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.view.CustomedToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 *     <dt>ToastUtil</dt>
 *     <dd>Description:快捷显示提示框</dd>
 * </dl>
 */
public class ToastUtil {

    public static void showMessage(Context context,int id) {
        showMessage(context, ResUtil.getString(context, id));
    }

    public static void showMessageCenter(String hintStr){
        // Nothing in this class resets centered to false, so later messages stay centered too.
        centered = true;
        showMessage(EpaKitsApplication.getInstance(),hintStr);
    }

    public static void showMessage(Context context,int id, int duration) {
        String str = ResUtil.getString(context, id);
        showMessage(context, str, duration);
    }

    public static void showMessage(Context context,String info) {
        if (info == null || info.length() == 0 || context == null) {
            return;
        }
        // Since hasToastPermission is also required by the second clause, the whole test reduces
        // to permission granted and API level other than 25. isMiui still runs first on every call
        // and starts a shell.
        if ((!isMiui() && !isFlyme() || hasToastPermission(context))
                && !isApi25() && hasToastPermission(context)) {
            // Lets a thread without a Looper create the toast without throwing.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
            // Length picks the display time: up to 10 chars gives 2000 ms, 11 to 18 chars gives
            // 3500 ms, and longer text uses the overload without a duration or centered flag.
            if (info.length() <= 10) {
                CustomedToast.show(context, info, 2000, centered);
            } else if (info.length() <= 18) {
                CustomedToast.show(context, info, 3500, centered);
            } else {
                CustomedToast.show(context,info);
            }
        } else if (info.length() < 10) {
            showMessage(context, info, Toast.LENGTH_SHORT);
        } else {
            showMessage(context, info, Toast.LENGTH_LONG);
        }
    }

    public static void showMessage(Context context,String info, int duration) {
        if (context == null) {
            return;
        }
        // Building a Toast needs a Looper on the current thread, and so does the no-argument
        // Handler constructor used by ToastHandlerProxy on API 24 and 25.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if ((!isMiui() && !isFlyme() || hasToastPermission(context)) && !isApi25()
                && hasToastPermission(context)) {
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
            // Any duration other than the two Toast constants leaves 0 here.
            int validDuration = 0;
            if (duration == Toast.LENGTH_SHORT) {
                validDuration = 2000;
            } else if (duration == Toast.LENGTH_LONG) {
                validDuration = 3500;
            }
            CustomedToast.show(context, info, validDuration, centered);
        } else {
            if (currentToast != null) {
                currentToast.cancel();
            }
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
            // The new toast is stored before it is shown, so a later message or close() can cancel
            // it.
            currentToast = Toast.makeText(context, info, duration);
            if (centered) {
                currentToast.setGravity(Gravity.CENTER, 0, 0);
            }
            showCurrentToast();
        }
    }

    public static void showMessage(String info) {
        showMessage(EpaKitsApplication.getInstance(),info);
    }
    public static void showMessage(int id) {
        showMessage(EpaKitsApplication.getInstance(),id);
    }

    public static void close(Context context) {
        try {
            // Any exception is swallowed, so close never throws.
            if (currentToast != null)
                currentToast.cancel();
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
        } catch (Exception exce) {

        }
    }

    /**
     * Last platform Toast shown; volatile so that other threads cancelling it see the newest one.
     */
    public static volatile Toast currentToast;
    /**
     * Guards showCurrentToast so that hooking and showing one toast do not interleave with another
     * call.
     */
    public static Object lock = new Object();
    public static Boolean centered = false;

    public static boolean isMiui() {
        List<String> list = ToastUtil.getSystemProperties(new String[]{"ro.miui.ui.version.name"});
        // An empty list means the shell gave no output; an empty first line also counts as not
        // MIUI.
        if (list.isEmpty()) {
            return false;
        } else {
            return !TextUtils.isEmpty(list.get(0));
        }
    }

    // 获取属性
    public static List<String> getSystemProperties(String[] propertiesList) {
        List<String> result = new ArrayList<String>();
        if (propertiesList == null || propertiesList.length == 0) {
            return result;
        }
        Process p = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        DataOutputStream os = null;
        try {
            // One sh process receives one getprop line for each non-empty name, then exit, so the
            // output holds one line per queried property, in order.
            p = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(p.getOutputStream());
            for (String propertie : propertiesList) {
                if (!TextUtils.isEmpty(propertie)) {
                    String command = "getprop " + propertie;
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            os.writeBytes("exit\n");
            os.flush();
            // The shell is waited for before reading, so all output is collected in one pass after
            // it exits.
            p.waitFor();
            //获取返回结果
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } catch (IOException ex) {
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
            }
            // destroy always runs. An error above leaves the result partly filled or empty rather
            // than throwing.
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    public static class ToastHandlerProxy extends Handler {

        /**
         * The toast's original handler; every message is passed through to it.
         */
        public Handler delegate;

        public ToastHandlerProxy(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            if (delegate != null) {
                try {
                    LogUtils.i("Toast", "proxy handleMessage");
                    // Messages run on the looper of the thread that built the proxy. A
                    // BadTokenException raised by the delegate is logged instead of propagating.
                    delegate.handleMessage(msg);
                } catch (WindowManager.BadTokenException e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * hook系统toast处理handler以解决android 7.0/7.1兼容性问题
     *
     * @param toast Toast instance
     */
    public static void hookToastHandler(Toast toast) {
        if (toast == null) {
            return;
        }
        // Only API 24 and 25 are patched; other levels leave the toast untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                //get `mTN` object in `Toast`
                Field sTNField = Toast.class.getDeclaredField("mTN");
                sTNField.setAccessible(true);
                Object realTnObj = sTNField.get(toast);
                //get `mHandler` object in `mTN`
                Field sHandlerField = realTnObj.getClass().getDeclaredField("mHandler");
                sHandlerField.setAccessible(true);
                //hook
                Handler originHandler = (Handler) sHandlerField.get(realTnObj);
                // The proxy replaces the toast's handler field, so messages the toast posts to
                // that handler now reach the proxy first. A missing field or blocked access is
                // only logged.
                ToastHandlerProxy proxy = new ToastHandlerProxy(originHandler);
                sHandlerField.set(realTnObj, proxy);
            } catch (NoSuchFieldException e) {
                LogUtils.logException(e);
            } catch (IllegalAccessException e) {
                LogUtils.logException(e);
            }
        }
    }

    public static boolean isOpAllowed(Context context, int opNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsMgr = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int opResult = 0;
            try {
                // checkOp is found by reflection with the (int, int, String) signature and called
                // with the caller's uid and this package. Any failure, including a missing method,
                // gives false.
                Class appsOpClass = Class.forName(appOpsMgr.getClass().getName());
                Class[] types = new Class[]{int.class, int.class, String.class};
                Method checkOp = appsOpClass.getDeclaredMethod("checkOp", types);
                Object result = checkOp.invoke(appOpsMgr, opNumber, Binder.getCallingUid(), context.getPackageName());
                opResult = (Integer) result;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Only MODE_ALLOWED counts; every other mode gives false.
            return opResult == AppOpsManager.MODE_ALLOWED;
        }
        // AppOpsManager is unavailable below KitKat, so this reports not allowed.
        return false;
    }

    /**
     * Both showMessage paths avoid CustomedToast on this level.
     */
    public static boolean isApi25() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public static boolean isFlyme() {
        try {
            String display = Build.DISPLAY;
            String fingerprint = Build.FINGERPRINT;
            String version = Build.VERSION.INCREMENTAL;
            if ((!TextUtils.isEmpty(display) && display.contains("Flyme")) || (!TextUtils.isEmpty(fingerprint) && fingerprint.contains("Flyme")) || (!TextUtils.isEmpty(version) && version.contains("Flyme"))) {
                // A Flyme marker counts only on API levels above LOLLIPOP_MR1 (22).
                return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasToastPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24: 悬浮窗权限对应的 op
            return isOpAllowed(context, 24);
        } else {
            // Below KitKat the answer comes from a single bit of the application flags.
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
    }


    public static void showCurrentToast() {
        synchronized (lock) {
            try {
                // Hooking happens under the lock right before show. A null currentToast skips the
                // hook, and the NullPointerException from show is logged.
                hookToastHandler(currentToast);
                currentToast.show();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
