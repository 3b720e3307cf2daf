/*
 * Draws each SessionItemEntity of the list it is given as a row with file name, type icon, sender
 * name and time, grouped under month headers. The list is the activity's mDisplayFiles, held by
 * reference, so rows reflect whatever the activity last put there once notifyDataSetChanged is
 * called. A header appears on the first row and on each row whose date does not contain the
 * previous row's first seven date characters, so rows of one month group under one header only
 * when they are adjacent. The header reads this month when the date's first eight characters equal
 * the current month string given at construction.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.ArrayList;

public class SearchChatFilesAdapter extends BaseAdapter {
	private static final String TAG = SearchChatFilesAdapter.class.getSimpleName();

	private Context mContext;
	private ArrayList<SessionItemEntity> mDatas;

	/**
	 * Current year and month in the header format, compared with the first eight characters of
	 * each section's date.
	 */
	private String mCurrentMonth;

	public SearchChatFilesAdapter(Context context, ArrayList<SessionItemEntity> datas, String currentMonth) {
		mContext = context;
		mDatas = datas;

		mCurrentMonth = currentMonth;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == mDatas ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
		// reuse it, so every view below must be set for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_files_list_item, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.file_name);
			holder.mIcon = (IconText) convertView.findViewById(R.id.type_icon);
			holder.mNameAndTime = (TextView) convertView.findViewById(R.id.name_and_time);
			holder.mMonthSection = (TextView) convertView.findViewById(R.id.catalog);

			holder.mDivider = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SessionItemEntity entity = mDatas.get(position);
		MessageBean message = entity.getMessage();
		MessageJex messageJex = entity.getMessageJex();

		String fileName = "";

		// A non-file entry gets an empty name, and its warning is logged.
		if (messageJex instanceof ITransferFile) {
			fileName = ((ITransferFile) messageJex).getFileName();
		} else {
			LogX.w(TAG, "getView() ---- Unexpected MessageJex!");
		}
		holder.mName.setText(fileName);
		String time = entity.getDate();

		boolean needAddSection = true;
		if (position != 0) {
			// Dates must have at least seven characters here and eight below, or substring throws
			// StringIndexOutOfBoundsException.
			String lastYearAndMonth = mDatas.get(position - 1).getDate().substring(0, 7);
			needAddSection = !time.contains(lastYearAndMonth);
		}
		// A header row hides the divider; any other row shows the divider instead.
		if (needAddSection) {
			//添加小title
			holder.mMonthSection.setVisibility(View.VISIBLE);
			holder.mDivider.setVisibility(View.GONE);

			String month = time.substring(0, 8);
			if (month.equals(mCurrentMonth)) {
				month = mContext.getString(R.string.this_month);
			}
			holder.mMonthSection.setText(month);

		} else {
			holder.mMonthSection.setVisibility(View.GONE);
			holder.mDivider.setVisibility(View.VISIBLE);
		}

		String sender = message.getSenderJid();
		String senderNick = message.getSenderNick();
		String nickName = "";
		// The message's sender nick is preferred, then the display name from SmallStaffCache, else
		// an empty name.
		if (!TextUtils.isEmpty(senderNick)) {
			nickName = senderNick;
		} else {
			SmallStaffBean smallStaff = SmallStaffCache.get(sender);
			if (null != smallStaff) {
				nickName = smallStaff.getDisplayName();
			}
		}

		String tip = nickName + "  " + formatTime(time);
		holder.mNameAndTime.setText(tip);
		FileIconUtil.setFileTypeIcon(fileName, holder.mIcon, false);

		return convertView;
	}

	/**
	 * Turns a row's date into its time text by replacing the localized year and month words with
	 * "-" and dropping the last character; an empty date gives null.
	 */
	private String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}

		String formatedTime = time.replace(mContext.getString(R.string.year), "-").
				replace(mContext.getString(R.string.month), "-");

		int index = formatedTime.length() - 1;

		return formatedTime.substring(0, index);
	}

	public class ViewHolder {

		private TextView mName;
		private TextView mNameAndTime;

		private IconText mIcon;

		private TextView mMonthSection;

		private View mDivider;
	}
}
