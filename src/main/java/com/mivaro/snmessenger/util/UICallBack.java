/*
 * Loader callback that switches rectangle drawing on a CircleView: off before loading and on
 * failure, on once a bitmap finishes.
 */
package com.mivaro.snmessenger.util;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;

class UICallBack implements UiLoadEventCallback{
		/**
		 * 用来表示读取进度条的控件
		 */
	    private CircleView targetView;
	    
	    /**
	     * 这里暴露 一个 targetView 的构造参数
	     * @param targetView
	     */
	    public UICallBack(CircleView targetView){
	        this.targetView = targetView;
	    }
	    
	    @Override
	    public void onPreLoad(String imgPath) {
	        targetView.setDrawRectangle(false);
	    }
	    
	    /**
	     * Start and progress events leave the view unchanged.
	     */
	    @Override
	    public void onLoadStarted(String imgPath) {
	    	
	    }
	    
	    @Override
	    public void onLoading(String imgPath, long total, long current) {
	    	
	    }

	    @Override
	    public void onLoadBitmapCompleted(String imgPath) {
	    	 targetView.setDrawRectangle(true);
	    }

	    /**
	     * Gif completion leaves the rectangle flag as onPreLoad set it, which is off.
	     */
	    @Override
	    public void onLoadGifCompleted(String imgPath) {
	    }

	    @Override
	    public void onLoadFailed(String imgPath) {
	        targetView.setDrawRectangle(false);
	    }
}
