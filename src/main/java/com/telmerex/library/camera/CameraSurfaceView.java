/*
 * Runs its own front-facing camera through the SurfaceHolder lifecycle. surfaceCreated opens the
 * camera through NgnCameraProducer at 352x288 and 20 fps. surfaceChanged picks a preview size from
 * the screen ratio, sets an orientation parameter and the display rotation, then starts the
 * preview. surfaceDestroyed releases the camera. The display rotation comes from the camera's
 * CameraInfo, read by reflection, and is adjusted for the current screen configuration. mCamera is
 * shared by these callbacks and is null after a failed open or after destruction, and
 * surfaceChanged then does nothing.
 */
package com.telmerex.library.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telmerex.sdk.aouth.Connection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.media.NgnCameraProducer;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Orders sizes by width ascending. Equal widths compare as equal, so a stable sort keeps their
	 * order.
	 */
	public class CameraSizeComparator implements Comparator<Camera.Size> {
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	private static final String TAG = "yanzi";
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	/**
	 * Frame rate, width and height passed to NgnCameraProducer.openCamera in surfaceCreated.
	 */
	private final int DEFAULT_FPS = 20;
	private static final int DEFAULT_VIDEO_WIDTH = 352;
	private static final int DEFAULT_VIDEO_HEIGHT = 288;

	/**
	 * Logs only the byte length of each preview frame. The frame data is not used here.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] _data, Camera _camera) {
			print("leng:"+_data.length);
		}
	};
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		print("CameraSurfaceView");
		mContext = context;
		mSurfaceHolder = getHolder();
		// Registers this view for surface lifecycle events, which drive opening, configuring and
		// releasing the camera.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	public Camera getCamera() {
		return mCamera;
	}

	private void print(String str) {
		Connection.getInstance().print(TAG, str);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		print("surfaceCreated...");
		NgnCameraProducer.useFrontFacingCamera();
		try {
			// Errors are only logged, so a failed open leaves mCamera null and surfaceChanged
			// skips the preview.
			mCamera = NgnCameraProducer.openCamera(DEFAULT_FPS,
					DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT, holder,
					previewCallback);
		} catch (Exception e) {
			print("surfaceCreated:" + e.toString());
		}
		print("surfaceCreated end...");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		print("surfaceChanged...");
		try {
			if (mCamera != null) {
				startCameraPreview();
			}
		} catch (Exception e) {
			print("surfaceChanged:" + e.toString());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		print("surfaceDestroyed...");
		try {
			// mCamera is cleared afterwards even if the release throws.
			NgnCameraProducer.releaseCamera(mCamera);
		} catch (Exception e) {
			print("surfaceDestroyed:" + e.toString());
		}
		mCamera = null;
	}

	/**
	 * Stops lifecycle callbacks and releases the surface itself. The release call is made only on
	 * API level 14 and above.
	 */
	public void destroyC() {
		mSurfaceHolder.removeCallback(this);
		if (Build.VERSION.SDK_INT >= 14) {
			mSurfaceHolder.getSurface().release();
		}
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	/**
	 * Sets the size, the orientation parameter and the start of the preview in separate try
	 * blocks, so a rejected parameter does not stop the later steps.
	 */
	private void startCameraPreview() {
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				Camera.Size prevSize = getCameraBestPreviewSize(mCamera);
				parameters.setPreviewSize(prevSize.width, prevSize.height);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				print("startCameraPreview:" + e.toString());
			}
			try {
				int rotate = getTerminalRotation();
				Camera.Parameters parameters = mCamera.getParameters();
				if (rotate == 0) {
					parameters.set("orientation", "landscape");
				} else {
					parameters.set("orientation", "portrait");
				}
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				Connection.getInstance().print(TAG,
						"startCameraPreview2:" + e.toString());
			}
			// Passes false, so a portrait screen gets a rotation of 0 or 90.
			int orientation = compensCamRotation(false);

			Connection.getInstance().print(TAG,
					String.format("setDisplayOrientation [%d] ", orientation));
			if (NgnApplication.isZTEN983()) {
				// On devices this check matches, the rotation is turned a further 180 degrees. For
				// example, 90 becomes 270, and 270 becomes 90.
				orientation = (orientation + 180) % 360;
			}

			NgnCameraProducer.setDisplayOrientation(mCamera, orientation);
			try {
				mCamera.startPreview();
			} catch (Exception e) {
				print("startCameraPreview3:" + e.toString());
			}
		}
	}

	/**
	 * 根据当前屏幕的比例获取最合适的相机分辨率
	 * 
	 * @param mCamera
	 * @return
	 */
	private Camera.Size getCameraBestPreviewSize(Camera mCamera) {
		Camera.Parameters parameters = mCamera.getParameters();
		// 参照当前屏幕的比例选择分辨率
		List<Camera.Size> supportedPreviewSizes = parameters
				.getSupportedPreviewSizes();
		// Sorting by width makes the loops below meet the smallest qualifying size first.
		Collections.sort(supportedPreviewSizes, sizeComparator);
		DisplayMetrics diaplayMetrics = getResources().getDisplayMetrics();
		// Integer division gives the whole-number ratio of screen width to height. For example,
		// 1080x1920 gives 0, and 1920x1080 gives 1.
		int w = diaplayMetrics.widthPixels / diaplayMetrics.heightPixels;
		int index = 0;
		// A ratio of 1 takes the first 4:3 size at least 320 wide. If none matches, it takes the
		// smallest-width size.
		if (w == 1) {
			for (Camera.Size s : supportedPreviewSizes) {
				if (s.width >= 320) {
					if (equalRate(s, 0.75f)) {
						break;
					}
				}
				index++;
			}
			if (index == supportedPreviewSizes.size()) {
				index = 0;
			}
			return supportedPreviewSizes.get(index);
		} else {
			// Among sizes 720 to 1080 wide, keeps the one with the smallest height/width minus w.
			// The map holds only that one entry, keyed by the current minimum.
			float minRate = 0;
			Float rate;
			Map<Float, Camera.Size> map = new HashMap<Float, Camera.Size>();
			for (Camera.Size s : supportedPreviewSizes) {
				if (s.width >= 720 && s.width <= 1080) {
					rate = (float) (1.0f * s.height / s.width);
					if (map.size() == 0) {
						minRate = (Float) (rate - w);
						map.put(minRate, s);
					} else {
						rate = (Float) (rate - w);
						// Uses strict less-than, so among equal ratios the narrower size found
						// first is kept.
						if (rate < minRate) {
							minRate = (Float) (rate);
							map.clear();
							map.put(minRate, s);
						}
					}
				}
			}
			// If no size is 720 to 1080 wide, the map is empty and this returns null.
			return map.get(minRate);
		}
	}

	/**
	 * Same test as in CameraInterface, with a tolerance of 0.034. For example, 640x480 gives 0.75
	 * and matches 4:3, while 352x288 gives about 0.818 and does not.
	 */
	public boolean equalRate(Camera.Size s, float rate) {
		float r = (float) (s.height) / (float) (s.width);
		if (Math.abs(r - rate) <= 0.034f) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps landscape to 0 and portrait to 90. Any other configuration value falls through to 0.
	 */
	public int getTerminalRotation() {
		int rotate = 0;
		Configuration conf = mContext.getResources().getConfiguration();
		switch (conf.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			rotate = 0;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			rotate = 90;
			break;
		}
		return rotate;
	}

	/**
	 * Computes the display rotation to apply to the camera for the current
	 * terminal orientation.
	 * 
	 * @return The rotation compensation required in clockwise
	 */
	public int compensCamRotation(boolean counterclockwise) {
		// Starts from the hardware rotation, then forces 0 on a landscape screen. On a portrait
		// screen with counterclockwise true, the hardware value is returned unchanged.
		int camHardRotation = getNativeCameraHardRotation(counterclockwise);
		print("cameraHardRotation:"+camHardRotation);
		// Compensate the rotation depending on the terminal orientation
		Configuration conf = NgnApplication.getContext().getResources()
				.getConfiguration();
		// Force camera orientation
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// This is LANDSCAPE => compensRotation = 0
			camHardRotation = 0;
		} else if (!counterclockwise) {
			// This a PORTRAIT terminal but we will display landscape image
			switch (camHardRotation) {
			// Both 90 and 270 become 90. For example, a front camera reporting 270 on a portrait
			// screen gives 90.
			case 90:
				camHardRotation = 90;
				break;
			case 270:
				camHardRotation = 90;
				break;
			default:
				// Hardware rotations of 0 or 180 give no compensation.
				camHardRotation = 0;
				break;
			}
		}
		
		return camHardRotation;
	}

	/**
	 * Returns the native hardware camera rotation in clockwise.
	 * 
	 * @param counterClockwise
	 *            not used
	 * @return The rotated value
	 */
	public int getNativeCameraHardRotation(boolean counterClockwise) {
		int iRotation = 0;
		int iCameraId = 0;
		try {

			final int iNumberOfCameras = NgnCameraProducer
					.getNumberOfCameras();

			// The last camera index is used only when several cameras exist and front-facing use
			// is enabled. Otherwise camera 0 is used.
			if (iNumberOfCameras > 1
					&& NgnCameraProducer.isFrontFacingCameraEnabled()) {
				iCameraId = iNumberOfCameras - 1;
			}

			/*
			 * Gets the CameraInfo for the provided camera
			 */

			Class<?> _CameraInfoClass = null;
			// Finds the nested CameraInfo class by simple name, then fills an instance by calling
			// Camera.getCameraInfo through reflection.
			Class<?>[] _Classes = Camera.class.getDeclaredClasses();
			for (Class<?> _Class : _Classes) {
				if (_Class.getSimpleName().equals("CameraInfo")) {
					_CameraInfoClass = _Class;
					break;
				}
			}
			final Object _CameraInfo = _CameraInfoClass.getConstructor(
					(Class[]) null).newInstance((Object[]) null);
			final Method _getCameraInfoMethod = Camera.class
					.getDeclaredMethod("getCameraInfo", int.class,
							_CameraInfoClass);
			_getCameraInfoMethod.invoke(null, new Object[] { iCameraId,
					_CameraInfo });

			/* set the orientation */

			final int iDeviceOrientation;

			final Display _Display = NgnApplication
					.getDefaultDisplay();
			// Without a default display, the device rotation is taken as 0.
			if (_Display != null) {
				iDeviceOrientation = _Display.getOrientation();
			} else {
				iDeviceOrientation = 0;
			}

			// Converts the rotation index (0 to 3) to degrees, so 1 gives 90 and 3 gives 270.
			final int iActualDeviceRotation = iDeviceOrientation * 90;

			final Field _FieldF = _CameraInfoClass
					.getField("facing");
			final Field _Field = _CameraInfoClass
					.getField("orientation");
			final int iCameraFacing = _FieldF.getInt(_CameraInfo);

			final Field _FieldCFF = _CameraInfoClass
					.getField("CAMERA_FACING_FRONT");
			// For a front camera the device rotation is subtracted, and for a back camera it is
			// added. For example, front sensor 270 with display index 1 gives (270 - 90 + 360) %
			// 360 = 180.
			if (iCameraFacing == _FieldCFF.getInt(_CameraInfo)) {
				iRotation = ((_Field.getInt(_CameraInfo) - iActualDeviceRotation) + 360) % 360;
			} else {
				iRotation = (_Field.getInt(_CameraInfo) + iActualDeviceRotation) % 360;
			}

		} catch (Exception e) {
			// Any reflection or lookup failure logs the stack trace and yields 0.
			e.printStackTrace();
			iRotation = 0;
		}
		return iRotation;
	}
}
