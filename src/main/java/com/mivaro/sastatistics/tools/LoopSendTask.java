/*
 * Runs once a second on the scheduler that startLoopSend creates. While the app is visible, each
 * tick queues a timing upload and counts down to the next config read. When the countdown reaches
 * zero it is refilled from the request interval, where -1 means 360 seconds, and readConfig is
 * triggered.
 */
package com.mivaro.sastatistics.tools;

public final class LoopSendTask implements Runnable {

    private final StatisticsService2 service;

    public LoopSendTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {

        // Ticks that arrive while the app is in the background neither upload nor count down.
        if (!StatisticsService2.isVisible(service)) {
            return;
        }
        // 执行定时任务
        StatisticsService2.scheduleTimingUpload(service);

        long temp = StatisticsService2.decrementRemainingSeconds(service);
        if (temp <= 0) {
            // trigger
            StatisticsLogger.info("StatisticsService", "-startLoopSend->时间到，开始请求配置");
            int interval = StatisticsService2.getConfig(service).getRequestInterval();
            if (interval == -1) {
                StatisticsService2.setRemainingSeconds(service, 360L);
            } else {
                StatisticsService2.setRemainingSeconds(service, interval);
            }

            StatisticsService2.triggerReadConfig(service);
        }
    }
}
