package com.mivaro.oneplayer.commonutils.control.model;

/** Timings of the steps before the main video starts (ms). */
public class StatisticsStartPlay {
    /** Play service request. */
    public long playResponseConsuming;
    /** Parsing of the play service answer. */
    public long playInfoAnalyzedConsuming;
    /** Streaming SDK until the play address was ready. */
    public long sdk_streamingConsuming;
}
