package com.mivaro.mobile.epa.NetworkKits.net;

public final class R {

	public static final class string {

		public static final int generic_server_error = 0x7f110845;

		public static final int network_response_parse_error = 0x7f110d59;
		public static final int click_refresh = 0x7f11037b;
		public static final int app_name = 0x7f11016b;
		public static final int no_internet = 0x7f110dc4;
		public static final int no_network = 0x7f110dd7;
		public static final int slow_network_speed = 0x7f111690;
		
		public static final int networkerror = 0x7f110d63;
		public static final int netWorkTimeOut = 0x7f110d34;

		private string() {
		}
	}
}
