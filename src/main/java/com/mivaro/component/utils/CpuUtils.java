/*
 * Measures overall CPU usage by reading the aggregate first line of /proc/stat twice, one second
 * apart, and turning the change in its counters into a busy percentage, blocking the calling
 * thread for that second.
 */
package com.mivaro.component.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtils {
    //总CPU使用率
    public static float getAllCpuUsage() {
        float cpuAll = 0.0f;
        //第一次采样时间  和 空闲时间
        long totalCpuTime1 = 0, freeCpuTime1 = 0;
        //第二次采样时间  和 空闲时间
        long totalCpuTime2 = 0, freeCpuTime2 = 0;

        BufferedReader br = null;

        try {
                //分别读取两次  记得休眠1秒
            br = new BufferedReader(new FileReader("/proc/stat"));
            String load = br.readLine();
            // The "cpu" label is followed by two spaces, so splitting on single spaces leaves an
            // empty toks[1], and the seven summed counters sit at toks[2] to toks[8].
            String[] toks = load.split(" ");

            totalCpuTime1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                            + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                            + Long.parseLong(toks[8]);
            freeCpuTime1 = Long.parseLong(toks[5]);

            br.close();

            // The result is the average over this one-second gap.
            Thread.sleep(1000);

            br = new BufferedReader(new FileReader("/proc/stat"));
            load = br.readLine();
            toks = load.split(" ");

            totalCpuTime2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                            + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                            + Long.parseLong(toks[8]);
            freeCpuTime2 = Long.parseLong(toks[5]);

            br.close();
            //总的时间差
            long totalCpuTime = totalCpuTime2 - totalCpuTime1;
            //消耗的时间差
            long totalCpuBusy = totalCpuTime - (freeCpuTime2 - freeCpuTime1);

            //百分占比  即使用率
            cpuAll = (float) totalCpuBusy / totalCpuTime * 100F;
            // With a total delta of 400 and a free delta of 300, busy is 100 and 25.0 is logged
            // and returned; a zero total delta makes the float division NaN.
            Log.i("LCHD", "CPU总使用率: " + cpuAll);

        } catch (Exception ex) {
            // Parse failures and an interrupted sleep end here, and the initial 0 is returned.
            ex.printStackTrace();
        } finally {
            // Closes the reader if an exception skipped the explicit close; closing an already
            // closed reader has no effect.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuAll;
    }
}
