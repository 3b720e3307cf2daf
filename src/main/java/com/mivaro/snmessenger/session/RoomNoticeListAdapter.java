/*
 * Binds the activity's notice list to rows of room_notice_list_item, reusing recycled rows through
 * a ViewHolder tag. The adapter keeps the caller's ArrayList itself, not a copy, so the owner must
 * call notifyDataSetChanged after changing it. Each row shows the title, the body, and a line
 * naming the last editor, or else the author, with the formatted date.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class RoomNoticeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RoomNoticeBean> mDataList;
	private Context mContext;

	public class ViewHolder {
		private TextView mTitleView;
		private TextView mContentView;
		private TextView mCreateDetailView;

		private ViewHolder() {}
	}

	/**
	 * 群公告列表adapter
	 *
	 * @param context 上下文
	 * @param list 公告数据
	 */
	public RoomNoticeListAdapter(Context context, ArrayList<RoomNoticeBean> list) {
		mContext = context;
		// Same list object as the caller's, so getCount and getView always see its current
		// contents.
		mDataList = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reset or rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views cached in the tag. A recycled row reuses
		// the cached views instead of searching for them again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.room_notice_list_item, null);
			viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mContentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.mCreateDetailView = (TextView) convertView.findViewById(R.id.createDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RoomNoticeBean data = mDataList.get(position);
		viewHolder.mTitleView.setText(data.getTitle());
		viewHolder.mContentView.setText(data.getContent());
		// The modifier is used when present, otherwise the original user id, so an edited notice
		// credits its editor.
		String xXid = TextUtils.isEmpty(data.getModifier()) ? data.getUserId() : data.getModifier();
		String nick = SessionTool.getRoomNick(data.getRoomId(), xXid, null);
		// When no nickname is found, the line is cleared explicitly so a recycled row does not
		// keep a previous notice's author.
		if (nick != null) {
			viewHolder.mCreateDetailView.setText(mContext.getString(R.string.topic_initiator_and_time_format, nick,
					SessionTool.formatDateString(data.getDate(), false)));
		} else {
			viewHolder.mCreateDetailView.setText("");
		}
		return convertView;
	}
}
