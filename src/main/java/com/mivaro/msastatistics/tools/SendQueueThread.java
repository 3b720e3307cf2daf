/*
 * Retries queued uploads. "sendQueueMonitor" holds a comma-separated list of cache keys, and each
 * key maps to "sessionId!@!data". Entries that upload are removed from the cache. The list is then
 * rewritten to keep the failed ids plus any ids appended while the thread ran.
 */
package com.mivaro.msastatistics.tools;

import java.util.ArrayList;

public final class SendQueueThread extends Thread {

	public final StatisticsService service;

	public SendQueueThread(StatisticsService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String[] encryptIDs = service.cacheStore.getValue("sendQueueMonitor").split(",");
		
		int i = encryptIDs.length;
		String[] sendResults = new String[i];
		
		for (int j = 0; j < encryptIDs.length; j++) {
			String data = service.cacheStore.getValue(encryptIDs[j]);
			
			// Empty entries count as sent, so an empty queue, which splits into one "", is simply
			// cleared.
			if (data != null && !data.equals("")) {
				String encryptSessionId = data.split("!@!")[0];
				String sessionData = "";
				
				// split drops trailing empty parts, so "id!@!" yields one part and an empty
				// payload.
				if (data.split("!@!").length != 1) {
					sessionData = data.split("!@!")[1];
				}
				
				boolean result = StatisticsService.getDataSender(service).uploadQueued(encryptSessionId,
						sessionData, StatisticsService.getUrl(service));

				if (result) {
					sendResults[j] = "true";
					service.cacheStore.remove(encryptIDs[j]);
				} else {
					sendResults[j] = "false";
				}
			} else {
				sendResults[j] = "true";
			}
		}

		// 保留发送失败的以及发送期间新加入的id
		String[] currentIds = service.cacheStore.getValue("sendQueueMonitor").split(",");
		ArrayList<String> arrayList = new ArrayList<String>();

		// Relies on ids only ever being appended: with "a,b,c" sent as true, false, true and "d"
		// added meanwhile, "a,b,c,d" keeps "b,d".
		for (int k = 0; k < currentIds.length; k++) {
			if (k < i) {
				if (sendResults[k].equals("false")) {
					arrayList.add(currentIds[k]);
				}
			} else {
				arrayList.add(currentIds[k]);
			}
		}

		StringBuffer stringBuffer = new StringBuffer(100);

		for (int k = 0; k < arrayList.size(); k++) {
			stringBuffer.append(',');
			stringBuffer.append(arrayList.get(k));
		}

		String str = stringBuffer.toString();

		// Drops the leading comma added before the first id.
		if (str.length() != 0) {
			str = str.substring(1);
		}

		service.cacheStore.overwrite(
				"sendQueueMonitor", str);
	}
}
