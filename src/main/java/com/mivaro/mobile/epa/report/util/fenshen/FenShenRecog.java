/*
 * Looks for signs that the app is running as a cloned copy inside another app, combining several
 * independent probes into one boolean. check runs the package-name and files-directory comparisons
 * only when an expected package name is given, then runs the installed-package count, the
 * memory-map scan and the process-list scan. The map scan reads the set of path fragments filled
 * once at class load, and the process scan relies on SystemUtil.exec to run shell commands. Each
 * probe returns true on suspicion; most failures inside the map and process scans become false
 * rather than an exception.
 */
package com.mivaro.mobile.epa.report.util.fenshen;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.mivaro.mobile.epa.report.util.APListUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("Duplicates")
public class FenShenRecog {

    /**
     * Holds the key set of a map built in the static block; only the keys are used, as substrings
     * looked for in each line of /proc/self/maps.
     */
    public static Set<String> suspiciousLibPaths = null;
    static {
        Map<String, String> suspiciousLibPathMap = new HashMap<>();
        suspiciousLibPathMap.put("/com.qihoo.magic-", "360");
        suspiciousLibPaths = suspiciousLibPathMap.keySet();
    }

    /**
     * 检查是是否存在分身
     *
     * @param context         上下文
     * @param expectedPkgname 预期的包名
     * @param procNameKeys    部分进程名的关键词
     * @return 发现可疑分身时，返回值为 true
     */
    public static boolean check(Context context, String expectedPkgname, String[] procNameKeys) {
        boolean isFound = false;
        if (expectedPkgname != null) {
            // Results are combined with |= rather than ||, so every probe runs even after an
            // earlier one has reported a hit. A non-null but blank expected name passes this guard
            // and then makes checkByFilesDir throw.
            isFound |= checkByPkgname(context, expectedPkgname);
            isFound |= checkByFilesDir(context, expectedPkgname);
        }
        isFound |= checkByPkgNum(context);
        isFound |= checkByMaps();
        isFound |= checkByPs(procNameKeys);
        return isFound;
    }

    /**
     * Get filesDirectory and check if it belongs to current package
     *
     * @param context
     * @param expectedPkgName
     * @return result indicator
     */
    public static boolean checkByFilesDir(Context context, String expectedPkgName) {
        if (context == null)
            throw new NullPointerException("Context is null!");
        if (expectedPkgName == null || "".equals(expectedPkgName.trim()))
            throw new NullPointerException("Invalid parameters: expectedPkgname=" + expectedPkgName);
        // The expected name must appear as a whole path segment: for "com.a.b", a files dir of
        // "/data/user/0/com.a.b/files" contains "/com.a.b/" and gives false, while a files dir
        // under any other folder gives true.
        String filesDir = context.getFilesDir().getAbsolutePath();
        return !filesDir.contains("/" + expectedPkgName + "/");
    }

    /**
     * Some applications load suspicious libraries.
     *
     * @return result indicator
     */
    public static boolean checkByMaps() {
        boolean isFound = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            // The labeled break leaves both loops at the first line containing any fragment; a
            // read error is logged and whatever was found before it is returned.
            fileloop:
            while ((line = reader.readLine()) != null) {
                for (String libPath : suspiciousLibPaths) {
                    if (line.contains(libPath)) {
                        isFound = true;
                        break fileloop;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return isFound;
    }

    /**
     * Try to find out implicit processes.
     *
     * @param expectedProcnameKeys 部分进程名的关键词
     * @return result indicator
     */
    public static boolean checkByPs(String[] expectedProcnameKeys) {
        // Takes the app uid from the last "uid" entry in this process's cgroup file, and gives
        // false if the command yields nothing or the text has no such entry.
        String output = SystemUtil.exec("cat /proc/self/cgroup");
        if (output == null || output.length() == 0) {
            return false;
        }

        int uidIndexStart = output.lastIndexOf("uid");
        int pidIndexStart = output.lastIndexOf("/pid");

        if (uidIndexStart < 0) {
            return false;
        }

        pidIndexStart = (pidIndexStart <= 0) ? output.length() : pidIndexStart;
        // The +4 skips "uid" and one separator, so for text ending "uid_10123/pid_4567" the slice
        // is "10123"; with no "/pid" marker the slice runs to the end of the output.
        String uidStr = output.substring(uidIndexStart + 4, pidIndexStart);
        try {
            // Line breaks are dropped; any other non-digit character makes the check give up with
            // false instead of guessing a uid.
            String uidDigits = uidStr.replaceAll("\n", "");

            //限制条件 当获取到的 appid   不为数字 不做判断
            if (uidDigits.length() == 0) {
                return false;
            }

            for (int i = 0; i < uidDigits.length(); i++) {
                char tmpChar = uidDigits.charAt(i);
                if (!Character.isDigit(tmpChar)) {
                    return false;
                }

            }


            int uid = Integer.valueOf(uidDigits);
            // App uids are rewritten to the user name that ps shows. For example, 10123
            // becomes "u0_a123" and 1010123 becomes "u10_a123". Otherwise the raw digits are matched.
            if (uid % 100000 >= 10000) {
                uidStr = String.format("u%d_a%d", uid / 100000, uid % 100000 - 10000);
            }

            //获取进程信息 ps 命令
            String psResult = SystemUtil.exec("ps");
            if (psResult == null || psResult.isEmpty()) {
                return false;
            }

            String[] lines = psResult.split("\n");
            if (lines == null || lines.length <= 0) {
                return false;
            }

            boolean isHooked = false;
            int dataStr_count = 0;
            for (int i = 0; i < lines.length; i++) {
                // Only rows whose first column equals the derived user name are considered, that
                // is, processes listed under this app's uid.
                if (!lines[i].trim().split("\\s+")[0].equals(uidStr)) {
                    continue;
                }

                //遍历获取处每一个应用进程
                int index = lines[i].lastIndexOf(" ");
                // The process name is the text after the last space on the row, or the whole row
                // if there is no space.
                String processName = lines[i].substring(index > 0 ? index + 1 : 0, lines[i].length());

                if (expectedProcnameKeys != null) {
                    for (String keyword : expectedProcnameKeys) {
                        // 关键词匹配结果不影响计数
                        processName.contains(keyword);
                    }
                }
                // Counts processes of this uid whose name also has a folder under /data/data; a
                // second such process is treated as a hit.
                if (new File(String.format("/data/data/%s", processName, Locale.CHINA)).exists()) {
                    dataStr_count++;
                }

                if (dataStr_count > 1) {
                    isHooked = true;
                    break;
                }
            }

            return isHooked;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Check how many processes with same package name
     * if the number greater one, return true
     *
     * @param context
     * @return result indicator
     */
    public static boolean checkByPkgNum(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null!");
        }

        String selfPkgname = context.getPackageName();
        // APListUtil supplies the package list; finding this app's own package name twice in it is
        // treated as a hit, and a null or empty list gives false.
        List<PackageInfo> infoList = APListUtil.getAPList(context);
        int counter = 0;
        if (infoList != null && infoList.size() > 0) {
            for (PackageInfo info : infoList) {
                if (selfPkgname.equals(info.packageName)) {
                    counter++;
                    if (counter > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 包名与预期包名不一致时，返回true
     *
     * @return true if differs
     */
    public static boolean checkByPkgname(Context context, String expectedPkgname) {
        if (context == null) {
            throw new NullPointerException("Context is null!");
        }

        // Any difference from the expected name gives true, including a null expected name.
        String selfPkgname = context.getPackageName();
        return !selfPkgname.equals(expectedPkgname);
    }
}
