/*
 * Builds one row per departure record, showing its time and a sentence naming who left. The list
 * is the one the activity passes in and changes, so the rows follow that list each time
 * notifyDataSetChanged is called. Recycled rows keep their looked-up child views in a ViewHolder
 * stored in the view's tag.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.QuitRecordEntity;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

import java.util.List;

public class QuitRecordListAdapter extends BaseAdapter {
    /**
     * Puts one space on each side of the formatted time.
     */
    private static final String TIME_DISPLAY_FORMAT = " %s ";
    private Context mContext;

    private List<QuitRecordEntity> mQuitRecordEntities;

    public QuitRecordListAdapter(Context context, List<QuitRecordEntity> quitRecordEntities) {
        mContext = context;
        mQuitRecordEntities = quitRecordEntities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mQuitRecordEntities != null ? mQuitRecordEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mQuitRecordEntities != null ? mQuitRecordEntities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so putting records in front shifts the id of every existing
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Only new rows are inflated and searched for their children; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.quit_record_item, parent, false);
            viewHolder.mDivider = view.findViewById(R.id.divider);
            viewHolder.mCreateTime = (TextView)view.findViewById(R.id.create_time);
            viewHolder.mQuitContent = (TextView)view.findViewById(R.id.quit_content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        // Only the first row hides the divider; every other row makes it visible.
        if (position <= 0) {
            viewHolder.mDivider.setVisibility(View.GONE);
        } else {
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        }
        QuitRecordEntity quitRecordEntity = mQuitRecordEntities.get(position);

        String creator = quitRecordEntity.getCreator();
        String creatorNickname = quitRecordEntity.getCreatorNickname();
        String quitMember = quitRecordEntity.getQuitMember();
        String quitNickname = quitRecordEntity.getQuitNickname();

        String quitContent;
        // When the creator and the departed member are the same, the record reads as the member
        // leaving, with one name; otherwise it reads as the creator removing them, with both
        // names. TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(creator, quitMember)) {
            quitContent = mContext.getString(R.string.quick_member, quitNickname);
        } else {
            quitContent = mContext.getString(R.string.someone_kick_someone_off, creatorNickname, quitNickname);
        }
        viewHolder.mQuitContent.setText(quitContent);
        // The create time is formatted by SessionTool and then padded by TIME_DISPLAY_FORMAT.
        String createTime = String.format(TIME_DISPLAY_FORMAT,
                                SessionTool.formatDateString(quitRecordEntity.getCreateTime(), false));
        viewHolder.mCreateTime.setText(createTime);
        return view;
    }

    public class ViewHolder{
        private View mDivider;
        private TextView mCreateTime;
        private TextView mQuitContent;
     }
}
