/*
 * Runs the system ping binary with five echo requests against one host and returns its output as
 * text. It waits for the process to exit and reads standard output, then standard error. The
 * finally block closes the readers and destroys the process.
 */
package com.mivaro.statistics.netcheck;

import com.mivaro.statistics.tools.CloudyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

/**
 * Ping诊断
 */
public final class PingUtils {
    public static PingUtils instance;

    public static String ping(String ipAddress) {
        String s;
        StringBuilder info = new StringBuilder();
        java.lang.Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        String command = "/system/bin/ping -c 5 " + ipAddress;

        try {
            process = Runtime.getRuntime().exec(command);
            // waitFor blocks until ping finishes; a non-zero exit code puts the failure line ahead
            // of whatever output follows.
            if (process.waitFor() != 0) {
                info.append("Ping Fail: Host unreachable\n");
            }
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            while ((s = successReader.readLine()) != null) {
                info.append(s).append("\n");
            }
            while ((s = errorReader.readLine()) != null) {
                info.append(s).append("\n");
            }
        } catch (UnknownHostException e) {
            // UnknownHostException is a subclass of IOException, so it is caught first to get its
            // own message.
            info.append("Ping Fail: Unknown Host");
        } catch (IOException e) {
            info.append("Ping Fail: IOException");
        } catch (InterruptedException e) {
            info.append("Ping Fail: InterruptedException");
        } finally {
            try {
                if (successReader != null){
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                CloudyLogger.logExceptionWithTag("netcheck ping close reader failure, ", e);
            }
            if (process != null){
                process.destroy();
            }
        }
        // Never null; empty only if ping exits with zero and prints nothing.
        return info.toString();
    }

}
