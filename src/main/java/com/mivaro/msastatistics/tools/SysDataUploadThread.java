/*
 * Uploads the service's session data to its URL on a background thread and logs whether the upload
 * succeeded.
 */
package com.mivaro.msastatistics.tools;

//上传系统信息
public final class SysDataUploadThread extends Thread {
	public final StatisticsService service;

	public SysDataUploadThread(StatisticsService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// The upload runs even when logging is disabled, because the argument is built before
		// debug checks enabled.
		StatisticsLog.debug("appstart---BS sysdata upload success="
				+ StatisticsService.getDataSender(this.service).upload(
						StatisticsService.getSessionData(this.service),
						StatisticsService.getUrl(this.service)));
	}
}
