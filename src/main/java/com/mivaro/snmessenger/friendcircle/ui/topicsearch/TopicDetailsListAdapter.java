/*
 * Builds topic rows showing the name, a sub-line, a participation count and a portrait. When a
 * topic carries a status, the sub-line becomes "nick: content" built by WrapSpannableString: the
 * nick opens that user's dynamic list and a tap on the line opens the status detail. Without a
 * status the summary is shown and the line is not clickable. The adapter keeps the caller's list
 * reference, so callers change that list and then call notifyDataSetChanged.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;

import java.util.List;

public class TopicDetailsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TopicBean> mList;
    /**
     * Controls only whether the sub-line is visible; its text is set either way.
     */
    private boolean mShowDetail;

    public TopicDetailsListAdapter(Context context, List<TopicBean> list, boolean showDetail) {
        mContext = context;
        mList = list;
        mShowDetail = showDetail;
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
        final TopicBean topicBean = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topics_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView)convertView.findViewById(R.id.topic_title);
            viewHolder.mTopicPic = (CircleView)convertView.findViewById(R.id.topic_pic);
            viewHolder.mSubText = (EmojiTextView)convertView.findViewById(R.id.sub_text);
            viewHolder.mCountText = (TextView)convertView.findViewById(R.id.topic_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.mTitle.setText(topicBean.getTopicName());
        viewHolder.mSubText.setVisibility(mShowDetail ? View.VISIBLE : View.GONE);
        SpannableString content = SpannableString.valueOf(topicBean.getSummary());
        if (topicBean.getStatus() != null) {
            // The link colour comes from the view's current drawable state, with 0 when no state
            // matches. The status text is drawn in that colour.
            int linkTextColor = viewHolder.mSubText.getLinkTextColors().getColorForState(viewHolder.mSubText.getDrawableState(), 0);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(mContext);
            // For a nick "abcd" and content "hi" the text is "abcd: hi", and the clickable span
            // below covers 0 to 4, the nick without the colon. This holds only while the built
            // text still begins with the nick.
            wrapSpannableString.setContent(topicBean.getStatus().getNick() + ": " + topicBean.getStatus().getContent());
            wrapSpannableString.setIsReplaceUrl(true);
            wrapSpannableString.setSpannableColor(linkTextColor);
            content = wrapSpannableString.getAtSpannableString();

            content.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    FriendCircleUtils.startActivtyToDynamicStateList(topicBean.getStatus().getUid(), topicBean.getStatus().getNick(), mContext);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 0, topicBean.getStatus().getNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Set on every bind so a recycled row opens the status of the topic it now shows.
            viewHolder.mSubText.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, DynamicStateDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, topicBean.getStatus().getStateId());
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, topicBean.getStatus().getUid());
                intent.putExtra(EventUtils.EXTRA_IS_TOPIC, false);
                mContext.startActivity(intent);
            });
        } else {
            // setOnClickListener turns clickability on even for a null listener, so
            // setClickable(false) must come after it. Clearing the listener stops a recycled row
            // from opening an earlier topic's status.
            viewHolder.mSubText.setOnClickListener(null);
            viewHolder.mSubText.setClickable(false);
        }

        // Emoji replacement runs on whichever content was chosen, the summary or the status text.
        viewHolder.mSubText.setText(EmojiSwitcher.replaceTextWithGif(content, viewHolder.mSubText, true));
        viewHolder.mCountText.setText(mContext.getString(R.string.current_topic_count, topicBean.getPartakeNum()));

        String imgId = topicBean.getPortraitId();
        // A non-empty id loads a 120x120 thumbnail with the topic icon as placeholder and error
        // image. An empty id sets the icon directly, which also replaces the picture of a recycled
        // row.
        if (!TextUtils.isEmpty(imgId)) {
            Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.friends_topic_icon);
            Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.friends_topic_icon);
            PictureDisplayer.displayPortrait(viewHolder.mTopicPic, imgId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        } else {
            viewHolder.mTopicPic.setImageResource(R.drawable.friends_topic_icon);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView mTitle;
        public EmojiTextView mSubText;
        public CircleView mTopicPic;
        public TextView mCountText;

        /**
         * The constructor is private, so only the enclosing adapter creates holders.
         */
        private ViewHolder() {}
    }
}
