/*
 * Holds one payload-free event whose toString returns its TAG constant.
 */
package com.mivaro.logic.events;

public class VoipEvents {
	
	/**
	 * 修改VoIP通话记录事件
	 *
	 */
	public static class ModifyVoipRecordsEvent implements IBaseEvent {

		public static final String TAG = "ModifyVoipRecordsEvent";

		@Override
		public String toString() {
			return TAG;
		}
		
	}
}
