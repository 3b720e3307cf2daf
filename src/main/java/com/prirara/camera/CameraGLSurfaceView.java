/*
 * A GLSurfaceView that hosts a CameraRender and forwards lifecycle, touch and control calls to it.
 * setupSurfaceView builds the renderer, wires the event and data callbacks, sets render-when-dirty
 * mode and starts a RenderThread that calls requestRender about every 50 ms. renderBool pauses
 * those requests from surfaceDestroyed until the next surfaceCreated, while renderFlag ends the
 * thread in onDestroy. Taps go through a GestureDetector, and onListen asks the renderer to focus
 * at the tapped point. control maps integer commands and Bundle keys to renderer calls, and most
 * other methods do nothing or return -1 while no renderer exists.
 */
package com.prirara.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prirara.utils.IEvent;
import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.util.ArrayList;

public class CameraGLSurfaceView extends GLSurfaceView implements
		SurfaceTexture.OnFrameAvailableListener, ICameraView, IGestureListener {
	private Context mContext;
	private final String TAG = "CameraGLSurfaceView";
	private GestureDetector mGesture;
	private CameraRender mRenderer;
	private int mExpectedCameraPreviewWidth, mExpectedCameraPreviewHeight;
	private int mPubMode;
	
	public CameraGLSurfaceView(Context context, int w, int h, int mode) {
		super(context);

		mContext = context;
		// GLSurfaceView requires the client version to be set before setRenderer, which happens
		// later in setupSurfaceView.
		setEGLContextClientVersion(2);

		mExpectedCameraPreviewWidth = w;
		mExpectedCameraPreviewHeight = h;

		// The listener receives this view as its IGestureListener, so the gestures it recognises
		// can reach onListen.
		mGesture = new GestureDetector(mContext, new GestureListener(this));
		this.mPubMode = mode;
	}

	/**
	 * This constructor leaves the expected preview size and mPubMode at 0, and setupSurfaceView
	 * passes those zeros to CameraRender.
	 */
	public CameraGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		setEGLContextClientVersion(2);

		mGesture = new GestureDetector(mContext, new GestureListener(this));
	}

	/**
	 * Left empty: with RENDERMODE_WHEN_DIRTY, redraws come from RenderThread's periodic
	 * requestRender rather than from each camera frame.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Clearing renderBool lets RenderThread resume its requests; the camera is initialised
		// before super sets up the GL surface.
		renderBool = false;
		if (mRenderer != null) {
			mRenderer.initCamera();
		}
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// super runs first, then the renderer is torn down; renderBool set afterwards stops
		// RenderThread from requesting renders until surfaceCreated clears it.
		super.surfaceDestroyed(holder);
		if (mRenderer != null) {
			mRenderer.onPause();
			mRenderer.onDestroyed();
			mRenderer.deleteGLResource(this);
			mRenderer.destory();
			if(mCameraDataCallback!=null){
				mCameraDataCallback.requestSetEglContext();
			}
		}
		renderBool = true;
		// Reports the teardown to the camera event listener given in setupSurfaceView as event 13
		// with arg1 0.
		if (mCameraEvent != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("event", 13);
			bundle.putInt("arg1", 0);
			mCameraEvent.onEvent(bundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRenderer != null) {
			mRenderer.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRenderer != null) {
			mRenderer.onPause();
		}
	}

	public int pause(boolean pause) {
		if (mRenderer != null)
			return mRenderer.pause(pause);
		else
			return -1;
	}

	@Override
	public void onDestroy() {
		// Clearing renderFlag ends RenderThread at its next loop check, within about 50 ms; the
		// renderer is not torn down here.
		renderBool = false;
		renderFlag = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets first claim on each touch, and only unconsumed events reach
		// the default handling.
		if ((mGesture.onTouchEvent(event))) {
			return true;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public boolean onListen(int x, int y) {
		// A touch below the view's bottom edge returns false and is not sent for focus.
		if (y > this.getHeight()) {
			return false;
		}
		if (mRenderer != null) {
			mRenderer.touchToFocus(x, y, this.getWidth(), this.getHeight());
		}
		return true;
	}

	@Override
	public void setupSurfaceView(int defaultCameraIndex,final IEvent cameraEvent,
			IEvent renderEvent) {
		mRenderer = new CameraRender(mContext.getApplicationContext(),
				mExpectedCameraPreviewWidth, mExpectedCameraPreviewHeight, mPubMode);
		mRenderer.setDefaultCameraIndex(defaultCameraIndex);
		mRenderer.setCameraEventCallBack(cameraEvent);
		mCameraEvent = cameraEvent;
		mRenderer.setRenderEventCallback(renderEvent);
		// The data callback is copied into the renderer here, so setCameraDataCallback must run
		// before this for the renderer to get it; later calls only update the field used in
		// surfaceDestroyed.
		mRenderer.setCameraDataCallback(mCameraDataCallback);
		mRenderer.setSurfaceView(this);
		// Each SurfaceTexture the renderer creates reports its frames to this view through the
		// callback.
		mRenderer.setCameraRendererCallBack(new IFrameAvailable() {
			@Override
			public void setOnFrameAvailableListener(SurfaceTexture surfaceTexture) {
				surfaceTexture
						.setOnFrameAvailableListener(CameraGLSurfaceView.this);
			}
		});
		// setRenderMode must follow setRenderer, which creates the GL thread the mode is applied
		// to.
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setPreserveEGLContextOnPause(true);
		mRenderThread = new RenderThread();
		mRenderThread.setName("video-render");
		// The flag is set before start so that the thread's first loop check does not exit at
		// once.
		renderFlag = true;
		mRenderThread.start();
	}

	/**
	 * renderFlag keeps RenderThread looping; while renderBool is true, its render requests are
	 * skipped; volatile because RenderThread reads both.
	 */
	private volatile boolean renderFlag=false, renderBool=false,initCamera = false;

	public CameraRender getRenderer() {
		return mRenderer;
	}

	// 定时请求渲染，直到 renderFlag 被清除
	public class RenderThread extends Thread {
		private RenderThread() {
		}

		@Override
		public void run() {
			// Sleeping 50 ms per pass caps requests at about 20 per second; an interrupt is
			// printed and the loop carries on.
			while (renderFlag) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(mRenderer != null && !renderBool){
					try {
						// Exceptions from requestRender are printed so a single failure does not
						// end the thread.
						requestRender();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private RenderThread mRenderThread;
	private IEvent mCameraEvent=null;
	private boolean isflag = false;

	@Override
	public void setCameraDataCallback(ICameraData dataCallback) {
		mCameraDataCallback = dataCallback;
	}

	public void handleZoomByTexture(int factor) {
		if (mRenderer != null) {
			mRenderer.handleZoomByTexture(factor);
		}
	}
	
	public void handleZoom(int factor) {
		if (mRenderer != null) {
			mRenderer.handleZoom(factor);
		}
	}

	@Override
	public void control(int command, Bundle param) {

		// Every command is ignored until setupSurfaceView has created the renderer.
		if (mRenderer == null) {
			return;
		}
		switch (command) {
		case 0:// 切换摄像头
			mRenderer.switchCamera();
			break;
		case 1:// 闪光灯
			// With no Bundle, the flashlight is switched with false.
			boolean flag = false;
			if (param != null) {
				flag = param.getBoolean("flashState");
			}
			mRenderer.flashlightControl(flag);
			break;
		case 2:
			mRenderer.stopCamera();
			break;
		case 3:
			mRenderer.resumeCamera();
			break;
		case 9:
			param.getFloat("speed");
			break;
		case 10:
			if (param != null) {
				// Command 10 reuses the flag last stored by command 13, which stays false until
				// command 13 arrives.
				mRenderer.setVertex4Surface(param.getInt("rotation"), mIsFirstPartOfMP4s);
			}
			break;
		case 12:
			int w=param.getInt("arg1");
			int h=param.getInt("arg2");
			mRenderer.setEncoderSize(w, h);
			break;
		case 13:
			int rotation = param.getInt("arg1");
			// Stored so later command 10 calls draw with the same setting.
			mIsFirstPartOfMP4s = param.getBoolean("isFirstPartofMP4s");
			mRenderer.setVertex4Surface(rotation, mIsFirstPartOfMP4s);
			break;
		case 14:
			mRenderer.createSurfaceFilter(param.getInt("arg1"));
			break;
		case 15:
			mRenderer.deleteSurfaceFilter();
			break;
		case 16:
			mRenderer.draw2Surface();
			break;
		case 17:// 滤镜添加
			if (param != null) {
				String filterName = param.getString("template");
				int xOffset = param.getInt("mXOffset");
				int yOffset = param.getInt("mYOffset");
				boolean isScreen = param.getBoolean("isScreen");
				mRenderer.addImageFilter(filterName, xOffset, yOffset, isScreen);
			}
			break;
		case 18:// 滤镜移除
			if (param != null) {
				String filterName = param.getString("template");
				mRenderer.removeImageFilter(filterName);
			}
			break;
		case 19:
			if (param != null) {
				// Command 19 does nothing unless a bitmap is stored under the key bitmap.
				Bitmap bmp = param.getParcelable("bitmap");
				if (bmp != null) {
					mRenderer.updateImageFilter(param.getString("template"), bmp);
				}
			}
			break;
		case 20:// 滤镜改变
			if (param != null) {
				String filterName = param.getString("template");
				String resPath = param.getString("path");
				mRenderer.updateImageFilter(filterName, resPath);
			}
			break;
		case 21:
			if (param != null) {
				mRenderer.updateMirrorFilter(param.getBoolean("mirror"));
			}
			break;
		case 22:
			if (param != null) {
				mRenderer.updateImageFilter(
						param.getString("key"),
						param.getString("filterName"),
						param.getString("resourcePath"));
			}
			break;
		case 24:
			if (param != null) {
				mRenderer.updateMirror(param.getBoolean("mirror"), param.getInt("type"));
			}
			break;
		case 25:
			// Command 25 reads its bitmap under the key bmp, not bitmap as command 19 does.
			mRenderer.draw2Surface((Bitmap) param.getParcelable("bmp"));
			break;
		default:
			break;
		}
	}
	private boolean mIsFirstPartOfMP4s;

	/**
	 * Returns the renderer's result, or -1 when no renderer exists.
	 */
	public int readBufferPixelToBitmap() {
		int ok = -1;
		if (mRenderer != null) {
			ok = mRenderer.readBufferPixelToBitmap();
		}
		return ok;
	}

	/**
	 * Frames pushed before setupSurfaceView are dropped without notice.
	 */
	public void pushYUVFrame(byte[] data, int w, int h, int size, int channel,
			float strength, float changeAlpha, float ww, float wh) {
		if (mRenderer != null) {
			mRenderer.pushYUVFrame(data, w, h, size, channel, strength,
					changeAlpha, ww, wh);
		}
	}

	public void pushYUVFrame(byte[] yData, byte[] ydata, byte[] udata, int w,
			int h, int stride) {
		if (mRenderer != null) {
			mRenderer.pushYUVFrame(yData, ydata, udata, w, h, stride);
		}
	}

	public void enableMixStream(boolean mixMode, int mixIndex) {
		if (mRenderer != null) {
			mRenderer.enableMixStream(mixMode, mixIndex);
		}
	}

	/**
	 * As with pause and privacyMode, -1 means no renderer exists.
	 */
	public int getMaxZoom() {
		if (mRenderer != null) {
			return mRenderer.getMaxZoom();
		} else {
			return -1;
		}
	}

	public int privacyMode(boolean open) {
		if (mRenderer != null) {
			return mRenderer.privacyMode(open);
		} else {
			return -1;
		}
	}

	public void cameraPushEnable(boolean mixMode) {
		if (mRenderer != null) {
			mRenderer.cameraPushEnable(mixMode);
		}
	}

	/**
	 * Set by setCameraDataCallback, handed to the renderer in setupSurfaceView, and asked for
	 * requestSetEglContext in surfaceDestroyed.
	 */
	private ICameraData mCameraDataCallback;

	/**
	 * Both setParam overloads are dropped while no renderer exists.
	 */
	public void setParam(final int key, final int filterWeight) {
		if (mRenderer != null) {
			mRenderer.setParam(key, filterWeight);
		}
	}

	public void setParam(String filterKey, ArrayList<PluAdjusterVisitor> filterParams) {
		if (mRenderer != null) {
			mRenderer.setParam(filterKey, filterParams);
		}
	}
}
