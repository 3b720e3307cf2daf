/*
 * Fills rows for comments on a work report. Each row shows the author's name, or the "me" string
 * when the author is the logged-in user. It also shows the creation time to the minute, and the
 * content with @-mention spans and emoji images applied. Tapping the name opens that user's
 * profile page. A long press is consumed only on the current user's own comments.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.WorkReportMessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.ui.Jumper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkReportDetailCommentAdapter extends RecyclerView.Adapter<WorkReportDetailCommentAdapter.ViewHolder>{

    private final Context mContext;
    private final List<WorkReportMessageBean> mDataList;

    public WorkReportDetailCommentAdapter(Context context, List<WorkReportMessageBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkReportMessageBean bean = mDataList.get(position);
        // Compares the logged-in uid with the comment's user id to choose between the "me" string
        // and the stored name.
        holder.mNameText.setText(LoginAccountManager.getAccount().getUid().contentEquals(bean.getUserId())
                ? mContext.getText(R.string.me) : bean.getUserName());
        holder.mNameText.setOnClickListener(v -> {
            Jumper.jump2UserInfoActivity(mContext, bean.getUserId());
        });

        // Date reads createTime as milliseconds since the epoch. The pattern below formats it in
        // the device's default time zone.
        Date date = new Date(bean.getCreateTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime  = simpleDateFormat.format(date);
        holder.mCommentTime.setText(strTime);

        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        // Null content is turned into an empty string before the spans are built.
        wrapSpannableString.setContent(bean.getContent()==null?"": bean.getContent());
        // Mentions take the TextView's highlight colour.
        wrapSpannableString.setSpannableColor(holder.mCommentContent.getHighlightColor());
        SpannableString SpannerString = wrapSpannableString.getAtSpannableString();
        // Emoji replacement runs on the already-spanned text, so mention spans and emoji images
        // both appear.
        holder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(SpannerString, holder.mCommentContent, true));

        holder.mRootView.setOnLongClickListener(v -> {
            // Returning true consumes the long press only for the author's own comment. Returning
            // false for anyone else's comment lets the event continue.
            return TextUtils.equals(LoginAccountManager.getAccount().getUid(),bean.getUserId()) ? true : false;
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.workcard_node_comment_detail_item,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they identify a row only by its place in the list.
        return position;
    }

    /**
     * Holds the row's views so binding needs no further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public TextView mNameText;
        public TextView mCommentContent;
        public TextView mCommentTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mNameText = (TextView)itemView.findViewById(R.id.user_name);
            mCommentContent = (TextView)itemView.findViewById(R.id.comment_content);
            mCommentTime = (TextView)itemView.findViewById(R.id.time_ly);
        }
    }
}
