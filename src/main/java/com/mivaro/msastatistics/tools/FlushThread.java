/*
 * Runs the service's flushData on its own thread, so the caller that starts it does not wait for
 * the flush.
 */
package com.mivaro.msastatistics.tools;

//flush数据线程
public final class FlushThread extends Thread {
	public final StatisticsService service;

	public FlushThread(StatisticsService statisticsService) {
		this.service = statisticsService;
	}

	/**
	 * 刷新当前缓存的统计数据
	 */
	@Override
	public final void run() {
		service.flushData();
	}
}
