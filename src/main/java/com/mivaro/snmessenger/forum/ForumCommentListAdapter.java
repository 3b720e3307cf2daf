/*
 * Binds each comment of a forum post to a row holding one EmojiTextView, and routes taps on it
 * back to the owning ForumListActivity together with the post (mDynamicStateBx) and the comment.
 * Tapping a comment written by the logged-in user opens the comment menu, tapping anyone else's
 * starts a reply to it, and a long press always opens the menu.
 */
package com.mivaro.snmessenger.forum;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentSpannableString;

import java.util.List;

public class ForumCommentListAdapter extends BaseAdapter {

    private List<DynamicStateCommentBean> mCommentBeanList;
    private ForumListActivity mListActivity;
    private DynamicStateBx mDynamicStateBx;

    public ForumCommentListAdapter(ForumListActivity activity, List<DynamicStateCommentBean> commentBeanList, DynamicStateBx dynamicStateBx) {
        this.mCommentBeanList = commentBeanList;
        this.mListActivity = activity;
        this.mDynamicStateBx = dynamicStateBx;
    }

    @Override
    public int getCount() {
        return mCommentBeanList.size();
    }

    @Override
    public DynamicStateCommentBean getItem(int position) {
        return mCommentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, while a new row is inflated and
        // given a holder, so findViewById runs once per row view.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mListActivity).inflate(R.layout.forum_list_comment_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mCommentContent = (EmojiTextView) convertView.findViewById(R.id.forum_list_comment_content);
            convertView.setTag(viewHolder);
        }

        final DynamicStateCommentBean bean = mCommentBeanList.get(position);

        viewHolder.mCommentContent.setClickable(true);

        // The link color is the text view's link color for its current drawable state, falling
        // back to 0, and it is passed to CommentSpannableString.
        final int highlightLinkColor = viewHolder.mCommentContent.getLinkTextColors().getColorForState(viewHolder.mCommentContent.getDrawableState(), 0);

        SpannableString spannableString = new CommentSpannableString(mListActivity, bean, highlightLinkColor).getCommentSpannableString();
        viewHolder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, viewHolder.mCommentContent));
        viewHolder.mCommentContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        // Clickable is set again after setMovementMethod, because a TextView updates its focusable
        // and clickable flags when its movement method is set.
        viewHolder.mCommentContent.setClickable(true);

        // A final copy is needed because viewHolder is assigned in two branches and so cannot be
        // captured by the anonymous listener directly.
        final ViewHolder finalViewHolder = viewHolder;

        viewHolder.mCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in user's id is read at click time and compared with the comment's
                // reply jid.
                if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), bean.getReplyJid())) {
                    mListActivity.showCommentMenu(mDynamicStateBx, bean, v);
                } else {
                    mListActivity.setReplyInfo(mDynamicStateBx, bean, finalViewHolder.mCommentContent);
                }
            }
        });

        viewHolder.mCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListActivity.showCommentMenu(mDynamicStateBx, bean, v);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private EmojiTextView mCommentContent;

        private ViewHolder() {}
    }
}
