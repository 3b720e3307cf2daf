package com.mivaro.component.single.cpu;

import java.io.BufferedReader;
import java.io.FileReader;

/** Raw CPU counters from /proc. */
public final class CpuUtils {
    private CpuUtils() {
    }

    /** [pid, utime, stime, cutime, cstime] of a process from /proc/<pid>/stat; null when unreadable. */
    public static String[] getProcessCpuAction(int pid) {
        String line = readFirstLine("/proc/" + pid + "/stat");
        if (line == null) {
            return null;
        }
        // The command name (field 2) is in parentheses and may hold spaces.
        int close = line.lastIndexOf(')');
        String[] rest = line.substring(close + 2).split(" ");
        // rest[0] is field 3 (state), so utime (field 14) is rest[11].
        if (rest.length < 15) {
            return null;
        }
        return new String[]{String.valueOf(pid), rest[11], rest[12], rest[13], rest[14]};
    }

    /** The tokens of /proc/stat's first line ("cpu", "", user, nice, system, idle, ...); null when unreadable. */
    public static String[] getCpuAction() {
        String line = readFirstLine("/proc/stat");
        return line == null ? null : line.split(" ");
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 1024);
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
