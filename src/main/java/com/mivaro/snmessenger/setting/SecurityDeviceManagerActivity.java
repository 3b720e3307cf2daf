/*
 * Lists the devices signed in to the account and lets the user remove one. onCreate starts
 * GetDeviceListRunnable, and mHandler refills mDeviceList, the same list object the
 * SecurityDevicesAdapter reads. When the adapter's delete menu calls removeDevice, a
 * RemoveDeviceRunnable reports to the same handler, and in case 243 the list is fetched again. At
 * most one fetch and one removal run at a time, and any still existing are cancelled in onDestroy.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.DeviceEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetDeviceListRunnable;
import com.mivaro.snmessenger.businessunit.RemoveDeviceRunnable;

import java.util.ArrayList;

public class SecurityDeviceManagerActivity extends BaseActivity implements SecurityDevicesAdapter.Callback {

	private final static String TAG = SecurityDeviceManagerActivity.class.getSimpleName();

	private ListView mListView;

	private SecurityDevicesAdapter mAdapter;

	/**
	 * Handed to the adapter by reference, so it must be changed in place and never reassigned.
	 */
	private ArrayList<DeviceEntity> mDeviceList = new ArrayList<DeviceEntity>();

	private GetDeviceListRunnable mGetDeviceListRunnable;
	private RemoveDeviceRunnable mRemoveDeviceRunnable;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
				case 243:
					// Reloads the list. If msg.obj equals this device's IMEI, a flag marking the
					// current device as deleted is also stored in account preferences.
					getDeviceList();
					if (TextUtils.equals(DeviceInfo.getInstance().getImei(),(String) msg.obj)) {
						SharedPreferencesManager.getAccountSharedPreferences(SecurityDeviceManagerActivity.this).edit().
								putBoolean("delete_current_security_device", true).apply();
					}
					break;

				case 244:
					Toast.makeText(SecurityDeviceManagerActivity.this, getString(R.string.fail_to_delete), Toast.LENGTH_SHORT).show();
					break;

				case 239:
					// Cleared and refilled rather than replaced, so the adapter's reference stays
					// valid. A null result leaves the list empty.
					mDeviceList.clear();
					if (msg.obj != null) {
						mDeviceList.addAll((ArrayList<DeviceEntity>) msg.obj);
					}
					mAdapter.notifyDataSetChanged();
					break;

				case 240:
					Toast.makeText(SecurityDeviceManagerActivity.this, getString(R.string.load_fail_and_retry), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_devices_layout);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.safe_device_management);

		mListView = (ListView) findViewById(R.id.security_device_list_view);
		mAdapter = new SecurityDevicesAdapter(this, mDeviceList, this);
		mListView.setAdapter(mAdapter);

		getDeviceList();
	}

	@Override
	public void onDestroy() {
		// Each cancel is gated on isExisting, so only a runnable still reported as existing is
		// cancelled. The fields are cleared before super.onDestroy.
		if (mGetDeviceListRunnable != null && mGetDeviceListRunnable.isExisting()) {
			ThreadPoolManager.cancel(mGetDeviceListRunnable);
			LogX.d(TAG, "stop get recent login record list");
		}

		if (mRemoveDeviceRunnable != null && mRemoveDeviceRunnable.isExisting()) {
			ThreadPoolManager.cancel(mRemoveDeviceRunnable);
			LogX.d(TAG, "stop remove device");
		}

		mGetDeviceListRunnable = null;
		mRemoveDeviceRunnable = null;

		super.onDestroy();
	}

	private void getDeviceList() {
		// A fetch already running wins. A new request, including the reload in case 243, is
		// skipped and relies on that fetch's result.
		if (mGetDeviceListRunnable != null && mGetDeviceListRunnable.isExisting()) {
			return;
		}
		mGetDeviceListRunnable = new GetDeviceListRunnable(mHandler);
		ThreadPoolManager.execute(mGetDeviceListRunnable);
	}

	@Override
	public void removeDevice(String deviceId) {
		// Only one removal runs at a time; a second delete chosen meanwhile is dropped with no
		// message.
		if (mRemoveDeviceRunnable != null && mRemoveDeviceRunnable.isExisting()) {
			return;
		}
		mRemoveDeviceRunnable = new RemoveDeviceRunnable(mHandler, deviceId);
		ThreadPoolManager.execute(mRemoveDeviceRunnable);
	}
}
