/*
 * Connects to a Bluetooth seal device and bridges it to the auto photo screen and to the web
 * page's JavaScript interface. connectToBle shows a blocking progress dialog and starts a BleModel
 * scan. The model's callback dismisses the dialog and either opens AutoPhotoActivity on state 9 or
 * shows the description and tears down. Seal counts go to the activity by EventBus and to the web
 * page, and photos the activity posts are uploaded through the JS interface. When the activity
 * reports its destruction, the page is reloaded and the registration and model are cleared.
 */
package com.mivaro.snmessenger.bluetoothseal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.bluetoothseal.BleModel.BleModelCallback;
import com.mivaro.snmessenger.browser.IMJsInterface;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager {
	private static final String TAG = "BleManager";
	/**
	 * Inclusive threshold: a level of 10 warns, 11 does not.
	 */
	private static final int MIN_BATTERY_COUNT = 10;

	private BleModel mBleModel;
	private Activity mActivity;
	private IMJsInterface mJsInterface;
	private String mDeviceName;
	private int mTotalCount;
	private int mUseCount;
	private float mDelayMills;
	private String mDocumentNumber;
	private EventBusHandler mEventBusHandler;
	private ProgressBarDialogFragment mProgressDialog;

	public BleManager(Activity activity, IMJsInterface jsInterface, String deviceName,
			String documentNumber, int totalCount, int useCount, float delayMills) {
		mActivity = activity;
		mJsInterface = jsInterface;
		mDeviceName = deviceName;
		mTotalCount = totalCount;
		mUseCount = useCount;
		mDelayMills = delayMills;
		mDocumentNumber = documentNumber;
		mEventBusHandler = new EventBusHandler();
		// Registered at construction, so events are received from here until onDestory
		// unregisters.
		EventBus.getDefault().register(mEventBusHandler);
	}

	public class EventBusHandler {
		private EventBusHandler() {
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAutoPhotoActivityDestroyEvent(UiEvents.AutoPhotoActivityDestroyEvent e) {
			mJsInterface.reloadWebView();
			onDestory();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAutoPhotoActivityPictureTakenEvent(
				UiEvents.AutoPhotoActivityPictureTakenEvent e) {
			mJsInterface.uploadSealPicture(e.getDocumentNumber(), e.getImageStr());
		}
	}

	private BleModelCallback mBleCallBack = new BleModelCallback() {
		@Override
		public void onConnectedStateChanged(int state, String desc) {
			// Relies on showProgressDialog having set the dialog in connectToBle.
			mProgressDialog.dismiss();
			if (state == 9) {
				jumpToAutoPhoto();
			} else {
				Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
				// Closes the photo screen if it is open, since it finishes on this event.
				EventBus.getDefault().post(new UiEvents.DestroyAutoPhotoActivityEvent());
				onDestory();
			}
		}

		@Override
		public void onBatNumberChanged(int batNumber) {
			if (batNumber <= MIN_BATTERY_COUNT) {
				Toast.makeText(mActivity, R.string.bluetooth_device_power_insufficient_charge_it,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSealNumberChanged(int sealNumber) {
			// The activity uses this count to decide whether to take a picture; the page gets the
			// same count for the document.
			EventBus.getDefault().post(new UiEvents.BleSealNumberChangedEvent(sealNumber));
			mJsInterface.updateSealCount(mDocumentNumber, sealNumber);
		}
	};

	private void jumpToAutoPhoto() {
		Intent intent = new Intent(mActivity, AutoPhotoActivity.class);
		intent.putExtra(AutoPhotoActivity.BUNDLE_TOTAL_COUNT, mTotalCount);
		intent.putExtra(AutoPhotoActivity.BUNDLE_USE_COUNT, mUseCount);
		// AutoPhotoActivity treats this value as seconds and multiplies it by 1000.
		intent.putExtra(AutoPhotoActivity.BUNDLE_PHOTO_DELAY, mDelayMills);
		intent.putExtra(AutoPhotoActivity.BUNDLE_DOCUMENT_NUMBER, mDocumentNumber);
		mActivity.startActivity(intent);
	}

	private void onDestory() {
		// The null checks make this safe to call twice, from a failed connection and from the
		// activity's destroy event.
		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
			mEventBusHandler = null;
		}
		if (mBleModel != null) {
			mBleModel.clear();
			mBleModel = null;
		}
	}

	private void showProgressDialog() {
		// Only the first call creates a dialog for this manager.
		if (mProgressDialog != null) {
			return;
		}
		mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
		mProgressDialog.setMessage(R.string.loading_wait_dialog);
		// Not cancelable, so the user cannot dismiss it while the scan and connection are in
		// progress.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(mActivity.getFragmentManager(), null);
	}

	public void connectToBle() {
		showProgressDialog();
		// The use count goes to the model as well as to the photo screen.
		mBleModel = new BleModel(mActivity, mDeviceName, mUseCount, mBleCallBack);
		mBleModel.startBluetoothScan();
	}
}
