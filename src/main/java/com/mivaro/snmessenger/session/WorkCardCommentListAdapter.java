/*
 * Supplies rows of approver comments to an AdapterView: each row shows the commenter's name, the
 * creation time as yyyy-MM-dd HH:mm and the comment text with emoji replaced. Tapping the name
 * opens that user's profile, and long-pressing one's own comment asks WorkCardDetailActivity to
 * delete it.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkCardCommentListAdapter extends BaseAdapter {

    private List<CardFlowNodeApproverCommentBean> mCommentList;
    private Context mContext;

    public class ViewHolder {

        private EmojiTextView mCommentContent;
        private TextView mCommentTime;
        private TextView mNameTitle;

        private ViewHolder() {
        }
    }

    public WorkCardCommentListAdapter(Context context,
            List<CardFlowNodeApproverCommentBean> commentList) {
        mCommentList = commentList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public CardFlowNodeApproverCommentBean getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is given, the recycled row's ViewHolder is taken from its tag.
        // Otherwise a row is inflated and its three views are looked up once.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.workcard_list_comment_item, parent, false);
            holder = new ViewHolder();
            holder.mNameTitle = (TextView) convertView.findViewById(R.id.user_name);
            holder.mCommentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.mCommentContent = (EmojiTextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardFlowNodeApproverCommentBean entity = mCommentList.get(position);
        holder.mCommentContent.setClickable(false);

        // createTime is read as milliseconds since the epoch and formatted in the device's default
        // time zone and locale.
        Date date = new Date(entity.getCreateTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String time = dateFormat.format(date);
        holder.mCommentTime.setText(time);

        holder.mNameTitle.setText(entity.getUserName());
        // Listeners are set on every bind, so a recycled row acts on the entity now at this
        // position rather than the one it first showed.
        holder.mNameTitle
                .setOnClickListener(view -> Jumper.jump2UserInfoActivity(mContext, entity.getUserId()));

        holder.mCommentContent.setText(EmojiSwitcher
                .replaceTextWithGif(entity.getComment(), holder.mCommentContent, true));

        // 长按删除回复功能
        convertView.setOnLongClickListener(view -> {
            if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), entity.getUserId())) {
                if (mContext.getClass().equals(WorkCardDetailActivity.class)) {
                    ((WorkCardDetailActivity) mContext).deleteComment(entity);
                }
            } else {
                return false;
            }
            return true;
        });

        return convertView;
    }
}
