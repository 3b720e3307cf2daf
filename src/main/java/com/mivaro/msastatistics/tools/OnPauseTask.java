/*
 * Records the end of an active session when run after onPause. It stamps the end time, appends
 * "start|end" to the "time_data" cache entry, and asks the service to send data with mode 2.
 */
package com.mivaro.msastatistics.tools;

/**
 * 在onPause时保存本次活跃时间并发送统计数据
 * 
 */
public final class OnPauseTask implements Runnable {
	public final StatisticsService service;

	public OnPauseTask(StatisticsService service) {
		this.service = service;
	}

	/**
	 * 异步执行保存统计信息的代码
	 */
	@Override
	public final void run() {
		try {
			// Nothing is recorded while isFirstResume returns true or when isAppInForeground
			// returns false.
			if ((StatisticsService.isFirstResume(service))
					|| (!StatisticsService
							.isAppInForeground(service.context))) {
				return;
			}

			StatisticsService.resetFirstResume(service);

			StatisticsService.setSessionEndTime(service,
					TimeStamp.currentTimestamp());

			StatisticsService.setLastResumeTime(service,
					System.currentTimeMillis());

			// Each entry is two 17-digit timestamps joined by "|"; appendValue separates
			// successive entries with "#@#".
			StringBuffer saveText = new StringBuffer(50);
			saveText.append(StatisticsService.getSessionStartTime(service));
			saveText.append("|");
			saveText.append(StatisticsService.getSessionEndTime(service));

			// 保存“本次的启动时间|离开的时间”到本地缓存
			service.cacheStore.appendValue(
					"time_data", saveText.toString());

			StatisticsLog
					.debug("---onPause called---activeStartTime="
							+ StatisticsService.getSessionStartTime(service)
							+ ", activeEndTime="
							+ StatisticsService.getSessionEndTime(service));

			service.sendData(2);

		} catch (Exception e) {
			// Any failure is only logged, so this task never throws to its caller.
			StatisticsLog.debug("--onPause--Runnable--exception");
		}
	}
}
