/*
 * Static helpers that start picture pickers for an activity. The activity's onActivityResult
 * receives request code 2 from the in-app selector and the system gallery, and 6 from the camera.
 * The camera path first stores its target file in sCameraFileSource so that result handling can
 * read it after capture. showMenu offers the camera and the system gallery in an IMMenu.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.picture.browser.ImageSelectActivity;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class PicUtil {

	/**
	 * Overwritten by every camera attempt, including attempts that then fail the camera check.
	 */
	public static File sCameraFileSource;

	public static void showMenu(final Activity mActivity) {
		// A null activity shows no menu.
		if (mActivity == null)
			return;
		final Activity activity = mActivity;
		final IMMenu menu = new IMMenu(mActivity);
		menu.addChild(IMMenu.ChildStyle.UP, R.string.camera, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicUtil.toCameraCaptureActivity(activity);
			}
		});
		menu.addChild(IMMenu.ChildStyle.DOWN, R.string.select_pic, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicUtil.toGetPicFromGallery(activity);
			}
		});
		menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancle, null);
		menu.show();
	}

	public static void toGetPicActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, ImageSelectActivity.class);
		mActivity.startActivityForResult(intent, 2);
	}

	/**
	 * Passes both extras to ImageSelectActivity and uses the same request code 2 as the plain
	 * overload.
	 */
	public static void toGetPicActivity(boolean isFromDynamic, int limitCount,  Activity mActivity) {
		Intent intent = new Intent(mActivity, ImageSelectActivity.class);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", isFromDynamic);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.SELECTED_DYNAMIC_PICTURE_COUNT", limitCount);
		mActivity.startActivityForResult(intent, 2);
	}

	public static void toGetPicFromGallery(Activity mActivity) {
		if (FileUtil.isSDCARDMounted()) {
			// Uses the system content picker, limited to openable images.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void toCameraCaptureActivity(Activity mActivity) {
		if (FileUtil.isSDCARDMounted()) {
			try {
				// The file is named by the current local time formatted as yyyyMMdd_HHmmss plus
				// .jpg in the public Pictures folder, so two captures in the same second share a
				// name.
				sCameraFileSource = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						DateFormat.format("yyyyMMdd_HHmmss", Calendar
								.getInstance(Locale.CHINA))
								+ ".jpg");

				// 调用相机拍照
				if (Utility.isCameraCanUse()) {
					final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					// The camera app writes the full image to that file rather than returning it
					// in the result Intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCameraFileSource));
					mActivity.startActivityForResult(intent, 6);
				} else {
					Toast.makeText(mActivity, R.string.get_camera_fail,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception while building the file or starting the camera ends in the
				// no_photos toast.
				Toast.makeText(SnApp.getAppContext(), R.string.no_photos,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
					Toast.LENGTH_LONG).show();
		}
	}

}
