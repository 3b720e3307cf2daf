/*
 * Checks the current process and device for signs of hooking frameworks, each check returning true
 * at its first match. isHook runs the installed-app, memory-map, stack-trace and file-path checks
 * in that order and stops at the first hit. getHookInfo and watchPMS use reflection to inspect
 * framework state: the first reports only how much text its hook listing produced, the second only
 * prints what it finds. The methods share no state and each reads the system afresh. Several of
 * them swallow exceptions, so a failure there reads as no detection.
 */
package com.mivaro.fpinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FindHK {

    @SuppressLint("SdCardPath")
    public static boolean findFridaByPath (){
        // The list mixes file paths, matched by their own name, with directories, whose direct
        // entries are checked; the scan does not descend into subdirectories.
        String paths[] = {
                "/data/local/frida-server",
                "/data/local/frida-server-arm",
                "/data/local/frida-server-arm64",
        		"/data/local/frida-server-x86",
                "/data/local/tmp/frida-server",
                "/data/local/tmp/frida-server-arm",
                "/data/local/tmp/frida-server-arm64",
				"/data/local/tmp/frida-server-x86",
        		"/data/local",
				"/data/local/tmp",
				"/system",
				"/system/etc",
				"/system/usr",
				"/system/xbin"
        };
        // Any exception, such as a SecurityException from exists or listFiles, ends the whole scan
        // with false rather than skipping one path.
        try {
            // Directories are scanned for files whose name contains "frida"
            for (String path : paths) {
                File f = new File(path);
				if (f.exists()) {
					if (f.isDirectory()) {
						// listFiles gives null for an unreadable directory, which is then skipped.
						File[] files = f.listFiles();
						if (files != null) {
							for (File file : files) {
								// Only regular files count, so a subdirectory named "frida" is
								// ignored, and the substring test is case-sensitive.
								if (file.isFile() && file.getName().contains("frida")) {
									return true;
								}
							}
						}
					} else if (f.getName().contains("frida")) {
						return true;
					}
                }
            }
        } catch (Exception localException) {
        }
        return false;
    }

    public static boolean findHookAppFile() {
        try {
            String path = "";
            // The set collapses the several mappings one file usually has, one per segment, into a
            // single entry.
            Set<String> libSet = new HashSet<>();
            int pid = android.os.Process.myPid();
            // Each line of the process's own maps file ends with the path of the mapped file, if
            // it has one.
            String mapsPath = "/proc/" + pid + "/maps";

            BufferedReader reader = new BufferedReader(new FileReader(mapsPath));
            while ((path = reader.readLine()) != null) {
                // The filter tests the whole line, then the text after the last space is kept:
                // "... r-xp ... /system/lib/libc.so" yields "/system/lib/libc.so", and a line with
                // no space is kept whole since lastIndexOf gives -1.
                if (path.endsWith(".so") || path.endsWith(".jar") || path.contains("frida")) {
                    int index = path.lastIndexOf(" ");
                    libSet.add(path.substring(index + 1));
                }
            }

            reader.close();

            // HashSet order is unspecified, so with several hits the printed message may vary,
            // though the result is always true.
            for (String lib : libSet) {
                if (lib.contains("com.saurik.substrate")) {
                    System.out.println("hook lib detected: substrate lib " +lib);
                    return true;
                }
                if (lib.contains("XposedBridge.jar") || lib.contains("libxposed_art.so")) {
                    System.out.println("hook lib detected: xposed lib "+lib);
                    return true;
                }
				if (lib.contains("frida")) {
					System.out.println("hook lib detected: frida lib "+lib);
					return true;
				}
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean findHookAppName(Context context) {
        // Calls are serialized on the monitor of Detect.class, so concurrent callers take turns.
        synchronized (Detect.class) {
            // Only exact package names are compared; the metadata requested by the flag is not
            // read.
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo applicationInfo : packages) {
                if (applicationInfo.packageName.equals("de.robv.android.xposed.installer")) {
                    return true;
                }

                if (applicationInfo.packageName.equals("com.saurik.substrate")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean findHookStack() {
        try {
            // Throwing and catching here captures the current call stack for inspection.
            throw new Exception("detectHook");
        } catch (Exception e) {
            int zygoteNumber = 0;
            for (StackTraceElement stackTrace : e.getStackTrace()) {
                if (stackTrace.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteNumber ++;
                    // A normal app stack holds one ZygoteInit frame; a second one, as when the
                    // chain is started twice, is reported as a hit.
                    if (zygoteNumber == 2) {
                        System.out.println("active hook detect: substrate active");
                        return true;
                    }
                }

                if (stackTrace.getClassName().equals("com.saurik.substrate.MS$2") && stackTrace.getMethodName().equals("invoked")) {
                    System.out.println("active hook detect: substrate hooked a method on stack");
                    return true;
                }

                if (stackTrace.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTrace.getMethodName().equals("main")) {
                    System.out.println("active hook detect: xposed");
                    return true;
                }

                if (stackTrace.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTrace.getMethodName().equals("handleHookedMethod")) {
                    System.out.println("active hook detect: xpose hooked a method on stack");
                    return true;
                }
            }
            return false;
        }
    }

    public static String getHookInfo() {
        StringBuffer hookinfo = new StringBuffer();
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class<?> xposedbridge = loader.loadClass("de.robv.android.xposed.XposedBridge");

            Field sHookedMethodCallbacks = xposedbridge.getDeclaredField("sHookedMethodCallbacks");
            sHookedMethodCallbacks.setAccessible(true);

            // The field is static, so it is read with a null receiver; its keys are hooked members
            // and its values are the callback sets.
            Map sHookedMethodCallbacksValue = (Map) sHookedMethodCallbacks.get(null);
            Class<?> CopyOnWriteSortedSet = loader.loadClass("de.robv.android.xposed.XposedBridge$CopyOnWriteSortedSet");
            Method getSnapshot = CopyOnWriteSortedSet.getDeclaredMethod("getSnapshot");

            Iterator iterator = sHookedMethodCallbacksValue.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Member method = (Member) entry.getKey();
                Object value = entry.getValue();

                if (CopyOnWriteSortedSet.isInstance(value)) {
                    // The snapshot is an array of the callbacks registered for this one member.
                    Object[] callbacksValue = (Object[]) getSnapshot.invoke(value);
                    for (Object object : callbacksValue) {
                        String callBackClassName = object.getClass().getName();
                        String callBackClassLoaderName = object.getClass().getClassLoader().toString();
                        // Callbacks whose class is outside XposedBridge and that were not loaded
                        // from the installer's jar are counted, and the member is appended once
                        // per such callback, so a member with two callbacks appears twice.
                        if (!callBackClassName.startsWith("de.robv.android.xposed.XposedBridge") && !callBackClassLoaderName.contains("/data/data/de.robv.android.xposed.installer/bin/XposedBridge.jar")) {
                            hookinfo.append(method.toString());
                            hookinfo.append(",");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The result is the length of the listing, not the listing: one entry "void a.B.c(),"
        // gives "13", and after a failure it is the length of whatever was collected before it.
        return String.valueOf(hookinfo.toString().length());
    }

    public static boolean isHook(Context context) {
        // Short-circuit evaluation means the later checks, the file-path scan last, run only when
        // every earlier one found nothing.
        return findHookAppName(context) ||findHookAppFile() || findHookStack()  || findFridaByPath();
    }

    public static void watchPMS(Context context) {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            Object currentActivityThreadObj = currentActivityThread.invoke(null);
            Field sPackageManagerField = activityThread.getDeclaredField("sPackageManager");
            sPackageManagerField.setAccessible(true);
            // sPackageManager is static, so the thread object passed here is ignored by Field.get.
            Object sPackageManager = sPackageManagerField.get(currentActivityThreadObj);
            // A dynamic Proxy in place of the package-manager binder interface means calls to it
            // are being intercepted.
            if (sPackageManager instanceof Proxy) {
                System.out.println("find PMS proxy");
            }

            PackageManager pm = context.getPackageManager();
            // This prints the class name of the loader that loaded the package manager's class,
            // for manual inspection.
            System.out.println(pm.getClass().getClassLoader().getClass().getName());

        } catch (Exception e) {

        }
    }

}
