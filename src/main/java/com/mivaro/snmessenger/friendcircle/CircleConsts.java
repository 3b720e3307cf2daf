/*
 * Request and result codes shared by the circle screens, plus regular expressions for @-mentions
 * and #topics.
 */
package com.mivaro.snmessenger.friendcircle;

public interface CircleConsts {

	int REQUEST_PIC_FROM_CAMERA = 3;

	int REQUEST_PIC_FROM_GALLARY = 4;

	int REQUEST_CANCLE_SEND_DYNAMIC_STATE = 5;

	int LOCATE_CODE = 7;

	int SELECT_FRIENDS_TO_NOTIFY = 3005;

	int RESULTCODE_NOTIFY_SOMEONE = 3006;

	String PATTERN_AT_NAME_SPACE = "@(.*?)  ";

	String PATTERN_PRE_TOPIC_SFX = "#(.*?)#";
	
	int REQUEST_NOTIFY_SOMEONE = 10002;
	
	int REQUEST_INSERT_TOPIC = 10003;
}
