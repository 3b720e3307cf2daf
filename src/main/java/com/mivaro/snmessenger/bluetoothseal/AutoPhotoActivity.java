/*
 * Runs an automatic camera screen for a Bluetooth seal. Each seal count event with a nonzero count
 * waits the configured delay, autofocuses, takes a JPEG, rotates it upright on a pool thread and
 * posts it as Base64 for upload. Control passes from the EventBus handler to requestTakePicture,
 * then a delayed TakePictureRunnable on mHandler, the focus and picture callbacks,
 * SetTakenPictureRunnable, and back to mHandler on the main thread. The two runnable fields serve
 * as a busy gate shared by these steps and are cleared once an image is shown. The camera is
 * opened when the preview surface is created and released when the surface or the activity goes
 * away.
 */
package com.mivaro.snmessenger.bluetoothseal;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.SCENE_MODE_AUTO;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AutoPhotoActivity extends BaseActivity {
	public static final String BUNDLE_TOTAL_COUNT = "totalCount";
	public static final String BUNDLE_USE_COUNT = "userCount";
	/**
	 * Read as a float number of seconds: requestTakePicture multiplies it by 1000, so 1.5 gives a
	 * 1500 ms wait.
	 */
	public static final String BUNDLE_PHOTO_DELAY = "photoDelay";
	public static final String BUNDLE_DOCUMENT_NUMBER = "documentNumber";
	private static final String TAG = AutoPhotoActivity.class.getSimpleName();

	private EventBusHandler mEventBusHandler;
	private static final int MSG_SHOW_IMAGE = 1;
	private IconText mBackBtn;
	private TextView mAuthCountTv;
	private TextView mRemainCountTv;
	private ImageView mShowImage;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private Parameters mParameters;

	private int mTotalCount;
	/**
	 * Remaining count shown in mRemainCountTv; each seal number event replaces it.
	 */
	private int mNumberCount;
	private float mPhotoDelay;
	private String mDocNumber;

	/**
	 * Both runnable fields are non-null while a shot is scheduled or being decoded, and
	 * requestTakePicture refuses new shots while they report isExisting.
	 */
	private TakePictureRunnable mTakePictureRunnable;
	private SetTakenPictureRunnable mSetTakePictureRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_photo);
		Bundle bundle = getIntent().getExtras();
		// Without extras the counts and delay stay 0 and the document number stays null, so a shot
		// would be scheduled with no wait.
		if (bundle != null) {
			mTotalCount = bundle.getInt(BUNDLE_TOTAL_COUNT);
			mNumberCount = bundle.getInt(BUNDLE_USE_COUNT);
			mPhotoDelay = bundle.getFloat(BUNDLE_PHOTO_DELAY);
			mDocNumber = bundle.getString(BUNDLE_DOCUMENT_NUMBER);
		}
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);
		initViews();
	}

	@Override
	public void onDestroy() {
		// Drops a pending TakePictureRunnable and any queued image message before the camera is
		// released below.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(mEventBusHandler);
		// BleManager reacts to this by reloading the web view and clearing its BLE model.
		EventBus.getDefault().post(new UiEvents.AutoPhotoActivityDestroyEvent());
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		super.onDestroy();
	}

	public class EventBusHandler {
		private EventBusHandler() {
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onBleSealNumberChangedEvent(UiEvents.BleSealNumberChangedEvent e) {
			mNumberCount = e.getSealCount();
			mRemainCountTv.setText(String.valueOf(mNumberCount));
			// A count of zero is still shown but takes no picture.
			if (mNumberCount != 0) {
				requestTakePicture();
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onDestoryAutoPhotoActivityEvent(UiEvents.DestroyAutoPhotoActivityEvent e) {
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once finishing, a decoded bitmap is neither shown nor posted for upload.
			if (isFinishing() == true) {
				return;
			}
			if (msg.what == MSG_SHOW_IMAGE) {
				Bitmap bitmap = (Bitmap) msg.obj;
				mShowImage.setImageBitmap(bitmap);
				EventBus.getDefault().post(new UiEvents.AutoPhotoActivityPictureTakenEvent(
						mDocNumber, BitmapUtil.bitmapToBase64(bitmap)));
				// Clearing both fields reopens the gate in requestTakePicture for the next count.
				ThreadPoolManager.cancel(mTakePictureRunnable);
				ThreadPoolManager.cancel(mSetTakePictureRunnable);
				mTakePictureRunnable = null;
				mSetTakePictureRunnable = null;
				if (mCamera != null) {
					// The Camera API stops the preview after takePicture, so it must be restarted
					// before the next autofocus and shot.
					mCamera.startPreview();
				}
			}
		}
	};

	private PictureCallback mPictureCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// A second picture arriving while the previous decode still reports isExisting is
			// dropped.
			if (mSetTakePictureRunnable != null && mSetTakePictureRunnable.isExisting() == true) {
				return;
			}
			mSetTakePictureRunnable = new SetTakenPictureRunnable(data);
			ThreadPoolManager.execute(mSetTakePictureRunnable);
		}
	};

	private AutoFocusCallback mFocusCallBack = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The picture is taken whether focusing succeeded or not.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.takePicture(null, null, mPictureCallback);
		}
	};

	public class SetTakenPictureRunnable extends BusinessRunnable {
		private byte[] mBytes;

		public SetTakenPictureRunnable(byte[] data) {
			mBytes = data;
		}

		@Override
		public void run() {
			Bitmap bitmap = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);// 转换成bitmap对象
			Matrix matrix = new Matrix();
			// Rotates 90 degrees clockwise, so a 1920x1080 sensor image becomes 1080x1920, upright
			// for the portrait screen.
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, false);
			Message msg = new Message();
			msg.what = MSG_SHOW_IMAGE;
			msg.obj = bitmap;
			// Hands the bitmap to the main thread, where the view is updated and the upload event
			// posted.
			mHandler.sendMessage(msg);
		}
	}

	public class TakePictureRunnable extends BusinessRunnable {
		private TakePictureRunnable() {
		}

		@Override
		public void run() {
			// The camera is null after the surface is destroyed; clearing the field lets a later
			// request schedule again.
			if (mCamera == null) {
				mTakePictureRunnable = null;
				return;
			}
			mCamera.autoFocus(mFocusCallBack);
		}
	}

	private void initViews() {
		mBackBtn = findViewById(R.id.auto_back);
		mAuthCountTv = findViewById(R.id.auto_totalcount_tv);
		mRemainCountTv = findViewById(R.id.auto_lastcount_tv);
		mShowImage = findViewById(R.id.auto_show_image);
		mSurfaceView = findViewById(R.id.auto_suface);
		// Push buffers were required for camera preview surfaces on old API levels and are ignored
		// on newer ones.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(new SurfaceCallback());
		mAuthCountTv.setText(String.valueOf(mTotalCount));
		mRemainCountTv.setText(String.valueOf(mNumberCount));
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void requestTakePicture() {
		if (mTakePictureRunnable != null && mTakePictureRunnable.isExisting() == true) {
			return;
		}
		if (mSetTakePictureRunnable != null && mSetTakePictureRunnable.isExisting() == true) {
			return;
		}
		// Removes an earlier scheduled runnable that no longer reports isExisting, so only one
		// delayed shot is pending.
		mHandler.removeCallbacks(mTakePictureRunnable);
		mTakePictureRunnable = new TakePictureRunnable();
		mHandler.postDelayed(mTakePictureRunnable, (long) (mPhotoDelay * 1000));
	}

	private void setCameraParamers() {
		try {
			if (mCamera != null) {
				// Only one client can hold the camera, so any earlier instance is released before
				// reopening.
				mCamera.release();
				mCamera = null;
			}
			// Opens the first back-facing camera.
			mCamera = Camera.open();
			mParameters = mCamera.getParameters();
			mParameters.setFocusMode(FOCUS_MODE_AUTO);
			mParameters.setSceneMode(SCENE_MODE_AUTO);
			mParameters.setPictureFormat(ImageFormat.JPEG);
			// Raw parameter key; 100 is the highest JPEG quality.
			mParameters.set("jpeg-quality", 100);
			setPicAndPreViewSize(mParameters);
			mCamera.setParameters(mParameters);
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			LogX.e(TAG, e);
			return;
		} catch (RuntimeException e) {
			LogX.e(TAG, e);
			return;
		}
		// Turns only the preview to portrait; the captured JPEG is not affected, which is why
		// SetTakenPictureRunnable rotates it.
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	private void setPicAndPreViewSize(Parameters mParameters) {
		List<Size> pictureList = mParameters.getSupportedPictureSizes();
		List<Size> preViewList = mParameters.getSupportedPreviewSizes();
		Size pictureSize = chooseCameraSize(pictureList);
		Size previewSize = chooseCameraSize(preViewList);
		// When no size fits the screen, the camera keeps its default size.
		if (pictureSize != null) {
			mParameters.setPictureSize(pictureSize.width, pictureSize.height);
		}
		if (previewSize != null) {
			mParameters.setPreviewSize(previewSize.width, previewSize.height);
		}
	}

	private Size chooseCameraSize(List<Size> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		int screenWidth = DisplayUtils.getDisplayWidth();
		int screenHeight = DisplayUtils.getDisplayHeight();
		// largest area first
		Collections.sort(list, new Comparator<Size>() {
			@Override
			public int compare(Size o1, Size o2) {
				int area1 = o1.width * o1.height;
				int area2 = o2.width * o2.height;
				if (area1 > area2) {
					return -1;
				} else if (area1 == area2) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		for (int i = 0; i < list.size(); i++) {
			Size tmpSize = list.get(i);
			// Camera sizes are landscape and the screen is portrait, so width is checked against
			// screen height. On a 1080x1920 screen, 4000x3000 is skipped and 1920x1080 is
			// returned.
			if (tmpSize.width <= screenHeight && tmpSize.height <= screenWidth) {
				return tmpSize;
			}
		}
		return null;
	}

	public final class SurfaceCallback implements SurfaceHolder.Callback {
		private SurfaceCallback() {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The camera is opened here because setPreviewDisplay needs a surface that exists.
			setCameraParamers();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			// A shot cut off by the release never reports back, so the next count may shoot again.
			mTakePictureRunnable = null;
		}
	}
}
