/*
 * Connects the pusher to the live room server through StreamControlUseCase. startApi and stopApi
 * go through the use case, translate server error codes into restarts or toasts, and keep
 * apiStarted current. When remote calls are disabled, start and stop succeed at once with empty
 * beans, and no upload URL is given. Resources registered through the ResControlOwner methods are
 * released together with the use case.
 */
package com.mivaro.live.pusher.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.base.tga.res.ResManager;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.entity.LiveApiEntity;
import com.mivaro.live.pusher.entity.LiveInfoBean;
import com.mivaro.live.pusher.server_api.LiveException;
import com.mivaro.live.pusher.server_api.stream.StartStreamUseCase;
import com.mivaro.live.pusher.server_api.stream.StopStreamUseCase;
import com.mivaro.live.pusher.server_api.stream.StreamControlUseCase;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LzStreamPushApi implements IStreamPushApi<LiveApiEntity, Observable, StartStreamUseCase.Callback, StopStreamUseCase.Callback>
		, ResControlOwner<Object> {
	/**
	 * Set by the use case's onApiStarted report, set to true when remote calls are off, and
	 * cleared at the start of every stopApi.
	 */
	public boolean apiStarted = false;

	/**
	 * When false, no server calls are made: startApi and stopApi answer locally and getUpStreamApi
	 * returns null.
	 */
	public boolean remoteEnabled = true;

	public StreamControlUseCase streamControl;
	/**
	 * Stored only by a remote startApi call; getUpStreamApi reads its roomId, so a remote start
	 * must come first, and release clears it.
	 */
	public LiveApiEntity liveEntity;
	public List<ResControl> resControls = new ArrayList<>();

	public Context context;

	public LzStreamPushApi(Context context) {
		this(context, true);
	}

	public LzStreamPushApi(Context context, boolean remoteEnabled) {
		// The control list is registered with the shared ResManager before any control or resource
		// is added to it.
		ResManager.instance().registerTo(resControls);
		this.context = context;
		streamControl = new StreamControlUseCase(this);
		this.remoteEnabled = remoteEnabled;
	}

	@Override
	public void addResControl(ResControl control) {
		resControls.add(control);
	}

	@Override
	public void addResource(Object resource) {
		ResManager.instance().add(resControls, resource);
	}

	/**
	 * Builds a string such as "version_1.0.0||brand_maker:brand:model||system_Android:13||type_5";
	 * the type part appears only for ids above zero.
	 */
	public String getDescriptionById(int id) {
		String brand = android.os.Build.MANUFACTURER + ":" + android.os.Build.BRAND
				+ ":" + android.os.Build.MODEL;
		String system = "Android:" + android.os.Build.VERSION.RELEASE;

		StringBuilder description = new StringBuilder();
		if (!TextUtils.isEmpty("1.0.0")) {
			description.append("version_").append("1.0.0");
		}
		if (!TextUtils.isEmpty(brand)) {
			description.append("||brand_").append(brand);
		}
		if (!TextUtils.isEmpty(system)) {
			description.append("||system_").append(system);
		}
		if (id > 0) {
			description.append("||type_").append(id);
		}
		return description.toString();
	}

	@Override
	public boolean isApiStarted() {
		return apiStarted;
	}

	@Override
	public Observable<String> getUpStreamApi() {
		if (!remoteEnabled) {
			return null;
		}
		// Yields the upload URL for the current room; LzReconnectManager turns a null result here
		// into a retry with an empty URL.
		return streamControl.getUpStreamUrlObservable(liveEntity.roomId);
	}

	@Override
	public void startApi(final LiveApiEntity entity, final StartStreamUseCase.Callback startCallback) {
		if (streamControl == null) {
			return;
		}

		if (!remoteEnabled) {
			apiStarted = true;
			// The bean has empty data, so callers reading its fields see the defaults of DataInfo.
			if (startCallback != null) {
				LiveInfoBean liveInfo = new LiveInfoBean();
				liveInfo.data = new LiveInfoBean.DataInfo();
				startCallback.startStreamSuccess(liveInfo);
			}
			return;
		}

		liveEntity = entity;
		streamControl.startLiveApi(entity, new StartStreamUseCase.StartCallback() {
			@Override
			public void onApiStarted(boolean isStarted) {
				apiStarted = isStarted;
			}

			@Override
			public void onRestart() {
				if (startCallback != null) {
					startCallback.onRestart();
				}
			}

			@Override
			public void startStreamFail(LiveException liveException) {
				if (context == null) {
					return;
				}
				// Codes 1004 and 901 ask the caller to restart, with no toast and no failure
				// report.
				if (liveException.getCode() == 1004 || liveException.getCode() == 901) {
					if (startCallback != null) {
						startCallback.onRestart();
					}
					return;
				}
				if (liveException.getCode() == 1002 && liveException.getO() != null
						&& liveException.getO() instanceof LiveInfoBean.DataInfo) {
					LiveInfoBean.DataInfo bannedInfo = (LiveInfoBean.DataInfo) liveException.getO();
					// A ban end time of "-1" is shown as permanent; any other value is shown as
					// given.
					String endTime = "-1".equals(bannedInfo.banEndTime) ? "永久" : bannedInfo.banEndTime;
					liveException.setDisplayMsg("房间已禁播 " + endTime);
				}
				// Every failure except the restart codes shows a toast before being passed on.
				ToastUtil.showToast(context, liveException.getDisplayMsg());
				if (startCallback != null) {
					startCallback.startStreamFail(liveException);
				}
			}

			@Override
			public void startStreamSuccess(LiveInfoBean liveInfo) {
				PluLog.e(">>>startStreamSuccess --- result:" + liveInfo.ok + "  upStreamUrl:" + liveInfo.data.pushUrl);
				if (startCallback != null) {
					startCallback.startStreamSuccess(liveInfo);
				}
			}
		});
	}

	@Override
	public void stopApi(final int id, LiveApiEntity entity, final StopStreamUseCase.Callback stopCallback) {
		// Cleared before the null check, so the flag drops even when no stop request can be sent.
		apiStarted = false;
		if (streamControl == null) {
			return;
		}

		if (!remoteEnabled) {
			if (stopCallback != null) {
				stopCallback.stopStreamSuccess(new LiveInfoBean());
			}
			return;
		}

		getDescriptionById(id);
		streamControl.stopLiveApi(entity, stopCallback);
	}

	@Override
	public void release() {
		// Releases the use case, forgets the room, then releases every resource registered with
		// ResManager for this object.
		if (streamControl != null) {
			streamControl.release();
		}
		liveEntity = null;

		releaseResource();
	}

	@Override
	public void releaseResource() {
		ResManager.instance().release(resControls);
	}
}
