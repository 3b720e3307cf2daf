/*
 * Shows a list of join and leave notices for meeting members, each built from a JoinTipEntity that
 * holds a JID and whether the member joined. getView resolves the JID through SmallStaffCache and
 * formats the display name into the join or leave string.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class MemberJoinTipAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Tips in display order. getCount and getItem treat null as empty.
     */
    private ArrayList<JoinTipEntity> mListData;

    public MemberJoinTipAdapter(Context context, ArrayList<JoinTipEntity> list) {
        super();
        this.mContext = context;
        this.mListData = list;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns null rather than throwing.
        if (mListData != null && position < mListData.size() && position >= 0) {
            return mListData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the list parent without attaching, so the layout's XML parameters
            // are resolved.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_member_join_tip_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JoinTipEntity entity = mListData.get(position);
        String accountId = entity.getJid();
        SmallStaffBean smallStaffBean = SmallStaffCache.get(accountId);
        // Text is set only when the member is in the staff cache. Otherwise the row's text is
        // cleared.
        if (smallStaffBean != null) {
            String name = smallStaffBean.getDisplayName();

            // isAdd true picks the join format and false the leave format, each taking the name as
            // its argument.
            holder.textView.setText(
                    entity.isAdd()
                            ? mContext.getString(R.string.format_join_meeting, name) : mContext.getString(R.string.format_leave_meeting, name));
        } else {
            holder.textView.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
    }

    /**
     * Static, so it can be built without an adapter instance. isAdd true means the member joined,
     * false that they left.
     */
    public static class JoinTipEntity {
        private boolean isAdd;
        private String jid;

        public JoinTipEntity(String accountId, boolean isAdd) {
            super();
            this.jid = accountId;
            this.isAdd = isAdd;
        }

        public String getJid() {
            return jid;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("JoinTipEntity{");
            sb.append("jid='").append(jid).append('\'');
            sb.append(", isAdd=").append(isAdd);
            sb.append('}');
            return sb.toString();
        }
    }

}
