package com.mivaro.snmessenger.session;

/**
 * 分割屏父activity的回调接口
 */
public interface SplitParentActivityCallback {
	
	/**
	 * 分割屏第一部分子activity调用          
	 */
	void onBackFromSplitScreenPart1();
	
	/**
	 * 分割屏第二部分子activity调用
	 */
	void onBackFromSplitScreenPart2();

}
