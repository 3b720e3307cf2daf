/*
 * Small device helpers: running a shell command and collecting its standard output, checking
 * whether one fixed package is installed, and reading the mobile signal strength. exec feeds the
 * command to a fresh sh process and drains its output through repeated readStream calls until one
 * returns an empty string. The other two methods query PackageManager and TelephonyManager
 * directly and share no state with exec.
 */
package com.mivaro.mobile.epa.report.util.fenshen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;

public class SystemUtil {

    /**
     * Reads 512-byte chunks, continuing only while a read fills the whole buffer; a short read,
     * end of stream or an error ends the call and returns the text gathered so far. Null input
     * gives an empty string.
     */
    public static String readStream(BufferedInputStream bis) {
        if (bis == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();
        int readLen;
        try {
            do {
                readLen = bis.read(buffer);
                if (readLen > 0) {
                    sb.append(new String(buffer, 0, readLen));
                }
            } while (readLen >= 512);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Execute a shell command
     *
     * @param cmd command
     * @return the output of the command
     */
    public static String exec(String cmd) {
        if (cmd == null) {
            return null;
        }

        Process ps = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            // The command is sent on the shell's standard input followed by a newline; closing
            // that stream right after lets the shell see end of input and exit once the command
            // finishes.
            ps = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(ps.getOutputStream());
            bis = new BufferedInputStream(ps.getInputStream());
            bos.write(cmd.getBytes());
            bos.write('\n');
            bos.flush();
            bos.close();
            StringBuilder out = new StringBuilder();
            String chunk;
            // readStream can stop after a short read, so it is called again until it yields
            // nothing; standard error is never read.
            while (!(chunk = readStream(bis)).isEmpty()) {
                out.append(chunk);
            }
            // waitFor runs only after the output is drained. Any exception gives null, and the
            // finally block closes any opened streams and destroys the process.
            ps.waitFor();
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ps != null) {
                ps.destroy();
            }
        }

        return null;
    }

    /**
     * 判断手机里是否安装了指定的app
     *
     * @return 0:手机里没有该app 1:手机里有该app
     */
    public static int checkAppInstalled(Context context) {
        if (context == null) {
            return 0;
        }
        // Scans the full installed list for one fixed package name; a null context or no match
        // gives 0.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                if ("com.mivaro.mobile.ebuy".equals(packageInfoList.get(i).packageName)){
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 获取手机Mobile信号强度
     * @param context
     * @return 信号强度值，获取失败均返回-1
     */
    public static int getMobileDbm(Context context) {
        // The context must be non-null here. Below API 17, or when no cell info is available, the
        // result stays -1.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int dbm = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (cellInfoList != null) {
                // Each recognized cell overwrites dbm, so the last GSM, CDMA, WCDMA or LTE entry
                // in the list decides the result; WCDMA entries count only on API 18 and above.
                for (final CellInfo info : cellInfoList) {
                    //遍历所有CellInfo 获取信号强度

                    if (info instanceof CellInfoGsm) {
                        final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                        dbm = gsm.getDbm();
                    } else if (info instanceof CellInfoCdma) {
                        final CellSignalStrengthCdma cdma =
                                ((CellInfoCdma) info).getCellSignalStrength();
                        dbm = cdma.getDbm();
                    } else if (info instanceof CellInfoWcdma) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            final CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) info).getCellSignalStrength();
                            dbm = wcdma.getDbm();
                        }
                    } else if (info instanceof CellInfoLte) {
                        final CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                        dbm = lte.getDbm();
                    }
                }
            }
        }


        return dbm;
    }
}
