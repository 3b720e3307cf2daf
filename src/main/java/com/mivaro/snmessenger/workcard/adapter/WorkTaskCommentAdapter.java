/*
 * A RecyclerView adapter for comments on a work task, showing avatar, author name, time and text
 * per comment. The author name becomes the localized "me" string when it matches the logged-in
 * account's uid, and tapping the name opens that user's profile. Comment text goes through two
 * steps, first into a spannable built by WrapSpannableString and then through EmojiSwitcher,
 * before it is set on the view. A long press on one's own comment is consumed.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.WorkTaskCommentBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.ui.Jumper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkTaskCommentAdapter extends RecyclerView.Adapter<WorkTaskCommentAdapter.ViewHolder> {
    private final Context mContext;
    private final List<WorkTaskCommentBean> mDataList;

    public WorkTaskCommentAdapter(Context context, List<WorkTaskCommentBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public CircleView mUserHead;
        public TextView mNameText;
        public TextView mCommentContent;
        public TextView mCommentTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mUserHead =itemView.findViewById(R.id.user_head);
            mNameText = itemView.findViewById(R.id.user_name);
            mCommentContent = itemView.findViewById(R.id.comment_content);
            mCommentTime = itemView.findViewById(R.id.time_ly);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        WorkTaskCommentBean commentBean = mDataList.get(position);

        // With no photo name the default portrait is set directly; otherwise PictureDisplayer
        // loads the 120x120 thumbnail and uses the same default portrait while loading and on
        // error.
        if (!TextUtils.isEmpty(commentBean.getPhotoName())) {
            Resources res = mContext.getResources();
            Drawable defaultUserIcon = res.getDrawable(R.drawable.portrait_default);
            Drawable errorUserIcon = res.getDrawable(R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(viewHolder.mUserHead, commentBean.getPhotoName(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultUserIcon, errorUserIcon, null);
        } else {
            viewHolder.mUserHead.setImageResource(R.drawable.portrait_default);
        }

        // Compares the current account uid with the comment's user id; on a match the localized
        // "me" text replaces the author's name.
        viewHolder.mNameText.setText(LoginAccountManager.getAccount().getUid().contentEquals(commentBean.getUserId())
                ? mContext.getText(R.string.me)
                : commentBean.getUserName());
        viewHolder.mNameText.setOnClickListener(view ->
                Jumper.jump2UserInfoActivity(mContext,commentBean.getUserId()));

        // The create time is read as epoch milliseconds and formatted in the device's default time
        // zone as year-month-day and 24-hour time; a new formatter is built on every bind.
        Date d = new Date(commentBean.getCreateTime());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = sf.format(d);
        viewHolder.mCommentTime.setText(s);

        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        // A null comment becomes an empty string before the spannable is built, and the span color
        // is taken from the text view's highlight color.
        wrapSpannableString.setContent(commentBean.getComment() == null ? "" :  commentBean.getComment());
        wrapSpannableString.setSpannableColor(viewHolder.mCommentContent.getHighlightColor());
        SpannableString htmlFormatString = wrapSpannableString.getAtSpannableString();

        // The emoji step receives the target TextView as well as the spannable, and its result is
        // what the view shows.
        CharSequence spannableString = EmojiSwitcher.replaceTextWithGif(htmlFormatString, viewHolder.mCommentContent, true);
        viewHolder.mCommentContent.setText(spannableString);

        // Own comments consume the long click; nothing else happens yet
        viewHolder.mRootView.setOnLongClickListener(view -> {
            // TextUtils.equals treats two nulls as equal and one null as unequal instead of
            // throwing; returning false lets the long press pass on for other people's comments.
            if(android.text.TextUtils.equals(LoginAccountManager.getAccount().getUid(), commentBean.getUserId())){
                return true;
            }
            return false;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row the RecyclerView's layout
        // params and leaves adding it to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.worktask_comment_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
