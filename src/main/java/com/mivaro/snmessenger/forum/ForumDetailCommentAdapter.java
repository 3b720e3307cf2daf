/*
 * Binds the comments of one forum post for ForumDetailActivity, with each row showing the
 * commenter's name, the rich comment text, a formatted time and a divider line. The name comes
 * from SmallStaffCache when it holds a non-empty display name, and otherwise from the comment
 * itself. Taps are routed back to the activity by position. Tapping the name opens the commenter's
 * dynamic state list, tapping the text opens the comment menu for the user's own comments and
 * starts a reply otherwise, and a long press always opens the menu. setList swaps the backing list
 * that every later call reads.
 */
package com.mivaro.snmessenger.forum;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentSpannableString;

import java.util.List;

public class ForumDetailCommentAdapter extends BaseAdapter {

    private List<DynamicStateCommentBean> mList = null;
    /**
     * Holds the holder of the row being bound; it is reassigned at the start of each getView.
     */
    private ViewHolder viewHolder = null;
    private final ForumDetailActivity mDetailActivity;

    public ForumDetailCommentAdapter(ForumDetailActivity activity, List<DynamicStateCommentBean> list) {
        this.mList = list;
        this.mDetailActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DynamicStateCommentBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mDetailActivity).inflate(R.layout.forum_comment_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.dynamic_state_comment_content);
            viewHolder.mCommenterName = (TextView) convertView.findViewById(R.id.dynamic_state_commenter_name);
            viewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.dynamic_state_commente_time);
            viewHolder.mLine = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }
        final DynamicStateCommentBean entity = mList.get(pos);
        // The user id is read at bind time, so the own-comment check in the click listener uses
        // the account that was logged in when the row was bound.
        final String currentUserJid = LoginAccountManager.getAccount().getUid();
        // A new listener is created on each bind and holds that row's position; it looks the
        // comment up again when clicked.
        final CommentClickListener commentClickListener = new CommentClickListener(pos);
        viewHolder.mCommenterName.setOnClickListener(commentClickListener);

        SmallStaffBean smallStaffBean = SmallStaffCache.get(entity.getReplyJid());
        String replyNick = null;
        if (smallStaffBean != null) {
            replyNick = smallStaffBean.getDisplayName();
        }
        // When the cache has no entry or an empty display name, the nick stored on the comment is
        // used instead.
        if (TextUtils.isEmpty(replyNick)) {
            replyNick = entity.getReplyNick();
        }
        viewHolder.mCommenterName.setText(replyNick);

        final int highlightLinkColor = viewHolder.mCommentContent.getLinkTextColors().getColorForState(viewHolder.mCommentContent.getDrawableState(), 0);
        SpannableString spannableString = new CommentSpannableString(mDetailActivity, entity, highlightLinkColor).getCommentSpannableString();
        viewHolder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, viewHolder.mCommentContent));
        viewHolder.mCommentContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        viewHolder.mCommentContent.setClickable(true);

        viewHolder.mCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentUserJid, entity.getReplyJid())) {
                    mDetailActivity.showCommentMenu(pos, v);
                } else {
                    // Comments by other users pass the comment id, nick and jid to setReplyInfo.
                    mDetailActivity.setReplyInfo(entity.getCommentId(), entity.getReplyNick(), entity.getReplyJid());
                }
            }
        });

        viewHolder.mCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDetailActivity.showCommentMenu(pos, v);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });

        String timeStamp = FriendCircleUtils.formatDateString2(entity.getTime());
        viewHolder.mCommentTime.setText(timeStamp);
        // The divider is made visible first because a recycled row may have had it hidden; it is
        // then hidden on the last row only. For example, with 3 comments only position 2 hides it.
        viewHolder.mLine.setVisibility(View.VISIBLE);
        if (pos == mList.size() - 1) {
            viewHolder.mLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only the reference is replaced; getCount and getView read the new list on their next calls,
     * and a CommentClickListener reads it when clicked.
     */
    public void setList(List<DynamicStateCommentBean> list) {
        mList = list;
    }

    public class ViewHolder {
        public TextView mCommentContent;
        public TextView mCommenterName;
        public TextView mCommentTime;
        public View mLine;

        private ViewHolder() {}
    }

    /**
     * Opens the commenter's dynamic state list when the name view or the friend header view is
     * tapped; in this adapter it is attached only to the name view.
     */
    public class CommentClickListener implements View.OnClickListener {

        private final int mPosition;

        public CommentClickListener(final int position) {
            super();
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The comment is fetched at click time using the stored position, so it reflects the
            // list current at the click rather than at bind time.
            final DynamicStateCommentBean commentBean = mList.get(mPosition);
            final int id = v.getId();
            switch (id) {
                case R.id.dynamic_state_comment_friend_header:
                case R.id.dynamic_state_commenter_name:
                    FriendCircleUtils.startActivtyToDynamicStateList(commentBean.getReplyJid(), commentBean.getReplyNick(),
                            mDetailActivity);
                    break;
            }
        }
    }
}
