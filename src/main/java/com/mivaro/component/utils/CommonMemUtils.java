/*
 * Collects per-app performance figures in two ways. Most methods run adb commands through
 * Runtime.exec, wait for the process, join its output lines with spaces and cut numbers out of
 * fixed character offsets around a marker string. getAppTrafficInfo and getTrafficInfo instead
 * read the installed-package list through a Context and ask TrafficStats for per-uid byte counts.
 * getFlow depends on getPid to build its /proc path; the other methods stand alone and share no
 * state. getPid, getCPU, getFlow and getMemory catch their failures instead of throwing, whereas
 * the getliuliang methods, getpackage and getuid let exceptions reach the caller.
 */
package com.mivaro.component.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonMemUtils {


    /**
     * Reads the whole ps output and finds the first occurrence of a space followed by the package
     * name. It takes the 46 characters before that point, keeps the first 7 and trims them as the
     * pid. A missing name makes indexOf return -1, so substring throws, the inner catch prints it
     * and null is returned; a match closer than 46 characters to the start throws the same way.
     */
    public static String getPid(String packagename) {
        String pidString = null;
        Process pro = null;
        try {
            String command = "adb shell ps |grep  " + packagename;
            pro = Runtime.getRuntime().exec(command);
            try {
                // waitFor blocks until the command exits; a non-zero exit is only printed, and
                // parsing still runs on whatever output was produced.
                if (pro.waitFor() != 0) {
                    System.err.println("exit value = " + pro.exitValue());
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        pro.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Joining with spaces turns the output into one line, and the fixed offsets
                    // below are counted within it.
                    stringBuffer.append(line + " ");
                }
                String result = stringBuffer.toString();
                int indexPid = result.indexOf(" " + packagename);
                pidString = result.substring(indexPid - 46, indexPid);
                pidString = pidString.substring(0, 7);
                pidString = pidString.trim();
            } catch (Exception e) {
                System.err.println(e);
            }
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                // destroy runs after success or failure; if exec itself threw, pro is still null
                // and the resulting exception is swallowed here.
                pro.destroy();
            } catch (Exception e2) {
            }
        }
        return pidString;
    }

    /**
     * Scans installed packages for an exact packageName match and fills one TrafficInfo with its
     * label, icon and the uid's received and sent byte totals, stopping at the first match. With
     * no match, the returned object has had no setter called. TrafficStats returns UNSUPPORTED
     * (-1) for counts the device cannot provide.
     */
    public static TrafficInfo getAppTrafficInfo(String appname, Context context) {
        PackageManager pManager = context.getPackageManager();//获取包管理器
        List<PackageInfo> packageInfos = pManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);//获取安装的应用集合
        TrafficInfo traffic = new TrafficInfo();
        for (PackageInfo packageInfo : packageInfos) {
            String packname = packageInfo.packageName; //包名
            // Logging only, for package names containing that substring; it does not affect the
            // result.
            if (packname.contains("selterel")) {
                Log.i("LCHD", "app名字 111= " + packname + "   " + appname + "   " + packname.equals(appname));
            }

            if (!TextUtils.isEmpty(packname)) {
                if (packname.equals(appname)) {
                    Log.i("LCHD", "app名字 222= " + packname);
                    traffic.setPackname(packageInfo.packageName);
                    traffic.setIcon(packageInfo.applicationInfo.loadIcon(pManager));
                    traffic.setAppname(packageInfo.applicationInfo.loadLabel(pManager).toString());
                    int uid = packageInfo.applicationInfo.uid;
                    Log.i("LCHD", "app名字 333 =  uid = " + uid);

                    traffic.setRx(TrafficStats.getUidRxBytes(uid));
                    traffic.setTx(TrafficStats.getUidTxBytes(uid));
                    break;
                }
            }
        }
        return traffic;
    }

    /**
     * Runs top once for the package and returns the percentage shown before the name, or 0 when
     * the command or parsing fails.
     */
    public static double getCPU(String packagename) {
        double cpuRate = 0;
        Process pro1 = null;
        Runtime r = Runtime.getRuntime();
        try {
            String command = "adb shell top -n 1| grep " + packagename;
            pro1 = r.exec(command);

            String line = null;
            try {
                // Only an interrupt while waiting is handled by the inner catch, and cpuRate then
                // stays 0.
                if (pro1.waitFor() != 0) {
                    System.err.println("exit value = " + pro1.exitValue());
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        pro1.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line + " ");
                }
                String result = stringBuffer.toString();
                int indexCpu = result.indexOf(packagename);
                // The rate is read from the 43 characters before the package name, and the
                // characters before the first '%' are parsed, e.g. " 12% ..." gives 12.0. A missing
                // name throws into the outer catch, which returns 0.
                String cpuRate1 = result.substring(indexCpu - 43, indexCpu);
                cpuRate1 = cpuRate1.trim();
                cpuRate = Double.parseDouble(cpuRate1.substring(0, cpuRate1.indexOf('%')).trim());
            } catch (InterruptedException e) {
                System.err.println(e);
            }

        } catch (Exception e1) {
            System.out.println("请检查设备是否连接");
        } finally {
            try {
                pro1.destroy();
            } catch (Exception e2) {
            }
        }
        return cpuRate;
    }

    /**
     * Looks up the pid with getPid, reads that process's /proc/<pid>/net/dev, and returns the two
     * wlan0 figures in whole kilobytes added together.
     */
    public static double getFlow(String packagename) {
        float rx = 0;
        float tx = 0;
        Process pro2 = null;
        Runtime r = Runtime.getRuntime();
        double sumFlow = 0;
        try {
            String aPid = getPid(packagename);
            String command = "adb shell cat /proc/" + aPid + "/net/dev";
            pro2 = r.exec(command);

            try {
                if (pro2.waitFor() != 0) {
                    System.err.println("exit value = " + pro2.exitValue());
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        pro2.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line + " ");
                }
                String result = stringBuffer.toString();
                int indexWlan = result.indexOf("wlan0:");
                // Keeps the 90 characters starting at "wlan0:" and reads numbers at fixed offsets
                // in that window, characters 7 to 15 and 67 to 74. If "wlan0:" is absent,
                // indexWlan is -1 and substring throws, so the outer catch leaves sumFlow at 0.
                result = result.substring(indexWlan, indexWlan + 90);
                String result1 = result.substring(7, 16);
                result1 = result1.trim();
                String result2 = result.substring(67, 75);
                result2 = result2.trim();
                // Integer division truncates before the float assignment; for example, 1,500,000
                // bytes / 1024 gives 1464, not 1464.84. A value above Integer.MAX_VALUE fails to
                // parse, and the method returns 0.
                rx = Integer.parseInt(result1) / 1024;
                tx = Integer.parseInt(result2) / 1024;
                sumFlow = rx + tx;
            } catch (InterruptedException e) {
                System.err.println(e);
            }

        } catch (Exception e1) {
            System.out.println("请检查设备是否连接");
        } finally {
            try {
                pro2.destroy();
            } catch (Exception e2) {
            }

        }
        return sumFlow;
    }

    /**
     * Runs dumpsys meminfo for the package and reads a number positioned before the first
     * "Objects" marker, returning it divided by 1024 and rounded to three decimals.
     */
    public static double getMemory(String packagename) {
        double memory = 0;
        Process pro3 = null;
        Runtime r = Runtime.getRuntime();
        try {
            String command = "adb shell dumpsys meminfo " + packagename;
            pro3 = r.exec(command);
            try {
                if (pro3.waitFor() != 0) {
                    System.err.println("exit value = " + pro3.exitValue());
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        pro3.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line + " ");
                }
                String result = stringBuffer.toString();
                int indexPid = result.indexOf("Objects");
                // Takes the 60 characters before the marker and keeps the first 10 as the number.
                // A missing marker makes indexPid -1, substring throws and 0 is returned.
                String result1 = result.substring(indexPid - 60, indexPid);
                result1 = result1.substring(0, 10);
                result1 = result1.trim();
                memory = Double.parseDouble(result1) / 1024;
                // Rounding goes through text; for example, 51234 / 1024 = 50.033203125 is
                // formatted with "#.000" as "50.033" and parsed back to 50.033.
                DecimalFormat df = new DecimalFormat("#.000");
                String b = df.format(memory);
                memory = Double.parseDouble(b);
            } catch (InterruptedException e) {
                System.err.println(e);
            }

        } catch (Exception e1) {
            System.out.print("请检查设备是否连接");
        } finally {
            try {
                pro3.destroy();
            } catch (Exception e2) {
            }
        }
        return memory;
    }


    //方法1：通过遍历所有的包，根据获取的uid获取网络状态
    public static List<TrafficInfo> getTrafficInfo(Context context) {

        PackageManager pManager = context.getPackageManager();//获取包管理器
        List<PackageInfo> packageInfos = pManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);//获取安装的应用集合

        List<TrafficInfo> trafficInfos = new ArrayList<>();
        // A package gets an entry only if its requested permissions include INTERNET; a null or
        // empty permission array skips it.
        for (PackageInfo packageInfo : packageInfos) {

            String[] strings = packageInfo.requestedPermissions;//仅仅获取安装了网络权限的应用
            if (strings!=null && strings.length>0 ){
                for (String str : strings) {
                    if(Manifest.permission.INTERNET.equals(str)){
                        TrafficInfo traffic = new TrafficInfo();
                        traffic.setPackname(packageInfo.packageName);
                        traffic.setIcon(packageInfo.applicationInfo.loadIcon(pManager));
                        traffic.setAppname(packageInfo.applicationInfo.loadLabel(pManager).toString());

                        int uid = packageInfo.applicationInfo.uid;
                        // Logging only; it does not change which entries are added.
                        if(packageInfo.packageName.contains("selterel")){
                            Log.i("LCHD", "通过权限的方式  " + packageInfo.packageName + "  " + uid);
                        }
                        traffic.setRx(TrafficStats.getUidRxBytes(uid));
                        traffic.setTx(TrafficStats.getUidTxBytes(uid));
                        trafficInfos.add(traffic);
                        // break ends the permission scan at the first match, so a package yields
                        // at most one TrafficInfo even if INTERNET is listed twice.
                        break;
                    }
                }
            }
        }
        return trafficInfos;
    }

    //汇总 rmnet0 上所有匹配行的收发字节数
    public static float getliulianggprs(String PID) throws IOException {
        // grep matches PID as a substring anywhere on a line, so any line whose fields contain
        // those digits and rmnet0 is summed.
        String cmd="adb shell cat /proc/net/xt_qtaguid/stats | grep " + PID + " |grep rmnet0";
        Process process=Runtime.getRuntime().exec(cmd);
        InputStream in=process.getInputStream();
        InputStreamReader isr=new InputStreamReader(in);
        BufferedReader reader=new BufferedReader(isr);
        try {
            String temp;
            float allsize= 0;
            while((temp=reader.readLine())!=null){
                // Each line is split on single spaces and fields 5 and 7 are added; for example,
                // 1200 and 800 add 2000. A line with fewer fields or a value above
                // Integer.MAX_VALUE throws to the caller, and float sums past 16,777,216 lose
                // precision.
                allsize+=Integer.parseInt(temp.split(" ")[5]);
                allsize+=Integer.parseInt(temp.split(" ")[7]);
            }
            return allsize;
        } finally {
            // The process is destroyed and the reader closed whether the loop ends normally or
            // throws.
            process.destroy();
            reader.close();
        }
    }

    //汇总 wlan0 上所有匹配行的收发字节数
    public static float getliuliangwifi(String PID) throws IOException {
        String cmd="adb shell cat /proc/net/xt_qtaguid/stats |grep " + PID + " |grep wlan0";
        Process process=Runtime.getRuntime().exec(cmd);
        InputStream in=process.getInputStream();
        InputStreamReader isr=new InputStreamReader(in);
        BufferedReader reader=new BufferedReader(isr);
        try {
            String temp;
            float allsize= 0;
            while((temp=reader.readLine())!=null){
                // Parsing matches getliulianggprs field for field; only the interface filter
                // differs.
                allsize+=Integer.parseInt(temp.split(" ")[5]);
                allsize+=Integer.parseInt(temp.split(" ")[7]);
            }
            return allsize;
        } finally {
            process.destroy();
            reader.close();
        }
    }

    public static ArrayList<String> getpackage() throws Exception {
        String cmd="adb shell pm list packages -3";
        Process process=Runtime.getRuntime().exec(cmd);
        InputStream in=process.getInputStream();
        InputStreamReader isr=new InputStreamReader(in);
        BufferedReader reader=new BufferedReader(isr);
        try {
            String temp;
            ArrayList<String> list = new ArrayList<>();
            // Trimming then splitting on ':' keeps the text after the first colon; for example,
            // "package:com.example.app" gives "com.example.app". A line without ':' throws
            // ArrayIndexOutOfBoundsException to the caller.
            while((temp=reader.readLine())!=null){
                //获取所有第三方应用包名
                list.add(temp.trim().split(":")[1]);
            }
            Log.i("LCHD","......list size = " + list.size());
            return list;
        } finally {
            process.destroy();
            reader.close();
        }
    }
    //获取UID
    public static String getuid(String packagename) throws Exception {
        String cmd="adb shell dumpsys package " + packagename + " |grep userId";
        Process process=Runtime.getRuntime().exec(cmd);
        InputStream in=process.getInputStream();
        InputStreamReader isr=new InputStreamReader(in);
        BufferedReader reader=new BufferedReader(isr);
        try {
            // Only the first output line is used, taking the text after the first '=' up to the
            // next space; for example, "userId=10123 gids=[3003]" gives "10123". With no output,
            // readLine returns null and a NullPointerException reaches the caller.
            return reader.readLine().split("=")[1].split(" ")[0];
        } finally {
            process.destroy();
            reader.close();
        }
    }
}
