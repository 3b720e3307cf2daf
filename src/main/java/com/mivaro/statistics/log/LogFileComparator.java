/*
 * Orders log files by comparing the first 17 characters of their names as strings, so names with a
 * timestamp prefix of that length sort oldest first.
 */
package com.mivaro.statistics.log;

import java.io.File;
import java.util.Comparator;

public final class LogFileComparator implements Comparator {

    @Override
    public final int compare(Object comparator1, Object comparator2) {
        File o1 = (File) comparator1;
        File o2 = (File) comparator2;
        String time1 = o1.getName().substring(0, 17);
        String time2 = o2.getName().substring(0, 17);
        return time1.compareTo(time2);
    }
}
