package com.mivaro.sastatistics.tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {
    /**
     * 执行shell命令
     *
     * @param commands      String[]，只执行第一条命令
     */
    public static ShellResult exec2(final String[] commands) {
        // Stays -1 if the shell never starts, waitFor is interrupted, or an exception is thrown
        // before it returns. Both messages stay null when the failure comes before the output is
        // read.
        int result = -1;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        Process process = null;
        BufferedReader errorReader = null;
        BufferedReader successReader = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            String command;
            // Only commands[0] is sent. A null first entry just sends exit, while an empty array
            // throws, is logged, and leaves result at -1.
            for (int i = 0; i <= 0; i++) {
                command = commands[0];
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The shell must exit for its output to end and waitFor to return.
            os.writeBytes("exit\n");
            os.flush();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // stderr is read on a thread of its own while stdout is read here, so that neither pipe
            // fills and blocks the shell; waitFor follows once both have ended.
            final BufferedReader errorLines = errorReader;
            final StringBuilder errorText = errorMsg;
            Thread errorDrain = new Thread(() -> {
                try {
                    String line;
                    while ((line = errorLines.readLine()) != null) {
                        errorText.append(line);
                    }
                } catch (IOException e) {
                    StatisticsLogger.errorWithThrowable("ShellUtils", e.getMessage(), e);
                }
            });
            errorDrain.start();
            String s;
            // Matching stdout lines are joined with no separator. "Processor : A" gives "A"; two
            // such lines, "A" and "B", give "AB".
            while ((s = successReader.readLine()) != null) {
                // keep only the values of "Processor" lines
                if (s.contains("Processor") && s.contains(":")) {
                    successMsg.append(s.substring(s.indexOf(":") + 1).trim());
                }
            }
            errorDrain.join();
            result = process.waitFor();
        } catch (Throwable e) {
            StatisticsLogger.errorWithThrowable("ShellUtils", e.getMessage(), e);
        } finally {
            // If one close throws, the later readers stay unclosed, but destroy still runs.
            try {
                if (os != null) os.close();
                if (successReader != null) successReader.close();
                if (errorReader != null) errorReader.close();
            } catch (IOException e) {
                StatisticsLogger.errorWithThrowable("ShellUtils", e.getMessage(), e);
            }
            if (process != null) process.destroy();
        }
        // result is the shell exit code, where 0 means success.
        return new ShellResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }


    /**
     * result of command
     * <ul>
     * <li>{@link ShellUtils.ShellResult#result} means result of command, 0 means normal, else means error, same to excute in linux shell</li>
     * <li>{@link ShellUtils.ShellResult#successMsg} means success message of command result</li>
     * <li>{@link ShellUtils.ShellResult#errorMsg} means error message of command result</li>
     * </ul>
     */
    public static final class ShellResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public ShellResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
