package com.mivaro.maa.stat;

/**
 * Counts of accelerated transfers since the last flush: how many came from each source kind, how
 * many files and how long they took in total.
 */
public class MaaStat {

    private static final MaaStat INSTANCE = new MaaStat();

    public int requests;
    public long fromHostTotal;
    public long fileTotal;
    public long costTotal;

    public static MaaStat getInstance() {
        return INSTANCE;
    }

    public synchronized void incrementCount(int fromHost, int totalFile, int costTime) {
        requests++;
        fromHostTotal += fromHost;
        fileTotal += totalFile;
        costTotal += costTime;
    }

    /**
     * The counts as "requests,fromHost,files,cost", then zeroed.
     */
    public synchronized String drain() {
        String result = requests + "," + fromHostTotal + "," + fileTotal + "," + costTotal;
        requests = 0;
        fromHostTotal = 0;
        fileTotal = 0;
        costTotal = 0;
        return result;
    }
}
