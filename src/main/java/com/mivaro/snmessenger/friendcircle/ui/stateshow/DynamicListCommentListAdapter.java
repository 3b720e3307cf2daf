/*
 * Binds a list of comment beans to rows, each holding one EmojiTextView whose text comes from
 * CommentSpannableString, with emoji replaced by animated images. A tap checks whether the
 * logged-in account's uid equals the comment's reply jid: if so it opens the comment menu on the
 * host activity, otherwise it prepares a reply to that comment. A long press always opens the
 * menu. Both actions are dispatched by checking whether the context is a DynamicStateListActivity
 * or a DynamicPersonalHomeActivity; with any other context they do nothing.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.content.Context;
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

public class DynamicListCommentListAdapter extends BaseAdapter {

    /**
     * Stored as passed in; getCount and getView read it directly, so it must not be null.
     */
    private List<DynamicStateCommentBean> mCommentBeanList;
    private Context mListActivity;
    /**
     * The status that owns these comments, forwarded unchanged to the activity's menu and reply
     * calls.
     */
    private DynamicStateBx mDynamicStateBx;

    public DynamicListCommentListAdapter(Context mContext, List<DynamicStateCommentBean> mCommentBeanList,
            DynamicStateBx mDynamicStateBx) {
        this.mCommentBeanList = mCommentBeanList;
        this.mListActivity = mContext;
        this.mDynamicStateBx = mDynamicStateBx;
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
        // Ids are just positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their ViewHolder as a tag, which skips a new inflate and lookup.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mListActivity).inflate(R.layout.dynamic_list_comment_item, parent, false);
            holder = new ViewHolder();
            holder.mCommentContent = (EmojiTextView) convertView.findViewById(R.id.dynamic_list_comment_content);
            convertView.setTag(holder);
        }

        final DynamicStateCommentBean bean = mCommentBeanList.get(position);
        holder.mCommentContent.setClickable(true);
        // The link color for the view's current drawable state, falling back to 0, is handed to
        // CommentSpannableString as its default span color.
        final int defaultColor = holder.mCommentContent.getLinkTextColors().getColorForState(
            holder.mCommentContent.getDrawableState(), 0);
        CommentSpannableString commentSpannableString = new CommentSpannableString(mListActivity, bean, defaultColor);
        SpannableString ss = commentSpannableString.getCommentSpannableString();
        holder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(ss, holder.mCommentContent, true));
        holder.mCommentContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        holder.mCommentContent.setClickable(true);
        // A final alias lets the anonymous click listener reach the holder's text view.
        final ViewHolder viewHolder = holder;
        // Listeners are replaced on every bind, so a recycled row always acts on the bean at its
        // current position.
        viewHolder.mCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), bean.getReplyJid())) {
                    if (mListActivity instanceof DynamicStateListActivity) {
                        ((DynamicStateListActivity) mListActivity).showCommentMenu(mDynamicStateBx, bean, v);
                    } else if (mListActivity instanceof DynamicPersonalHomeActivity) {
                        ((DynamicPersonalHomeActivity) mListActivity).showCommentMenu(mDynamicStateBx, bean, v);
                    }
                } else {
                    if (mListActivity instanceof DynamicStateListActivity) {
                        ((DynamicStateListActivity) mListActivity).setReplyInfo(mDynamicStateBx, bean, viewHolder.mCommentContent);
                    } else if (mListActivity instanceof DynamicPersonalHomeActivity) {
                        ((DynamicPersonalHomeActivity) mListActivity).setReplyInfo(mDynamicStateBx, bean, viewHolder.mCommentContent);
                    }
                }
            }
        });
        holder.mCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListActivity instanceof DynamicStateListActivity) {
                    ((DynamicStateListActivity) mListActivity).showCommentMenu(mDynamicStateBx, bean, v);
                } else if (mListActivity instanceof DynamicPersonalHomeActivity) {
                    ((DynamicPersonalHomeActivity) mListActivity).showCommentMenu(mDynamicStateBx, bean, v);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * One holder is created per inflated row and kept as its tag.
     */
    public class ViewHolder {
        private EmojiTextView mCommentContent;

        private ViewHolder() {}
    }

}
