/*
 * Turns a list of frame timestamps in nanoseconds into a frame-rate result. getDroppedSet walks
 * consecutive timestamps and records, for each gap longer than one refresh interval, how many
 * intervals that gap spans. calculateMetric then measures the span from the first to the last
 * timestamp, turns it into an expected frame count, subtracts the dropped total to get fps, and
 * rates smoothness by the share of gaps spanning two or more intervals.
 */
package com.mivaro.component.single.fps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Calculation {

    public static long toFrameCount(long timeInNs, FPSConfig config) {
        long diffInMs = TimeUnit.MILLISECONDS.convert(timeInNs, TimeUnit.NANOSECONDS);
        // The millisecond count is divided by the float interval and rounded: 1000 ms / 16.6 =
        // 60.24, which gives 60.
        return Math.round(diffInMs / config.refreshIntervalMs);
    }

    public static FPSResult calculateMetric(FPSConfig config, List<Long> timeSet, List<Integer> droppedSet) {
        // timeSet must hold at least one entry; a single entry gives a span of 0 and a frame count
        // of 0.
        long start = timeSet.get(0);
        long end = timeSet.get(timeSet.size() - 1);

        long diff = end - start;
        long renderCount = toFrameCount(diff, config);

        int dropped = 0;
        int drops5InARow = 0;
        for (Integer drop : droppedSet) {
            dropped += drop;
            if (drop >= 2) {
                drops5InARow += drop;
            }
        }
        // For example, a 1000 ms span gives 60 frames; with 6 dropped, fps is 60 / 60 × 54 = 54.
        float fps = config.refreshRate / (float) renderCount * (renderCount - dropped);
        float fiveDropRate = drops5InARow / (float) renderCount;

        FPSResult.Metric metric = FPSResult.Metric.GOOD;
        if (fiveDropRate >= 0.2F) {
            metric = FPSResult.Metric.BAD;
        } else if (fiveDropRate >= 0.05F) {
            metric = FPSResult.Metric.MEDIUM;
        }

        return new FPSResult(Math.round(fps), metric);
    }

    public static int droppedCount(long start, long end, float interval) {
        // The conversion truncates, so a 40.9 ms gap counts as 40 ms.
        long diffInMs = TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS);
        int rounded = Math.round(interval);
        // With the interval rounded to 17, a 40 ms gap gives 2, and gaps of 17 ms or less give 0.
        if (diffInMs > rounded) {
            return (int) (diffInMs / rounded);
        }
        return 0;
    }

    public static List<Integer> getDroppedSet(FPSConfig config, List<Long> timeSet) {
        List<Integer> droppedSet = new ArrayList<>();
        long startTime = -1;
        //使用迭代获取
        for (Long currentTime : timeSet) {
            if (startTime == -1) {
                startTime = currentTime;
                continue;
            }
            int droppedCount = droppedCount(startTime, currentTime, config.refreshIntervalMs);
            if (droppedCount > 0) {
                droppedSet.add(droppedCount);
            }
            startTime = currentTime;
        }
        return droppedSet;
    }

}
