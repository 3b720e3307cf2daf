/*
 * Shows one row per topic classification and draws the row at the selected index as highlighted.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, sets the
 * classification name, then applies or clears the highlight. setSelectedPosition only stores the
 * index, so rows already on screen keep their old look until getView runs for them again.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.snmessenger.R;

import java.util.List;

public class TopicClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<TopicClassifyBean> mList;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
	 * picks another.
	 */
	private int mSelectedPosition;

	public TopicClassifyAdapter(Context context, List<TopicClassifyBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TopicClassifyBean bean = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_classify_item, null);
			holder.topicText = (TextView) convertView.findViewById(R.id.topic_text);
			holder.topicSign = convertView.findViewById(R.id.topic_selected_sign);
			convertView.setTag(holder);
		} else {
			holder = (TopicClassifyAdapter.ViewHolder) convertView.getTag();
		}
		String name = bean.getClassifyName();
		// A null or empty name writes nothing, so the row keeps whatever text it already had.
		if (TextUtils.isEmpty(name) == false){
			holder.topicText.setText(name);
		}
		// Both branches set all three properties because rows are recycled; a reused row would
		// otherwise carry its old highlight.
		if (mSelectedPosition == position) {
			holder.topicText.setSelected(true);
			holder.topicText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.topicSign.setVisibility(View.VISIBLE);
		} else {
			holder.topicText.setSelected(false);
			holder.topicText.setTypeface(Typeface.DEFAULT);
			holder.topicSign.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView topicText;
		private View topicSign;
	}
	public void setSelectedPosition(int position) {
		this.mSelectedPosition  = position;
	}
}
