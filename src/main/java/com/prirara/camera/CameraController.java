/*
 * 相机线程封装：CameraController starts a HandlerThread, binds a CameraHandler to its looper, and turns
 * most public calls into Messages posted to that handler, so camera work runs off the caller's
 * thread in posting order. Most calls return at once. setupCamera and relesaeCamera block on
 * waitForNotify until the handler side signals. Getters, setCameraIndex, the callback setters and
 * zoom go straight to the handler on the caller's thread without a message. release posts
 * stop-preview and release, waits, then ends the looper thread.
 */
package com.prirara.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prirara.utils.IEvent;

/**
 * 相机控制接口，将操作转发到相机线程处理
 * */

public class CameraController {
	private CameraHandler mCameraHandler;
	private HandlerThread mHandlerThread = new HandlerThread("CameraHandler");
	
	public CameraController(Context context) {
		// The thread must be started before getLooper, which waits until the looper exists; the
		// handler built on that looper runs every posted message on this thread.
		mHandlerThread.start();
		mCameraHandler = new CameraHandler(mHandlerThread.getLooper(), context);
	}
	
	/**
	 * 闪光灯开关设置
	 * @param open True 打开闪光灯, false:关闭闪光灯
	 */
	public void flashlightControl(boolean open) {
		Message msg = Message.obtain();
		msg.what = CameraControlMessage.MSG_FLASHLIGHT;
		msg.arg1 = open ? 0 : 1;//0:打开, 1:关闭
		mCameraHandler.sendMessage(msg);
	}
	
	/**
	 * 设置当前是前置还是后置
	 * @param cameraIndex 0:back, 1:front
	 */
	public void setCameraIndex(int cameraIndex) {
		mCameraHandler.setCameraIndex(cameraIndex);
	}
	
	/**
	 * 初始化相机
	 */
	public void initCamera(SurfaceTexture tex) {
		// obtainMessage ties the message to this handler and carries the SurfaceTexture in obj.
		mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraControlMessage.MSG_INIT, tex));
	}
	
	public void initCameraUnderAPI19(int w, int h, SurfaceHolder surfaceHolder) {
		Message msg = Message.obtain();
		msg.what = CameraControlMessage.MSG_INIT_UNDER_API19;
		msg.arg1 = w;
		msg.arg2 = h;
		msg.obj = surfaceHolder;
		mCameraHandler.sendMessage(msg);
	}
	
	public void releaseCameraUnderAPI19() {
		// Queued in this order so the preview stops before the camera is released; unlike
		// relesaeCamera, this returns without waiting.
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_PREVIEW_STOP);
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_RELEASE);
	}
	
	/**
	 * 配置相机并等待打开结果
	 * @return 相机是否已打开
	 */
	public boolean setupCamera(int previewWidth, int previewHeight, int expectedWidth, int expectedHeight) {
		Message msg = Message.obtain();
		msg.what = CameraControlMessage.MSG_SETUP;
		msg.arg1 = previewWidth;
		msg.arg2 = previewHeight;
		// arg1 and arg2 already hold the preview size, so the expected size goes in a Bundle whose
		// key names the handler has to read back exactly.
		Bundle bundle = new Bundle();
		bundle.putInt("expectedWidth", expectedWidth);
		bundle.putInt("expectedHeight", expectedHeight);
		msg.setData(bundle);
		mCameraHandler.sendMessage(msg);
		// The value read next is the handler's open state after this wait, so the caller sees the
		// outcome of MSG_SETUP rather than the state before it.
		mCameraHandler.waitForNotify();
		return mCameraHandler.IsCameraOpened();
	}
	
	/**
	 * 停止相机
	 */
	public void stopCamera() {
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_STOP);
	}
	
	/**
	 * 恢复相机
	 */
	public void resumeCamera() {
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_RESUME);
	}
	
	/**
	 * 停止预览
	 */
	public void stopCameraPreview() {
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_PREVIEW_STOP);
	}
	
	/**
	 * 切换摄像头(前/后)
	 */
	public void switchCamera() {
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_SWITCH);
	}
	
	/**
	 * 释放相机
	 */
	public void relesaeCamera() {
		mCameraHandler.sendEmptyMessage(CameraControlMessage.MSG_RELEASE);
		mCameraHandler.waitForNotify();
	}
	
	/**
	 * 释放相机资源，退出线程
	 */
	public void release() {
		stopCameraPreview();
		relesaeCamera();
		// On API 18 and above, quitSafely lets messages already queued run before the looper
		// stops. Older levels lack it, so the handler's own release runs first and quit then drops
		// anything still pending.
		if (Build.VERSION.SDK_INT > 17)
			mHandlerThread.quitSafely();
		else {
			mCameraHandler.release();
			mHandlerThread.quit();
		}
	}
	
	/**
	 * 手动聚焦
	 */
	public void touchToFocus(int x, int y, int w, int h) {
		Message msg = Message.obtain();
		msg.what = CameraControlMessage.MSG_FOCUS;
		Bundle bundle = new Bundle();
		bundle.putInt("xpos", x);
		// CameraGLSurfaceView passes its own width and height as w and h alongside the touch
		// point.
		bundle.putInt("ypos", y);
		bundle.putInt("w", w);
		bundle.putInt("h", h);
		msg.setData(bundle);
		mCameraHandler.sendMessage(msg);
	}
	
	/**
	 * 设置预览回调函数
	 */
	public void setPreviewCallback(Camera.PreviewCallback callBack) {
		Message msg = Message.obtain();
		msg.what = CameraControlMessage.MSG_PREVIEW_SETCB;
		msg.obj = callBack;
		mCameraHandler.sendMessage(msg);
	}
	
	public void setCameraEventCallBack2(ICameraEvent event) {
		mCameraHandler.setCameraEventCallBack2(event);
	}
	
	public void setCameraEventCallBack(IEvent event) {
		mCameraHandler.setCameraEventCallBack(event);
	}
	
	/**
	 * These getters read the handler directly on the calling thread, so they are not ordered after
	 * messages still in the queue.
	 */
	public int getCameraIndex() {
		return mCameraHandler.getCameraIndex();
	}
	
	public int getPreviewWidth() {
		return mCameraHandler.getPreviewWidth();
	}
	
	public int getPreviewHeight() {
		return mCameraHandler.getPreviewHeight();
	}
	
	public int getMaxZoom() {
		// -1 is the value returned when no handler exists.
		if (mCameraHandler != null)
			return mCameraHandler.getMaxZoom();
		else
			return -1;
	}
	
	public void handleZoom( int scaleFactor) {
		if (mCameraHandler != null)
			mCameraHandler.handleZoom(scaleFactor);
	}

	public int getCameraOrientation() {
		return mCameraHandler.getCameraOrientation();
	}
}
