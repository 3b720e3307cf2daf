/*
 * Binds followed staff to list rows showing name, portrait and online status, and reuses row views
 * through ViewHolder tags. It reads the list the caller passes in, so changes the activity makes
 * to that list appear after notifyDataSetChanged.
 */
package com.mivaro.snmessenger.quickAccess;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

/**
 * 关注人员列表Adapter
 */
public class AttentionPeopleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller, not copied; a null list makes getCount return 0.
     */
    private ArrayList<SmallStaffBean> mDataList;

    public AttentionPeopleAdapter(Context context, ArrayList<SmallStaffBean> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDataList ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay with a person when the list is rebuilt or
        // resorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        SmallStaffBean smallStaffBean = mDataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attention_people_item, parent, false);

            item = new ViewHolder();
            item.divider = convertView.findViewById(R.id.divider);
            item.head = (CircleView) convertView.findViewById(R.id.head);
            item.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            item.friendStatus = (IconText) convertView.findViewById(R.id.friend_status);

            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        // The divider shows above every row except the first. Each visibility and text value is
        // set in both branches because recycled views keep the previous row's state.
        if (position > 0) {
            item.divider.setVisibility(View.VISIBLE);
        } else {
            item.divider.setVisibility(View.GONE);
        }

        item.nickName.setText(smallStaffBean.getDisplayName());
        int status = ContactStatus.getOnlineStatus(smallStaffBean.getJid());
        updatePortrait(smallStaffBean, item);

        // Dismissed staff are always greyed out with empty status text; other staff get the status
        // icon text and are greyed only when the status value is 8.
        if (smallStaffBean.isDismissed()) {
            item.head.setGrayscaleMode(true);
            item.friendStatus.setText("");
        } else {
            item.friendStatus.setText(ContactStatus.getIconTextByOnlineStatus(status));
            item.head.setGrayscaleMode(8 == status);
        }

        return convertView;
    }

    /**
     * Uses the remote portrait when the staff bean has a portrait id, passing portrait_default in
     * both drawable slots; with no id, BEAN_JID_NODE gets portrait_douya and everyone else gets
     * portrait_default.
     */
    private void updatePortrait(SmallStaffBean smallStaffBean, ViewHolder item) {
        if (null == item.head) {
            return;
        }

        String portraitId = null;
        if (smallStaffBean != null) {
            portraitId = smallStaffBean.getPortraitId();
        }

        if (!TextUtils.isEmpty(portraitId)) {
            Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(item.head, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultPortrait, defaultPortrait, null);
        } else {
            if (TextUtils.equals(smallStaffBean.getJid(), SpecialContacts.BEAN_JID_NODE)) {
                item.head.setImageResource(R.drawable.portrait_douya);
            } else {
                item.head.setImageResource(R.drawable.portrait_default);
            }
        }
    }

    public class ViewHolder {
        public View divider;
        public CircleView head;
        public TextView nickName;
        public IconText friendStatus;

        private ViewHolder() {}
    }
}
