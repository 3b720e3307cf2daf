/*
 * Runs the system ping binary with five echo requests against a host and returns its output as
 * text. The code checks the exit status first, then reads standard output and then standard error.
 * Failures are reported as a message in the returned text rather than thrown.
 */
package com.mivaro.dialtest.f;

import android.util.Log;

import com.mivaro.dialtest.g.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

/**
 * ping工具
 */

public class NetPingUtil {

    /**
     * ping.
     * @param httpUrl ping的主机
     * @return ping结果
     */
    public static String ping(String httpUrl){
        StringBuilder pr = new StringBuilder();
        Process p = null;
        BufferedReader reader = null;
        BufferedReader errorreader = null;
        try {
            // String.valueOf turns a null argument into the text null, so a null host is pinged
            // under that name instead of throwing.
            String host = String.valueOf(httpUrl).trim();
            // Rejecting empty hosts and those starting with a dash keeps the value from being read
            // as a ping option. It is passed as its own argument array element, so no shell parses
            // it.
            if (host.isEmpty() || host.startsWith("-")) {
                throw new UnknownHostException(host);
            }
            String[] cmd = {"/system/bin/ping", "-c", "5", host};
            p = Runtime.getRuntime().exec(cmd);
            // waitFor blocks until ping has finished all five requests. Any non-zero exit adds a
            // failure line, and the output is still appended after it.
            int status = p.waitFor();
            if (status != 0) {
                pr.append("Ping Fail: Host unreachable").append("\n");
            }
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            errorreader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String str;
            while((str=reader.readLine())!=null)
            {
                pr.append(str).append("\n");
            }
            while((str=errorreader.readLine())!=null)
            {
                pr.append(str).append("\n");
            }
        } catch (UnknownHostException e) {
            pr.append("Ping Fail: Unknown Host");//未知主机
        } catch (IOException e) {
            pr.append("Ping Fail: IOException");
        } catch (InterruptedException e) {
            pr.append("Ping Fail: InterruptedException");
        } finally {
            try
            {
                if(reader != null){
                    reader.close();
                }
                if(errorreader != null){
                    errorreader.close();
                }
            }catch(IOException e)
            {
                LogUtil.debug("NetPingUtil", "netcheck ping close reader failure," + Log.getStackTraceString(e));
            }
            // destroy ends the process even when reading stopped partway through.
            if(p != null) {
                p.destroy();
            }
        }
        return pr.toString();
    }
}
