/*
 * Binds each notification to a reusable row. A row shows the sender's portrait and nickname, a
 * description, a preview of the related post and a formatted time. The description is mention
 * text, a like image, the comment or a deleted notice. The adapter draws from the caller's list by
 * reference, so its owner changes that list and then calls notifyDataSetChanged. Portraits are
 * read from SmallStaffCache at bind time. Previews depend on the status type: text or a thumbnail
 * for plain posts, and for shared content a title or video frame parsed from the info string.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {
    private static final String TAG = "NotificationListAdapter";
    /**
     * Held by reference, not copied. getCount and getView read it live, so any change shows on the
     * next notifyDataSetChanged.
     */
    private List<NotificationBean> mList = null;
    /**
     * Used to inflate rows and read strings and colors, and passed to WrapSpannableString and to
     * profile navigation.
     */
    private Activity mContext;

    public NotificationListAdapter(List<NotificationBean> list, Activity context) {
        mList = list;
        mContext = context;
    }

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        // 用户昵称
        private TextView tvName;

        // 头像
        private CircleView headIcon;

        // @和评论内容
        private TextView tvContent;

        // 朋友圈内容
        private TextView tvDynamicStateContent;

        // 通知时间
        private TextView tvTime;

        // 视频播放图标
        private IconText mVideoIcon;

        // 投票图标
        private IconText mVoteIcon;

        private ViewHolder() {
        }
    }

    /**
     * getFormatterTime converts the creation time, then formatDateString gives the label shown in
     * tvTime.
     */
    private String formatTime(long time) {
        return FriendCircleUtils.formatDateString(FriendCircleUtils.getFormatterTime(time));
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
        // Row ids are positions, so they change whenever the list is refilled.
        return position;
    }

    /**
     * Builds the @-aware text using the link color the TextView has for its current drawable state
     * (0 when no state matches). It runs the text through EmojiSwitcher.replaceToChinese and
     * clears the view's background resource.
     */
    private void setContent(String content, TextView contentTv) {
        int spannableColor = contentTv.getLinkTextColors().getColorForState(contentTv.getDrawableState(), 0);
        WrapSpannableString spanString = new WrapSpannableString();
        spanString.setActivity(mContext); // 让@UserName能够点击眺转用户空间
        spanString.setContent(content);
        spanString.setIsReplaceUrl(true);
        spanString.setSpannableColor(spannableColor);
        CharSequence replaced = EmojiSwitcher.replaceToChinese(spanString.getAtSpannableString());
        contentTv.setText(replaced);
        contentTv.setBackgroundResource(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationBean notification = mList.get(position);

        ViewHolder mHolder;
        if (convertView != null) {

            // A recycled row keeps its old state, so the portrait is cleared here, and the icons
            // and backgrounds are reset below before binding.
            mHolder = (ViewHolder) convertView.getTag();
            mHolder.headIcon.setImageDrawable(null);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_state_notification_list_item, null);
            mHolder = new ViewHolder();
            mHolder.tvName = (TextView) convertView.findViewById(R.id.notification_name);
            mHolder.headIcon = (CircleView) convertView.findViewById(R.id.notification_header);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.notification_desc);
            mHolder.tvDynamicStateContent = (TextView) convertView.findViewById(R.id.notification_content);
            mHolder.tvTime = (TextView) convertView.findViewById(R.id.notification_time);
            mHolder.mVideoIcon = (IconText) convertView.findViewById(R.id.video_icon);
            mHolder.mVoteIcon = (IconText) convertView.findViewById(R.id.vote_layout);
            convertView.setTag(mHolder);
        }

        // 视频和投票标示置为不可见
        mHolder.mVideoIcon.setVisibility(View.GONE);
        mHolder.mVoteIcon.setVisibility(View.GONE);

        SmallStaffBean staff = SmallStaffCache.get(notification.getFromJid());// 从内存中获取用户信息
        String portraitId = null;
        if (staff != null) {
            portraitId = staff.getPortraitId();
        }
        FriendCircleUtils.setPortraitIcon(mHolder.headIcon, portraitId);
        // A new listener is set on each bind so it captures this row's notification rather than
        // the one the view showed before.
        mHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendCircleUtils.startActivtyToDynamicStateList(notification.getFromJid(), notification.getFromNick(), mContext);
            }
        });

        if (!notification.isDeleted()) {
            // Reset first because a like row sets a drawable and a deleted row sets a color, and
            // either would carry over when the view is reused.
            mHolder.tvContent.setBackgroundResource(0);
            // 类型2和4为@通知，类型1为点赞
            if (notification.getType() == 2
                    || notification.getType() == 4) {
                mHolder.tvContent.setText(mContext.getString(R.string.dynamicstate_ated));
            } else {
                if (notification.getType() == 1) {
                    mHolder.tvContent.setText("");
                    mHolder.tvContent.setBackgroundResource(R.drawable.b004_good);
                } else {
                    // Comment text goes through EmojiSwitcher.replaceTextWithPng, unlike
                    // setContent, which uses replaceToChinese.
                    int spannableColor = mHolder.tvContent.getLinkTextColors().getColorForState(mHolder.tvContent.getDrawableState(), 0);
                    WrapSpannableString spanString = new WrapSpannableString();
                    spanString.setActivity(mContext); // 让@UserName能够点击眺转用户空间
                    spanString.setContent(notification.getComment());
                    spanString.setIsReplaceUrl(true);
                    spanString.setSpannableColor(spannableColor);
                    CharSequence comment = EmojiSwitcher.replaceTextWithPng(spanString.getAtSpannableString());
                    mHolder.tvContent.setText(comment);
                }
            }
        } else {
            mHolder.tvContent.setText(mContext.getString(R.string.comment_has_been_deleted));
            mHolder.tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.snim_mid_gray));
        }

        String time = formatTime(notification.getCreateTime());
        String pictureId = notification.getPictureId();// 截取的小图
        int status = notification.getStatusType();
        String info = notification.getInfo();
        // Cleared before the branches so a row with no preview does not show the previous row's
        // content. That covers empty info, a null entity and an unmatched status.
        mHolder.tvDynamicStateContent.setText("");
        mHolder.tvDynamicStateContent.setBackgroundResource(0);
        // 状态类型：0文本，1话题，2服务，3视频，4投票，5网页
        if (status == 0) {
            // A plain post with a picture shows the thumbnail instead of its text.
            if (TextUtils.isEmpty(pictureId)) {
                setContent(notification.getContent(), mHolder.tvDynamicStateContent);
            } else {
                mHolder.tvDynamicStateContent.setText("");
                FriendCircleUtils.setDisplayBitmap(mHolder.tvDynamicStateContent, pictureId, DownloaderConstant.PictureSize.THUM120X120);
            }
        } else if (!TextUtils.isEmpty(info)) {
            // Each cast below relies on parseShareInfoByJson returning the subtype for the status
            // it was given. Status 0 never reaches this branch.
            ShareInfoEntity entity = ShareInfoResolver.parseShareInfoByJson(status, info);
            if (entity != null) {
                switch (status) {
                    case 1:
                        TopicShareInfoEntity infoEntity = (TopicShareInfoEntity) entity;
                        setContent(infoEntity.getName(), mHolder.tvDynamicStateContent);
                        break;
                    case 3:
                        VideoShareInfoEntity videoShareInfo = (VideoShareInfoEntity) entity;
                        String videoPictureId = videoShareInfo.getPicFileId();
                        mHolder.tvDynamicStateContent.setText("");// 不显示视频描述
                        FriendCircleUtils.setDisplayBitmap(mHolder.tvDynamicStateContent, videoPictureId, DownloaderConstant.PictureSize.THUM120X120);
                        mHolder.mVideoIcon.setVisibility(View.VISIBLE);// 覆盖视频标示
                        break;
                    case 2:
                        ServiceShareInfoEntity serviceShareInfo = (ServiceShareInfoEntity) entity;
                        String title = "";
                        // A null title becomes an empty string, so setContent still runs and
                        // replaces the preview text.
                        if (serviceShareInfo.getTitle() != null) {
                            title = serviceShareInfo.getTitle();
                        }
                        setContent(title, mHolder.tvDynamicStateContent);
                        break;
                    case 5:
                        WebShareInfoEntity webShareInfo = (WebShareInfoEntity) entity;
                        String subject = "";
                        if (webShareInfo.getTitle() != null) {
                            subject = webShareInfo.getTitle();
                        }
                        setContent(subject, mHolder.tvDynamicStateContent);
                        break;
                    case 4:
                        VoteShareInfoEntity voteShareInfo = (VoteShareInfoEntity) entity;
                        mHolder.mVoteIcon.setVisibility(View.VISIBLE);
                        // The title gets six leading spaces while the vote icon is visible on this
                        // row.
                        setContent("      " + voteShareInfo.getVoteTitle(), mHolder.tvDynamicStateContent);
                        break;
                    default:
                        break;
                }
            }
        }

        mHolder.tvName.setText(notification.getFromNick());
        mHolder.tvTime.setText(time);
        return convertView;
    }
}
