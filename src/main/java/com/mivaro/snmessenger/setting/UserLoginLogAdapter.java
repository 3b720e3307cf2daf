/*
 * Turns a list of LoginDeviceEntity into rows showing a device glyph, the device name and a login
 * line. getView reuses rows through a ViewHolder kept in the view tag. It builds the login line
 * from the login time, device type and version. The list is held by reference, so the count and
 * rows follow changes the owner makes before notifying.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.LoginDeviceEntity;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * 用户登录设备Adapter
 */
public class UserLoginLogAdapter extends BaseAdapter {
    private Context mContext;
    private List<LoginDeviceEntity> mData;

    public class ViewHolder {
        public IconText mDeviceIcon;
        public TextView mDeviceName;
        public TextView mLoginInfo;
        public View mDivider;

        private ViewHolder() {
        }
    }

    /**
     * Keeps the caller's list itself, not a copy; getCount and getView read it live.
     */
    public UserLoginLogAdapter(Context context, List<LoginDeviceEntity> data) {
        mContext = context;
        mData = data;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LoginDeviceEntity device = mData.get(position);
        ViewHolder holder;
        // Inflates and looks up child views only for new rows; recycled rows get their holder back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.user_login_log_item, null);

            holder = new ViewHolder();
            holder.mDeviceIcon = (IconText) view.findViewById(R.id.device_icon);
            holder.mDeviceName = (TextView) view.findViewById(R.id.device_name);
            holder.mLoginInfo = (TextView) view.findViewById(R.id.login_info);
            holder.mDivider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first row hides its divider; visibility is set on every call because a recycled
        // row may carry the other state.
        if (position == 0) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        // Exact, case-sensitive match: only type "pc" gets the PC glyph, and any other type,
        // including null or "Android", gets the mobile glyph.
        holder.mDeviceIcon.setText(mContext.getResources().getString(
                TextUtils.equals(device.getDeviceType(), "pc") ? R.string.ttf_device_pc : R.string.ttf_device_mobile));
        holder.mDeviceName.setText(device.getDeviceName());
        StringBuilder sb = new StringBuilder();
        sb.append(SessionTool.formatTimestamp2Date(device.getLoginDate(), "yyyy-MM-dd HH:mm:ss"));
        // Example: type "Android" with version "9" gives the time, two spaces, then "Android 9";
        // another type with version "10.1" gives the time, two spaces and "10.1"; an empty version
        // leaves only the time.
        if (!TextUtils.isEmpty(device.getDeviceVersion())) {
            sb.append("  ");
            if ("Android".equals(device.getDeviceType())) {
                sb.append(device.getDeviceType()).append(" ");
            }
            sb.append(device.getDeviceVersion());
        }
        holder.mLoginInfo.setText(sb);

        return view;
    }
}
