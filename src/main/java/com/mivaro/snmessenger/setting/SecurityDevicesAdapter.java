/*
 * Adapts the caller's DeviceEntity list into rows showing a pc or mobile icon, the device
 * description, and the login time with platform details. The list is read directly, not copied, so
 * the owner's in-place changes appear after notifyDataSetChanged. Each row's delete button opens
 * an IMMenu whose delete item hands that row's device id to the Callback; the adapter itself never
 * changes the list.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.DeviceEntity;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.List;

public class SecurityDevicesAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeviceEntity> mData;
	private Callback mCallback;

	public SecurityDevicesAdapter(Context context, List<DeviceEntity> data, Callback callback) {
		super();
		this.mContext = context;
		this.mData = data;
		mCallback = callback;
	}

	public class ViewHolder {
		public IconText mDeviceIcon;
		public TextView mDeviceDesc;
		public TextView mLoginInfo;
		public TextView mDelete;
		public View mDivider;

		private ViewHolder() {
		}
	}

	/**
	 * Implemented by the screen that owns the list; it receives the id of the device the user
	 * chose to delete.
	 */
	public interface Callback {
		void removeDevice(String deviceId);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DeviceEntity device = mData.get(position);
		ViewHolder holder;
		// New rows are inflated once and their child views cached in a ViewHolder tag; recycled
		// rows reuse that holder.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.security_device_item, null);
			holder = new ViewHolder();
			holder.mDeviceIcon = (IconText) convertView.findViewById(R.id.device_icon);
			holder.mDeviceDesc = (TextView) convertView.findViewById(R.id.device_desc);
			holder.mLoginInfo = (TextView) convertView.findViewById(R.id.login_info);
			holder.mDelete = (TextView) convertView.findViewById(R.id.delete);
			holder.mDivider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row hides its divider, so dividers sit between rows and not above the
		// list.
		if (position <= 0) {
			holder.mDivider.setVisibility(View.GONE);
		} else {
			holder.mDivider.setVisibility(View.VISIBLE);
		}

		// Only the exact resource "pc" picks the pc glyph; any other value, null included, shows
		// the mobile one.
		holder.mDeviceIcon.setText(mContext.getResources().getString(TextUtils.equals(device.getResource(), "pc")
				? R.string.ttf_device_pc : R.string.ttf_device_mobile));

		StringBuilder desc = new StringBuilder(device.getDeviceDesc());
		// The device id is matched against this device's IMEI, the same test the screen uses, to
		// mark the current device.
		if (TextUtils.equals(DeviceInfo.getInstance().getImei(), device.getDeviceId())) {
			desc.append(mContext.getResources().getString(R.string.current_device));
		}
		holder.mDeviceDesc.setText(desc);

		StringBuilder loginInfo = new StringBuilder();
		loginInfo.append(SessionTool.formatDateString(device.getLoginTime(), true));
		// Platform and version are appended only when the version is non-empty, giving "<time>
		// <platform> <version>"; otherwise only the time shows.
		if (!TextUtils.isEmpty(device.getPlatformVersion())) {
			loginInfo.append("  ").append(device.getPlatform()).append(" ").append(device.getPlatformVersion());
		}
		holder.mLoginInfo.setText(loginInfo);
		
		// Set anew on every bind because rows are recycled, so the captured device is always this
		// position's entity.
		holder.mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMMenu menu = new IMMenu(mContext);
				// The menu holds a disabled header carrying the re-authentication notice, then the
				// delete item, then a cancel item with no listener.
				menu.addChild(IMMenu.ChildStyle.UP, mContext.getResources().getColor(R.color.snim_three_level_text_color), 
						R.dimen.snim_three_level_sp, 
						mContext.getResources().getString(R.string.device_login_needs_to_re_enter_SMS_authentication), null)
						.setEnabled(false);
				menu.addChild(IMMenu.ChildStyle.DOWN, mContext.getResources().getColor(R.color.snim_one_level_text_color),
						R.string.delete, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mCallback.removeDevice(device.getDeviceId());
							}
						});
				menu.addChild(IMMenu.ChildStyle.ALONE, mContext.getResources().getColor(R.color.snim_red_warning_color),
						R.string.cancel, null);
				menu.show();
			}
		});

		return convertView;
	}
}
