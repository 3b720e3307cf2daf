/*
 * Integer codes for the camera operations that CameraController puts in Message.what before
 * posting to its camera handler thread. Each code is an offset from MSG_BASE, so the fourteen
 * codes run in sequence from 1000 to 1013 with no duplicates.
 */
package com.prirara.camera;

public class CameraControlMessage {
	/**
	 * Changing MSG_BASE shifts every code together, so the sender and the receiver stay in step
	 * only while both read these constants.
	 */
	public static final int MSG_BASE = 1000;
	public static final int MSG_INIT = MSG_BASE;
	public static final int MSG_SETUP = MSG_BASE + 1;		//配置摄像头
	public static final int MSG_CONFIG = MSG_BASE + 2;
	public static final int MSG_PREVIEW_START = MSG_BASE + 3;		//开启预览
	public static final int MSG_PREVIEW_STOP = MSG_BASE + 4;		//停止预览
	public static final int MSG_SWITCH = MSG_BASE + 5;		//切换摄像头
	public static final int MSG_RELEASE = MSG_BASE + 6;		//释放摄像头
	public static final int MSG_FLASHLIGHT = MSG_BASE + 7;		//闪光灯开关
	public static final int MSG_FOCUS = MSG_BASE + 8;		//手动聚焦
	public static final int MSG_DETECT = MSG_BASE + 9;
	public static final int MSG_PREVIEW_SETCB = MSG_BASE + 10;		//设置预览回调函数
	public static final int MSG_INIT_UNDER_API19 = MSG_BASE + 11;		//API<19设置手机设备相关参数
	public static final int MSG_STOP = MSG_BASE + 12;		//摄像头停止运行
	public static final int MSG_RESUME = MSG_BASE + 13;		//摄像头恢复运行
}
