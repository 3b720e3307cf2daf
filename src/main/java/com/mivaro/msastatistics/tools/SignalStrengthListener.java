/*
 * Keeps StatisticsService.defaultSourceTag set to the latest signal strength, as text, each time
 * the telephony stack reports a change.
 */
package com.mivaro.msastatistics.tools;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 
 * 获取网络信号工具类
 * 
 */
public final class SignalStrengthListener extends PhoneStateListener {

	public final StatisticsService service;

	public SignalStrengthListener(StatisticsService statisticsService) {
		this.service = statisticsService;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		// GSM readings use getGsmSignalStrength; otherwise the service's provider mark chooses the
		// reading: 1 uses the GSM strength, 2 CDMA dBm, 3 EVDO dBm, and any other value the GSM
		// strength.
		StatisticsService.defaultSourceTag = (signalStrength.isGsm() ? new StringBuilder()
				.append(signalStrength.getGsmSignalStrength()) : StatisticsService
				.getProviderMark(this.service) == 1 ? new StringBuilder()
				.append(signalStrength.getGsmSignalStrength())
				: StatisticsService.getProviderMark(this.service) == 2 ? new StringBuilder()
						.append(signalStrength.getCdmaDbm())
						: StatisticsService.getProviderMark(this.service) == 3 ? new StringBuilder()
								.append(signalStrength.getEvdoDbm())
								: new StringBuilder().append(signalStrength
										.getGsmSignalStrength()))
				.toString();
	}
}
