/*
 * Runs a network diagnosis for one host on a worker thread and streams a growing text report to
 * the caller's Handler. It first sends the device network summary, then starts a shell and writes
 * a four-packet ping and a traceroute against the resolved address. Next it tells the Handler
 * whether the shell exited with status 0 (message 1001) or not (1002). It then reads the output
 * line by line, resending the whole report as message 100 after each line, and ends with stderr
 * text and a DNS listing. Streams and the process are released in the finally block.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.setting.NetworkCheckActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 描述：网络检查
 * 
 */
public class NetworkCheckRunnable extends BusinessRunnable {
    private static final String TAG = NetworkCheckRunnable.class.getSimpleName();
    private Handler mHandler;
    private Context mContext;
    private String mIpAddress;
    private static final String COMMAND_SH = "sh";
    private static final String COMMAND_EXIT = "exit\n";
    private static final String COMMAND_LINE_END = "\n";

    public NetworkCheckRunnable(Context context, Handler handler, String ipAddress) {
        mHandler = handler;
        mContext = context;
        mIpAddress = ipAddress;
    }

    @Override
    public void run() {
        Process process = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuffer sb = new StringBuffer();
        // The app's private files directory is where the traceroute program is looked up when the
        // command is built below.
        String fileDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
        sb.append(NetworkCheckActivity.getNetInfo(mContext));
        // The network summary is sent before any command runs, so the screen shows something even
        // if the host lookup or the shell fails.
        sendResultMessage(sb.toString());
        try {
            process = Runtime.getRuntime().exec(COMMAND_SH);
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            // Resolving the host here means an UnknownHostException, which is an IOException,
            // skips all the commands. In that case only the summary reaches the Handler, with no
            // 1001 or 1002.
            InetAddress address = InetAddress.getByName(mIpAddress);
            String pingStr = "/system/bin/ping -c 4 " + address.getHostAddress();
            StringBuilder traceCommand = new StringBuilder();
            // Builds a command like "./<filesDir>/traceroute -n -q 1 <ip>", which asks for numeric
            // hop addresses and one probe per hop.
            traceCommand.append(".").append(fileDir).append("/").append("traceroute").append(" ").append("-n").append(" ").append("-q").append(" ").append("1").append(" ").append(address.getHostAddress());
            String[] command = new String[2];
            command[0] = pingStr;
            command[1] = traceCommand.toString();
            for (String tmpCmd : command) {
                if (null != tmpCmd) {
                    dataOutputStream.write(tmpCmd.getBytes());
                    dataOutputStream.writeBytes(COMMAND_LINE_END);
                    dataOutputStream.flush();
                }
            }
            // Writing exit makes the shell end after the two commands, without which waitFor would
            // block forever. The shell's exit status is then that of the last command, the
            // traceroute.
            dataOutputStream.writeBytes(COMMAND_EXIT);
            dataOutputStream.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                mHandler.sendEmptyMessage(1001);
            } else {
                mHandler.sendEmptyMessage(1002);
            }
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Each line is appended to the shared buffer and the full text is resent, so every
            // message 100 carries the complete report so far rather than just the new line.
            while ((line = successResult.readLine()) != null) {
                // the traceroute output follows the ping output
                if (line.contains("traceroute")) {
                    sb.append("\r\n--- Ping end ---");
                    sb.append("\r\n\r\n");
                }
                sb.append("\r\n").append(line);
                sendResultMessage(sb.toString());
            }
            // Stderr is read only after stdout is exhausted, and its lines are not sent until the
            // final message below.
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while ((line = errorResult.readLine()) != null) {
                sb.append("\r\n").append(line);
            }
            sb.append("\r\n--- Trace end ---");
            // The DNS section uses the original host string, not the resolved address, so every
            // address the name maps to is listed.
            sb.append("\r\n\r\n\r\n").append("DNS records for(").append(mIpAddress).append(")")
                    .append(getInetAddress(mIpAddress));
            sb.append("\r\n--- DNS end ---");
            sendResultMessage(sb.toString());
        } catch (IOException e) {
            LogX.e(TAG, e);
        } catch (InterruptedException e) {
            LogX.e(TAG, e);
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Lists every address the name resolves to as "\r\nDNS<index>:<address>". For example, two
     * results give "\r\nDNS0:a\r\nDNS1:b". On a lookup failure it returns whatever was built,
     * which is an empty string.
     */
    private String getInetAddress(String hostName) {
        StringBuffer sb = new StringBuffer();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            int index = 0;
            if (null != addresses) {
                for (InetAddress a : addresses) {
                    sb.append("\r\n").append("DNS").append(index).append(":").append(a.getHostAddress());
                    index++;
                }
            }
        } catch (UnknownHostException e) {
            LogX.e(TAG, e);
        }
        return sb.toString();
    }

    /**
     * Every progress update uses what = 100 with the report text as obj.
     */
    private void sendResultMessage(String msgStr) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = msgStr;
        mHandler.sendMessage(msg);
    }
}
