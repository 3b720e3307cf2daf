/*
 * Binds offline-member rows for a ListView from the list given to the constructor, which it keeps
 * by reference, so changes the caller makes show after notifyDataSetChanged. Each row shows the
 * avatar, nickname, checkbox and formatted offline time. The checkbox state is asked of
 * CallBack.memberIsChecked on every bind. Icon taps, row or checkbox clicks and long presses are
 * passed back through CallBack, so the adapter itself keeps no selection state.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomOfflineMemberBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MemberOfflineHistoryAdapter extends BaseAdapter {

    /**
     * This is the caller's list object itself, not a copy.
     */
    private final ArrayList<RoomOfflineMemberBean> mDataList;
    private final Context mContext;
    private CallBack mAdapterCallBack;

    public MemberOfflineHistoryAdapter(ArrayList<RoomOfflineMemberBean> data, Context context, CallBack callBack) {
        this.mDataList = data;
        this.mContext = context;
        this.mAdapterCallBack = callBack;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;

        // A recycled row reuses the ViewHolder stored in its tag. A new row is inflated without a
        // parent and gets a holder attached.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.member_offline_history_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.headIcon = view.findViewById(R.id.user_header);
            viewHolder.sessionName = view.findViewById(R.id.session_title);
            viewHolder.checkBox = view.findViewById(R.id.check_box);
            viewHolder.offlineTime = view.findViewById(R.id.offline_time);
            view.setTag(viewHolder);
        }
        RoomOfflineMemberBean member = mDataList.get(position);
        // With no photo name the default portrait is shown. Otherwise the portrait loads with the
        // same default drawable as its placeholder and error image.
        if (TextUtils.isEmpty(member.getPhotoName())) {
            viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
        } else {
            Drawable p = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable e = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(viewHolder.headIcon, member.getPhotoName(), "permanent", DownloaderConstant.PictureSize.THUM120X120, p, e, null);
        }

        // The checkbox is set on every bind because a recycled row still shows the previous
        // member's state.
        viewHolder.checkBox.setChecked(mAdapterCallBack.memberIsChecked(member));
        viewHolder.sessionName.setText(member.getNickName());
        // The offline time is read as epoch milliseconds and shown as year-month-day hour:minute
        // in the device's default time zone.
        Date date = new Date(Long.parseLong(member.getOfflineTime()));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        viewHolder.offlineTime.setText(simpleDateFormat.format(date));

        // Listeners are attached again on every bind so that the captured member matches this
        // position and not the row's earlier use.
        viewHolder.headIcon.setOnClickListener(v -> {
            if (mAdapterCallBack != null) mAdapterCallBack.onIconTaped(member);
        });

        // A click on the checkbox and a click on the row both call onItemSelected, and the
        // activity toggles the selection and then rebinds.
        viewHolder.checkBox.setOnClickListener(v -> {
            if (mAdapterCallBack != null) mAdapterCallBack.onItemSelected(member);
        });

        view.setOnClickListener(v -> {
            if (mAdapterCallBack != null) mAdapterCallBack.onItemSelected(member);
        });

        view.setOnLongClickListener((v) -> {
            if (mAdapterCallBack != null) mAdapterCallBack.onItemLongClicked(member, v);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        });

        return view;
    }

    public static class ViewHolder {
        private CircleView headIcon;
        private TextView sessionName;
        private CheckBox checkBox;
        private TextView offlineTime;

        private ViewHolder() {
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across filtering or removal.
        return position;
    }

    /**
     * The activity implements this interface. The adapter calls memberIsChecked for every row it
     * binds, and it calls the other methods on user gestures.
     */
    public interface CallBack {
        void onIconTaped(RoomOfflineMemberBean member);

        void onItemSelected(RoomOfflineMemberBean member);

        void onItemLongClicked(RoomOfflineMemberBean member, View v);

        boolean memberIsChecked(RoomOfflineMemberBean member);
    }
}
