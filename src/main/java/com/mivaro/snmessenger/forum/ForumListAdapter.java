/*
 * Binds forum posts to list rows. The adapter keeps sticky posts ahead of normal ones in one
 * combined list, and getView fills a recycled row from each post's text, pictures, share card or
 * video, counters, praises and recent comments. Each row's sections come from ViewStubs that are
 * all inflated once, when the row is created, and are then shown or hidden for each post. Taps go
 * to an ItemViewClickListener created each time a row is bound. It opens screens or calls back
 * into ForumListActivity, and it runs praise changes on a thread pool, handing them an
 * ActivityHandler that re-enables the button and redraws. Video thumbnails load asynchronously,
 * and a file id tag on the row's progress bar lets late download callbacks see that the row now
 * shows another post.
 */
package com.mivaro.snmessenger.forum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CancelPraiseRunnable;
import com.mivaro.snmessenger.businessunit.PraiseRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.VideoImageCallback;
import com.mivaro.snmessenger.friendcircle.ui.DynamicGridViewAdapter;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.PraiseSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.shortvideo.MyTextureView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ExpandableTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items are read from mList by position. Sticky posts fill positions 0 to mStickyList.size() - 1,
 * and normal posts follow them in their given order.
 */
public class ForumListAdapter extends BaseAdapter {
    /**
     * 默认显示评论个数 
     */
    public static final int COMMENT_COUNT = 3;
    
    /**
     * The logged-in account's uid, read once at construction and handed to the praise and
     * cancel-praise runnables when the praise button is tapped.
     */
    private final String mCurrentUserJid;
    
    /**
     * 是否属于话题列表
     */
    private final boolean mIsTopic;

    /**
     * The owning activity. It serves as the Context for inflating, strings and starting screens,
     * and is called back for admin checks, comment menus, reply input and the operate dialog.
     */
    private ForumListActivity mContext;
    
    /**
     * The adapter's own copy of the sticky posts. When binding, only its size is used, to decide
     * which rows show the top icon.
     */
    private List<DynamicStateBx> mStickyList = new ArrayList<DynamicStateBx>();
    
    /**
     * The adapter's own copy of the non-sticky posts, cleared and refilled together with the other
     * two lists.
     */
    private List<DynamicStateBx> mNormalList = new ArrayList<DynamicStateBx>();
    
    /**
     * mStickyList followed by mNormalList. It is the only list that getCount, getItem and getView
     * read. It is final, so notify clears and refills it in place.
     */
    private final List<DynamicStateBx> mList = new ArrayList<DynamicStateBx>();
    
    /**
     * The listener for the row being bound right now. getView replaces it before calling the set*
     * methods, which attach this field to the row's views, so each row's views end up with a
     * listener that holds that row's own post.
     */
    private ItemViewClickListener mItemClickListener;
    
    /**
     * Shared by every row's listener.
     */
    private View mCurrentClickPraiseView;
    
    /**
     * 当前查看的用户jid
     */
    private String mCurrentFriJid = "";

    /**
     * Copies the contents of both lists, and a null list adds nothing. For example, 2 sticky posts
     * and 5 normal posts give a mList of 7, with positions 0 and 1 sticky. Later changes to the
     * caller's lists are not seen until notify is called.
     */
    public ForumListAdapter(ForumListActivity context,
            List<DynamicStateBx> stickyList, List<DynamicStateBx> normalList,
            boolean isTopic, String uid) {
        if (stickyList != null) {
            mStickyList.addAll(stickyList);
            mList.addAll(stickyList);
        }
        if (normalList != null) {
            mNormalList.addAll(normalList);
            mList.addAll(normalList);
        }
        this.mContext = context;
        this.mCurrentUserJid = LoginAccountManager.getAccount().getUid();
        this.mIsTopic = isTopic;
        mCurrentFriJid = uid;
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
        // The position serves as the id, so ids shift whenever notify changes the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DynamicStateBx itemStateBx = mList.get(position);
        final DynamicStateBean itemStateBean = itemStateBx.getDynamicStateBean();
        final String info = itemStateBean.getInfo();
        int type = itemStateBean.getType();

        List<DynamicStateMediaBean> pictures = itemStateBx.getPictures();
        String content = itemStateBean.getContent();
        final String address = itemStateBean.getAddress();
        int countPraise = itemStateBean.getCountPraise();
        int countComment = itemStateBean.getCountComment();
        
        ViewHolder viewHolder;
        // A new row inflates every stub up front, so all ViewHolder fields exist for every row
        // whatever its post type. A recycled row gets the same fields back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_forum_list_item, null);
            viewHolder = new ViewHolder();
            initBasicView(viewHolder, convertView);
            initItemTextLayout(viewHolder);
            initItemPictureLayout(viewHolder);
            initItemVideoLayout(viewHolder);
            initItemShareLayout(viewHolder);
            initItemOperationLayout(viewHolder);
            initItemPraiseCommentLayout(viewHolder);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            // 复用视频分享项时，把视频控件移除后重新加回原位置并隐藏
            if (type == 3) {
                ViewGroup parent1 = (ViewGroup) viewHolder.mVideoView.getParent();
                int index = parent1.indexOfChild(viewHolder.mVideoView);
                parent1.removeView(viewHolder.mVideoView);
                parent1.addView(viewHolder.mVideoView, index);
                viewHolder.mVideoView.setVisibility(View.GONE);
            }
        } 
        // This must run before any set* call below, because those calls attach mItemClickListener
        // to this row's views.
        mItemClickListener = new ItemViewClickListener(itemStateBx, convertView);
        // Clearing the tag makes any download still reporting to this recycled row stale: its
        // callbacks compare their file id with this tag and return early. Only showFirstFrame sets
        // the tag again, when this post shows a video first frame.
        viewHolder.mVideoDownloadProgress.setTag(null);
        viewHolder.mVideoDownloadProgress.setVisibility(View.GONE);
        setBasicLayout(viewHolder, position, itemStateBean);
        if (!TextUtils.isEmpty(content)) {
            // After a ViewStub is inflated, setVisibility on the stub acts on the inflated layout,
            // so these calls toggle the whole section.
            viewHolder.mItemTextLayout.setVisibility(View.VISIBLE);
            setItemTextLayout(viewHolder, itemStateBean);
        } else {
            viewHolder.mItemTextLayout.setVisibility(View.GONE);
        }
        if (pictures != null && !pictures.isEmpty()) {
            viewHolder.mItemPictureLayout.setVisibility(View.VISIBLE);
            setItemPictureLayout(viewHolder, itemStateBx, itemStateBean);
        } else {
            viewHolder.mItemPictureLayout.setVisibility(View.GONE);
        }
        // A share card needs both a positive type and non-empty info. Otherwise both the video
        // section and the share section are hidden.
        if (type > 0 && !TextUtils.isEmpty(info)) {
            setItemShareLayout(viewHolder, itemStateBx, itemStateBean);
        } else {
            viewHolder.mItemVideoLayout.setVisibility(View.GONE);
            viewHolder.mItemShareLayout.setVisibility(View.GONE);
        }
        // The operation bar is bound for every post, unlike the sections around it.
        setItemOperationLayout(viewHolder, itemStateBean);
        // Only the visibility depends on the address here. The location text and its click
        // listener are set in setBasicLayout.
        if (!TextUtils.isEmpty(address)) {
            viewHolder.mLocationLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLocationLayout.setVisibility(View.GONE);
        }
        
        // The praise and comment block shows when either count is positive. For example, 0 praises
        // and 2 comments still show it, with only the comment part filled.
        if (countPraise > 0 || countComment > 0) {
            viewHolder.mItemPraiseCommonLayout.setVisibility(View.VISIBLE);
            setItemPraiseCommentLayout(viewHolder, itemStateBx, itemStateBean);
        } else {
            viewHolder.mItemPraiseCommonLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Fills the parts of a row that every post has: badges, title, author, board, location text,
     * time and the arrow button.
     */
    private void setBasicLayout(ViewHolder holder, int position,
            final DynamicStateBean itemStateBean) {
        // Sticky posts are the first mStickyList.size() positions of mList. For example, with 2
        // sticky posts only positions 0 and 1 show the top icon.
        if (position < mStickyList.size()) {
            holder.mSetTopIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mSetTopIcon.setVisibility(View.GONE);
        }
        if (itemStateBean.isEssense()) {
            holder.mEssenseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mEssenseIcon.setVisibility(View.GONE);
        }
        
        int audited = itemStateBean.getAudited();
        // Only -1 and 0 show a label, the failed label and the in-progress label respectively. Any
        // other audit value hides it.
        switch (audited) {
        case -1:
            holder.mAuditedIcon.setVisibility(View.VISIBLE);
            holder.mAuditedIcon.setText(mContext
                    .getString(R.string.audit_failed));
            break;
        case 0:
            holder.mAuditedIcon.setVisibility(View.VISIBLE);
            holder.mAuditedIcon.setText(mContext
                    .getString(R.string.audited_type_in_progress));
            break;
        default:
            holder.mAuditedIcon.setVisibility(View.GONE);
            break;
        }
        
        String forumName = itemStateBean.getTitle();
        holder.mForumName.setText(forumName);
        
        String location = itemStateBean.getAddress();
        holder.mLocation.setText(location);
        String uid = itemStateBean.getUid();
        // A cached staff record's display name wins over the nick stored on the post. Without one,
        // the post's nick is shown.
        SmallStaffBean smallStaff = SmallStaffCache.get(uid);
        if (smallStaff != null) {
            holder.mForumAuthor.setText(smallStaff.getDisplayName());
        } else {
            String nick = itemStateBean.getNick();
            holder.mForumAuthor.setText(nick);
        }
        String topicName = itemStateBean.getTopicName();
        holder.mForumBoard.setText(topicName);
        
        holder.mForumAuthor.setOnClickListener(mItemClickListener);
        holder.mForumBoard.setOnClickListener(mItemClickListener);
        holder.mLocation.setOnClickListener(mItemClickListener);
        // The arrow opens the operate dialog. It appears only when the activity says the user is
        // an admin for this post, or when the post's uid is the user's own.
        if (mContext.isAdmin(itemStateBean) || ProtocolUtils.isMyJid(itemStateBean.getUid())) {
            holder.mArrowDown.setVisibility(View.VISIBLE);
            holder.mArrowDown.setOnClickListener(mItemClickListener);
        } else {
            holder.mArrowDown.setVisibility(View.GONE);
        }
        String timeStr = FriendCircleUtils.formatDateString2(itemStateBean.getTime());
        holder.mTimeText.setText(timeStr);
    }

    /**
     * Shows up to COMMENT_COUNT of the loaded comments with a link to the rest, and the line of
     * praiser names.
     */
    private void setItemPraiseCommentLayout(ViewHolder holder,
            DynamicStateBx itemStateBx, DynamicStateBean itemStateBean) {
        
        int countComment = itemStateBean.getCountComment();
        
        final List<DynamicStateCommentBean> showEntityList = new CopyOnWriteArrayList<DynamicStateCommentBean>();
        if (countComment > 0) {
            // For example, countComment 8 gives the earlier-comments text with 8 - 3 = 5. At 3 or
            // fewer the link is hidden. The number comes from the post's total count, not from how
            // many comments are loaded.
            if (countComment > COMMENT_COUNT) {
                holder.mMoreComments.setVisibility(View.VISIBLE);
                holder.mMoreComments.setOnClickListener(mItemClickListener);
                countComment = countComment - COMMENT_COUNT;
                String text = mContext.getString(R.string.earlier_comment, countComment);
                holder.mMoreComments.setText(text);
            } else {
                holder.mMoreComments.setVisibility(View.GONE);
            }
            List<DynamicStateCommentBean> comments = itemStateBx.getComments();
            if (comments != null && !comments.isEmpty()) {
                holder.mCommentListLayout.setVisibility(View.VISIBLE);
                // Takes the first COMMENT_COUNT loaded comments, or all of them if there are
                // fewer.
                if (comments.size() > COMMENT_COUNT) {
                    for(int i = 0; i < COMMENT_COUNT; i++) {
                        showEntityList.add(comments.get(i));
                    }
                } else {
                    showEntityList.addAll(comments);
                }
                // A new comment adapter is built on every bind, so each bind replaces whatever the
                // recycled row's list showed before.
                ForumCommentListAdapter commentListAdapter = 
                        new ForumCommentListAdapter(mContext, showEntityList, itemStateBx);
                holder.mCommentsList.setAdapter(commentListAdapter);
                holder.mCommentsList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view,
                            int position, long id) {
                        DynamicStateCommentBean bean = showEntityList.get(position);
                        // If the logged-in user is the comment's reply jid, the activity shows the
                        // comment menu. Otherwise it prepares a reply to that comment.
                        if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), bean.getReplyJid())) {
                            mContext.showCommentMenu(itemStateBx, bean, view);
                        } else {
                            mContext.setReplyInfo(itemStateBx, bean, view);
                        }
                    }
                });
                holder.mCommentsList.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mCommentListLayout.setVisibility(View.GONE);
        }
        // Praise names need both a positive count and a loaded, non-empty praise list. Either one
        // missing hides the praise part.
        if (itemStateBean.getCountPraise() > 0) {
            List<DynamicStatePraiseBean> praiseList = itemStateBx.getPraises();
            if (praiseList != null && !praiseList.isEmpty()) {
                holder.mPraiseLayout.setVisibility(View.VISIBLE);
                // The link color for the view's current drawable state, or 0 if none matches,
                // colors the praiser names.
                int textNormalcolor = holder.mPraiseNameText.getLinkTextColors().getColorForState(holder.mPraiseNameText.getDrawableState(), 0);
                SpannableString praiseSpannableString = new PraiseSpannableString(mContext, textNormalcolor).getPraiseSpannableString(false, praiseList);
                holder.mPraiseNameText.setText(praiseSpannableString);
                holder.mPraiseNameText.setClickable(true);
                // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
                holder.mPraiseNameText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.mPraiseLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mPraiseLayout.setVisibility(View.GONE);
        }

    }
    
    /**
     * Binds the praise and comment buttons and the three counters. It runs for every post.
     */
    private void setItemOperationLayout(ViewHolder holder,
            DynamicStateBean itemStateBean) {
        holder.mPraiseIconLayout.setOnClickListener(mItemClickListener);
        holder.mPraiseIconLayout.setClickable(true);
        holder.mCommentIconLayout.setOnClickListener(mItemClickListener);
        // The solid icon and selected state mark a post the user already praised.
        // ItemViewClickListener reads the same flag to choose between cancelling and praising.
        if (itemStateBean.isHasPraised()) {
            holder.mPraiseIcon.setText(R.string.ttf_praise_solid);
            holder.mPraiseIcon.setSelected(true);
        } else {
            holder.mPraiseIcon.setText(R.string.ttf_praise);
            holder.mPraiseIcon.setSelected(false);
        }
        // A zero count hides its number instead of showing 0. The read count is always shown, even
        // at 0.
        if (itemStateBean.getCountPraise() == 0) {
            holder.mPraiseCount.setVisibility(View.GONE);
        } else {
            holder.mPraiseCount.setVisibility(View.VISIBLE);
            holder.mPraiseCount.setText(String.valueOf(itemStateBean.getCountPraise()));
        }
        if (itemStateBean.getCountComment() == 0) {
            holder.mCommentCount.setVisibility(View.GONE);
        } else {
            holder.mCommentCount.setVisibility(View.VISIBLE);
            holder.mCommentCount.setText(String.valueOf(itemStateBean.getCountComment()));
        }
        holder.mReadCount.setText(String.valueOf(itemStateBean.getReadCount()));
    }
    
    /**
     * Parses info into a share entity for the post's type, then fills either the share card or the
     * video section.
     */
    private void setItemShareLayout(ViewHolder holder, DynamicStateBx itemStateBx,
            DynamicStateBean itemStateBean) {
        String info = itemStateBean.getInfo();
        int type = itemStateBean.getType();
        ShareInfoEntity shareInfoEntity = ShareInfoResolver.parseShareInfoByJson(
                type, info);
        if (shareInfoEntity == null) {
            holder.mItemVideoLayout.setVisibility(View.GONE);
            holder.mItemShareLayout.setVisibility(View.GONE);
            return;       //解析失败时隐藏分享区域
        }
        // Only the vote case shows the author line, so it is hidden first to clear what a recycled
        // row showed.
        holder.mShareAuthor.setVisibility(View.GONE);
        // Each cast assumes ShareInfoResolver returned the entity subclass that matches the type:
        // 1 topic, 2 service, 3 video, 4 vote, 5 web. Any other type changes nothing else here.
        switch (type) {
        case 5:
            WebShareInfoEntity webShareInfo = (WebShareInfoEntity) shareInfoEntity;
            holder.mItemVideoLayout.setVisibility(View.GONE);
            holder.mItemShareLayout.setVisibility(View.VISIBLE);
            holder.mShareTitle.setVisibility(View.GONE);
            holder.mSharePartakeNum.setVisibility(View.GONE);
            String webIntroduce = webShareInfo.getTitle();
            holder.mShareIntroduce.setText(webIntroduce);
            holder.mShareIntroduce.setMaxLines(2);
            String webImage = webShareInfo.getImg();
            holder.mShareImage.setDrawRectangle(true);
            FriendCircleUtils.setSrvImage(holder.mShareImage,
                    webImage);
            break;
        case 4:
            VoteShareInfoEntity voteShareInfoEntity = (VoteShareInfoEntity) shareInfoEntity;
            holder.mItemVideoLayout.setVisibility(View.GONE);
            holder.mItemShareLayout.setVisibility(View.VISIBLE);
            holder.mShareTitle.setVisibility(View.GONE);
            holder.mSharePartakeNum.setVisibility(View.GONE);
            holder.mShareIntroduce.setMaxLines(2);
            holder.mShareIntroduce.setText(voteShareInfoEntity.getVoteTitle());
            holder.mShareImage.setDrawRectangle(true);
            holder.mShareImage.setImageResource(R.drawable.vote_icon);
            holder.mShareAuthor.setVisibility(View.VISIBLE);
            holder.mShareAuthor.setText(mContext.getResources().getString(
                    R.string.initiator_format, voteShareInfoEntity.getName()));
            break;
        case 1:
            TopicShareInfoEntity topicShareInfo = (TopicShareInfoEntity) shareInfoEntity;
            holder.mItemVideoLayout.setVisibility(View.GONE);
            holder.mItemShareLayout.setVisibility(View.VISIBLE);
            // Of all the cases, only the topic case attaches the row listener to the share
            // section.
            holder.mItemShareLayout.setOnClickListener(mItemClickListener);
            holder.mShareTitle.setVisibility(View.VISIBLE);
            String topic = mContext.getString(
                    R.string.topic_format, topicShareInfo.getName());
            holder.mShareTitle.setText(topic);
            holder.mShareIntroduce.setText(topicShareInfo.getDesc());
            // Topic cards get one line of description plus the participant count. Web, vote and
            // service cards allow two lines and hide the title and count.
            holder.mShareIntroduce.setMaxLines(1);
            holder.mSharePartakeNum.setVisibility(View.VISIBLE);
            holder.mSharePartakeNum.setText(mContext.getString(R.string.current_topic_count,
                    topicShareInfo.getPartakeNum()));
            String photoId = topicShareInfo.getPhotoId();
            holder.mShareImage.setDrawRectangle(false);
            FriendCircleUtils.setPortraitIcon(holder.mShareImage, photoId, R.drawable.portrait_topic);
            break;
        case 2:
            ServiceShareInfoEntity serviceShareInfo = (ServiceShareInfoEntity) shareInfoEntity;
            holder.mItemVideoLayout.setVisibility(View.GONE);
            holder.mItemShareLayout.setVisibility(View.VISIBLE);
            holder.mShareTitle.setVisibility(View.GONE);
            holder.mSharePartakeNum.setVisibility(View.GONE);
            String introduce = serviceShareInfo.getTitle();
            holder.mShareIntroduce.setText(introduce);
            holder.mShareIntroduce.setMaxLines(2);
            String image = serviceShareInfo.getImg();
            holder.mShareImage.setDrawRectangle(true);
            FriendCircleUtils.setSrvImage(holder.mShareImage,
                    image);
            break;
        case 3:
            VideoShareInfoEntity videoShareInfoEntity = (VideoShareInfoEntity) shareInfoEntity;
            holder.mItemVideoLayout.setVisibility(View.VISIBLE);
            holder.mItemShareLayout.setVisibility(View.GONE);
            loadVideoView(holder, itemStateBx, videoShareInfoEntity);
            break;
        default:
            break;
        }
    }

    /**
     * 根据内容分享分享视频
     */
    private void loadVideoView(ViewHolder holder, DynamicStateBx itemStateBx,
            VideoShareInfoEntity videoShareInfoEntity) {
        
        // Copies the item's uploaded video path and thumbnail path into the entity when they are
        // non-empty. onSuccess passes a null item, so this step is skipped on that path.
        if (itemStateBx != null && itemStateBx.getSmallVideoBx() != null) {
            SmallVideoBx smallVideoBx = itemStateBx.getSmallVideoBx();
            DynamicStateMediaBean smallVideo = smallVideoBx.getSmallVideo();
            if (smallVideo != null && !TextUtils.isEmpty(smallVideo.getFileUploadPath())) {
                videoShareInfoEntity.setFilePath(smallVideo.getFileUploadPath());
            }
            DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
            if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getFileUploadPath())) {
                videoShareInfoEntity.setPicFilePath(thumbnail.getFileUploadPath());
            }
        }
        // A download record with a non-empty local path replaces whatever video path the entity
        // had, including the upload path set just above.
        FileDownloadBean file = FileDownloadStorage.getDownloadFile(videoShareInfoEntity.getFileId());
        if (file != null) {
            String localPath = file.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                videoShareInfoEntity.setFilePath(localPath);
            }
        }
        
        final String videoPath = videoShareInfoEntity.getFilePath();
        String ImagePath = videoShareInfoEntity.getPicFilePath();
        // Order of preference: an existing video file plays inline, then an existing thumbnail
        // file is shown at original size, and otherwise the thumbnail is fetched by its file id at
        // 500x500. For example, no local video but a thumbnail on disk takes the second branch.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            showVideo(videoPath, videoShareInfoEntity.getDuration(), holder.mVideoImageLayout, holder.mVideoView);
        } else if (!TextUtils.isEmpty(ImagePath) && new File(ImagePath).exists()) {
            showFirstFrame(holder, videoShareInfoEntity, ImagePath, DownloaderConstant.PictureSize.ORGINAL);
        } else {
            String picFileId = videoShareInfoEntity.getPicFileId();
            showFirstFrame(holder, videoShareInfoEntity, picFileId, DownloaderConstant.PictureSize.THUM500X500);
        }
    }
    
    private void setItemPictureLayout(ViewHolder holder,
            DynamicStateBx itemStateBx, final DynamicStateBean itemStateBean) {
        // Reads the pictures again, so a null or empty list returns without touching the grid.
        // getView already hides the section in that case.
        List<DynamicStateMediaBean> pictures = itemStateBx.getPictures();
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        holder.mGalleryItem.setVisibility(View.VISIBLE);
        holder.mGalleryItem.setAdapter(new DynamicGridViewAdapter(mContext, pictures));
        // The layout params are replaced on every bind, with full width and wrapped height.
        holder.mGalleryItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        holder.mGalleryItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            
            /**
             * 点击图片时，调用该方法，进行后续操作。
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, 
                    int position, long id) {
                // The tapped grid position becomes the starting index in the picture viewer.
                startPicViewActivity(position, 
                        itemStateBean.getStateId(), mIsTopic, itemStateBx);
            }
          });   
    }

    /**
     * 启动图片查看Activity
     */
    private void startPicViewActivity(int position, long stateId,
            boolean isTopic, DynamicStateBx itemStateBx) {
        // Opens the picture viewer at the tapped picture and passes the post's id and the whole
        // item.
        Intent intent = new Intent();
        intent.setClass(mContext, DynamicStatePicShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // The logged-in account's uid, not the post author's, goes into EXTRA_JID.
        String friendJid = LoginAccountManager.getAccount().getUid();
        intent.putExtra(EventUtils.EXTRA_JID, friendJid);
        intent.putExtra(EventUtils.EXTRA_POSITION, position);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, stateId);
        intent.putExtra(EventUtils.EXTRA_IS_TOPIC, isTopic);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, itemStateBx);
        mContext.startActivity(intent);
    }
    
    /**
     * 显示小视频首帧，并处理视频下载进度
     */
    private void showFirstFrame(final ViewHolder holder,
            final VideoShareInfoEntity videoShareInfoEntity,
            final String path, DownloaderConstant.PictureSize size) {
        // Shows the video's first frame and ties the row's progress bar to a possible download of
        // the video file.
        Drawable defaultDrawable = mContext.getResources().getDrawable(
                R.drawable.pic_loading_bg);
        Drawable errDrawable = mContext.getResources().getDrawable(
                R.drawable.pic_loading_failure);
        // Records which file this row now waits for. Every download callback below checks this tag
        // before it touches the progress bar.
        holder.mVideoDownloadProgress.setTag(String.valueOf(videoShareInfoEntity.getFileId()));
        // path is a local file path for ORGINAL size or a file id for THUM500X500, as
        // loadVideoView chose. VideoImageCallback gets the play button, the entity and the
        // download callbacks below.
        PictureDisplayer.displayBitmap(holder.mVideoImage, path,
                "permanent", size, defaultDrawable,
                errDrawable, new LoadBitmapCallback<View>(
                        new VideoImageCallback(mContext,
                                holder.mPlayVideoBtn, videoShareInfoEntity,
                                new HttpDownloadTask.DownloadCallBack() {

                                    // True once the row has been rebound, meaning its tag is null
                                    // or holds another file id. For example, a row waiting for
                                    // file 42 that is recycled for a text post has a null tag, so
                                    // "42" does not match.
                                    private boolean isStale() {
                                        return !String.valueOf(videoShareInfoEntity.getFileId())
                                                .equals(holder.mVideoDownloadProgress.getTag());
                                    }

                                    @Override
                                    public void onStart() {
                                        if (isStale()) {
                                            return;
                                        }
                                        holder.mVideoDownloadProgress
                                                .setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        if (isStale()) {
                                            return;
                                        }
                                        holder.mVideoDownloadProgress
                                                .setVisibility(View.GONE);
                                        // Re-runs the path choice with no item. The entity's paths
                                        // and the stored download record then decide whether the
                                        // video now plays inline.
                                        loadVideoView(holder, null, videoShareInfoEntity);
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        if (isStale()) {
                                            return;
                                        }
                                        holder.mVideoDownloadProgress
                                                .setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoading(long max,
                                            long progress) {
                                        if (isStale()) {
                                            return;
                                        }
                                        // The percentage of bytes done. For example, 250 of 1000
                                        // gives 250 * 100 / 1000 = 25.
                                        holder.mVideoDownloadProgress
                                                .setProgress((int) (progress * 100f / max));
                                    }

                                    @Override
                                    public void onCancelled() {
                                        if (isStale()) {
                                            return;
                                        }
                                        holder.mVideoDownloadProgress
                                                .setVisibility(View.GONE);
                                    }

                                })), null);
    }
    
    /**
     * Builds the content text with spans in the view's link color, with URL replacement turned on,
     * then passes it through EmojiSwitcher for this view before setting it.
     */
    private void setItemTextLayout(ViewHolder holder,
            DynamicStateBean itemStateBean) {
        int textNormalColor = holder.mContentExpandableText.getLinkTextColors()
                .getColorForState(holder.mContentExpandableText.getDrawableState(), 0);
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        wrapSpannableString.setContent(itemStateBean.getContent());
        wrapSpannableString.setIsReplaceUrl(true);
        wrapSpannableString.setSpannableColor(textNormalColor);
        SpannableString spannableString = wrapSpannableString
                .getAtSpannableString();
        holder.mContentExpandableText.setText(EmojiSwitcher.replaceTextWithGif(
                spannableString, holder.mContentExpandableText));
    }

    /**
     * Inflates the video stub once per row and caches its views. getView and loadVideoView use
     * these fields on every row, even rows that never show a video.
     */
    private void initItemVideoLayout(ViewHolder holder) {
        holder.mItemVideoLayout.setLayoutResource(R.layout.dynamic_item_video);
        View inflate = holder.mItemVideoLayout.inflate();
        holder.mVideoView = (MyTextureView) inflate.findViewById(R.id.video_view);
        holder.mVideoImageLayout = (RelativeLayout) inflate.findViewById(R.id.videoImageLayout);
        holder.mVideoImage = (ImageView) inflate.findViewById(R.id.videoImage);
        holder.mPlayVideoBtn = (Button) inflate.findViewById(R.id.play_video_btn);
        holder.mVideoDownloadProgress = (ProgressBar) inflate.findViewById(R.id.videoDownloadProgress);
    }
    
    /**
     * Checks the file again. If it exists, this hides the first-frame layout, plays the path in
     * the texture view and makes a tap open the full player with the post's duration. If the file
     * is gone, nothing changes.
     */
    private void showVideo(final String videoPath, 
            final long duration, final View videoImageLayout, final MyTextureView videoView) {
        if (new File(videoPath).exists()) {
            videoImageLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaPath(videoPath);
            
            videoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UiUtils.startVideoPlayActivity(mContext, duration, videoPath);
                }
                
            });
        }
    }
    
    /**
     * Inflates the share card stub and caches its image, the three text lines, the author line and
     * the close icon.
     */
    private void initItemShareLayout(ViewHolder holder) {
        holder.mItemShareLayout.setLayoutResource(R.layout.dynamic_item_share);
        View inflate = holder.mItemShareLayout.inflate();
        holder.mShareImage = (CircleView) inflate.findViewById(R.id.share_image);
        holder.mShareTitle = (TextView) inflate.findViewById(R.id.share_title);
        holder.mShareIntroduce = (TextView) inflate.findViewById(R.id.share_introduce);
        holder.mSharePartakeNum = (TextView) inflate.findViewById(R.id.share_partake_num);
        holder.mShareAuthor = (TextView) inflate.findViewById(R.id.share_author);
        holder.mCloseShare = (IconText) inflate.findViewById(R.id.close_share);
    }
    
    /**
     * The praise_layout id here is the one that the praise case in ItemViewClickListener.onClick
     * matches.
     */
    private void initItemOperationLayout(ViewHolder holder) {
        holder.mItemOperationLayout.setLayoutResource(R.layout.forum_item_operation);
        View inflate = holder.mItemOperationLayout.inflate();
        holder.mPraiseIconLayout = (LinearLayout) inflate.findViewById(R.id.praise_layout);
        holder.mCommentIconLayout = (LinearLayout) inflate.findViewById(R.id.comment_layout);
        holder.mPraiseIcon = (IconText) inflate.findViewById(R.id.praise_icon);
        holder.mPraiseCount = (TextView) inflate.findViewById(R.id.praise_count);
        holder.mCommentCount = (TextView) inflate.findViewById(R.id.comment_count);
        holder.mReadCount = (TextView) inflate.findViewById(R.id.read_count);
    }
    
    /**
     * Inflates the picture stub and caches the grid that setItemPictureLayout fills.
     */
    private void initItemPictureLayout(ViewHolder holder) {
        holder.mItemPictureLayout.setLayoutResource(R.layout.dynamic_item_picture);
        View inflate = holder.mItemPictureLayout.inflate();
        holder.mGalleryItem = (GridView) inflate.findViewById(R.id.picture_grid_view);
    }
    
    /**
     * The stub's layout root is itself the ExpandableTextView, so the inflated view is cast
     * directly.
     */
    private void initItemTextLayout(ViewHolder holder) {
        holder.mItemTextLayout.setLayoutResource(R.layout.expandable_text_layout);
        View inflate = holder.mItemTextLayout.inflate();
        holder.mContentExpandableText = (ExpandableTextView) inflate;
    }
    
    /**
     * Its praise_layout FrameLayout shares its id with the operation bar's praise button, but this
     * view never gets a click listener.
     */
    private void initItemPraiseCommentLayout(ViewHolder holder) {
        holder.mItemPraiseCommonLayout.setLayoutResource(R.layout.forum_item_praise_comment);
        View inflate = holder.mItemPraiseCommonLayout.inflate();
        holder.mPraiseLayout = (FrameLayout) inflate.findViewById(R.id.praise_layout);
        holder.mPraiseNameText = (TextView) inflate.findViewById(R.id.praise_name_text);
        holder.mCommentListLayout = (LinearLayout) inflate.findViewById(R.id.comment_list_layout);
        holder.mCommentsList = (LinearListView) inflate.findViewById(R.id.comments_list);
        holder.mMoreComments = (TextView) inflate.findViewById(R.id.more_comments);
    }
    
    /**
     * 初始化
     * 
     * @param holder
     * @param view
     */
    private void initBasicView(ViewHolder holder, View view) {
        // Finds the always-present header and footer views and the six stubs. The init*Layout
        // methods inflate the stubs afterwards.
        holder.mDynamicRootLayout = (RelativeLayout) view.findViewById(R.id.dynamic_root_layout);
        holder.mSetTopIcon = (TextView) view.findViewById(R.id.set_top_icon);
        holder.mEssenseIcon = (TextView) view.findViewById(R.id.elite_icon);
        holder.mAuditedIcon = (TextView) view.findViewById(R.id.audited_icon);
        holder.mForumName = (TextView) view.findViewById(R.id.forum_name);
        holder.mTimeText = (TextView) view.findViewById(R.id.time_text);
        holder.mArrowDown = (IconText) view.findViewById(R.id.arrow_down);
        holder.mDynamicMainLayout = (RelativeLayout) view.findViewById(R.id.dynamic_main_layout);
        holder.mDynamicContentLayout = (LinearLayout) view.findViewById(R.id.dynamic_content_layout);
        holder.mItemTextLayout = (ViewStub) view.findViewById(R.id.item_text_layout);
        holder.mItemPictureLayout = (ViewStub) view.findViewById(R.id.item_picture_layout);
        holder.mItemVideoLayout = (ViewStub) view.findViewById(R.id.item_video_layout);
        holder.mItemShareLayout = (ViewStub) view.findViewById(R.id.item_share_layout);
        holder.mItemOperationLayout = (ViewStub) view.findViewById(R.id.item_operation_layout);
        holder.mItemPraiseCommonLayout = (ViewStub) view.findViewById(R.id.item_praise_common_layout);
        // With a null inflater, each of these stubs inflates through LayoutInflater.from its own
        // context.
        holder.mItemTextLayout.setLayoutInflater(null);
        holder.mItemShareLayout.setLayoutInflater(null);
        holder.mItemOperationLayout.setLayoutInflater(null);
        holder.mItemPraiseCommonLayout.setLayoutInflater(null);
        holder.mItemLine = view.findViewById(R.id.item_line);
        holder.mLocationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
        holder.mForumAuthor = (TextView) view.findViewById(R.id.forum_author);
        holder.mForumBoard = (TextView) view.findViewById(R.id.forum_board);
        holder.mLocation = (TextView) view.findViewById(R.id.location);
    }
    
    /**
     * Built for each bound row, holding that row's post, address and root view. onClick dispatches
     * on the id of the tapped view.
     */
    public class ItemViewClickListener implements View.OnClickListener {
        private DynamicStateBean dynamicStateBean;
        private String address;
        private final DynamicStateBx dynamicStateItem;
        /**
         * Each listener has its own handler. It is created while getView runs on the UI thread, so
         * its messages are handled on the main Looper.
         */
        private ActivityHandler handler = new ActivityHandler();
        private View itemView;
        
        public ItemViewClickListener(DynamicStateBx dynamicStateItem, View itemView) {
            this.dynamicStateBean = dynamicStateItem.getDynamicStateBean();
            this.address = dynamicStateBean.getAddress();
            this.dynamicStateItem = dynamicStateItem;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
            // The praise button is disabled, a runnable is queued with this handler, and the
            // handler re-enables the button when a result message arrives.
            case R.id.praise_layout:
                boolean isHasPraised = dynamicStateBean.isHasPraised();
                // The clicked view stays disabled until ActivityHandler handles a result and
                // re-enables it. Each row's handler records the praise view clicked in that row.
                mCurrentClickPraiseView = v;
                handler.mClickView = v;
                mCurrentClickPraiseView.setClickable(false);
                // An already-praised post gets a cancel runnable and any other post gets a praise
                // runnable. Both receive the handler, the user's uid and the item.
                if (isHasPraised) {
                    ThreadPoolManager.execute(new CancelPraiseRunnable(handler, mCurrentUserJid, dynamicStateItem));
                } else {
                    ThreadPoolManager.execute(new PraiseRunnable(handler, mCurrentUserJid, dynamicStateItem));
                }
                break;
            case R.id.comment_layout:
                mContext.showInputEditText(dynamicStateItem, itemView);
                break;
            case R.id.forum_author:
                String uid = dynamicStateBean.getUid();
                if (TextUtils.equals(mCurrentFriJid, uid)) {
                    Jumper.jump2UserInfoActivity(mContext, uid);
                } else {
                    if (mContext != null) {
                        FriendCircleUtils.startActivtyToDynamicStateList(uid, dynamicStateBean.getNick(), mContext);
                    }
                }
                break;
            case R.id.forum_board:
                // Only the first of the post's topic ids is used, parsed as a Long. A null or
                // empty list does nothing.
                ArrayList<String> topicIds = CommonUtils.getStringArrayListByListString(dynamicStateBean.getTopics());
                if (topicIds == null || topicIds.isEmpty()) {
                    return;
                }
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, Long.valueOf(topicIds.get(0)));
                intent.setClass(mContext, ForumListActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.arrow_down:
                mContext.showOperateDialog(dynamicStateItem);
                break;
            case R.id.location:
                // Reacts only while the tapped location text is visible. It passes the post's
                // coordinates and the address captured when the listener was built.
                if (mContext != null && v.getVisibility() == View.VISIBLE) {
                    intent.setClass(mContext, LocationActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LOCATION_TYPE, 2);
                    intent.putExtra(EventUtils.EXTRA_LOCATION_LAT, dynamicStateBean.getLatitude());
                    intent.putExtra(EventUtils.EXTRA_LOCATION_LON, dynamicStateBean.getLongitude());
                    intent.putExtra(EventUtils.EXTRA_LOCATION_INFO, address);
                    mContext.startActivity(intent);
                }
                break;
            default:
                // Any other id, such as the more-comments text, opens the detail screen. Its
                // result returns to the activity's onActivityResult under request code 1087.
                if (mContext != null) {
                    intent.setClass(mContext, ForumDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicStateBean.getStateId());
                    intent.putExtra(EventUtils.EXTRA_FORUM_ADMIN_FLAG,
                            mContext.isAdmin(dynamicStateBean));
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, dynamicStateItem);
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, dynamicStateBean.getUid());
                    intent.putExtra(EventUtils.EXTRA_IS_TOPIC, mIsTopic);
                    mContext.startActivityForResult(intent, 1087);
                }
                break;
            }
        }
        
    }
    
    /**
     * View references for one row. They are filled by the init* methods when the row is created
     * and are kept as the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout mDynamicRootLayout;
        public TextView mSetTopIcon;
        public TextView mEssenseIcon;
        public TextView mAuditedIcon;
        public TextView mForumName;
        public TextView mTimeText;
        public IconText mArrowDown;
        public RelativeLayout mDynamicMainLayout;
        public LinearLayout mDynamicContentLayout;
        public ViewStub mItemTextLayout;
        public ViewStub mItemPictureLayout;
        public ViewStub mItemVideoLayout;
        public ViewStub mItemShareLayout;
        public ViewStub mItemOperationLayout;
        public ViewStub mItemPraiseCommonLayout;
        public LinearLayout mCommentIconLayout;
        public LinearLayout mPraiseIconLayout;
        public LinearLayout mCommentListLayout;
        public LinearListView mCommentsList;
        public TextView mMoreComments;
        
        public View mItemLine;
        public LinearLayout mLocationLayout;
        public TextView mForumAuthor;
        public TextView mForumBoard;
        public TextView mLocation;
        
        //ItemTextLayout
        public ExpandableTextView mContentExpandableText;
        
        //PictureLayoutItem
        public GridView mGalleryItem;
        
        //ItemVideoLayout
        public MyTextureView mVideoView;
        public RelativeLayout mVideoImageLayout;
        public ImageView mVideoImage;
        public Button mPlayVideoBtn;
        public ProgressBar mVideoDownloadProgress;
        
        //ItemShareLayout
        public CircleView mShareImage;
        public TextView mShareTitle;
        public TextView mShareIntroduce;
        public TextView mSharePartakeNum;
        public TextView mShareAuthor;
        public IconText mCloseShare;
        
        //ItemOperationLayout
        public IconText mPraiseIcon;
        public TextView mPraiseCount;
        public TextView mCommentCount;
        public TextView mReadCount;
        
        //PraiseCommonLayout
        public FrameLayout mPraiseLayout;
        public TextView mPraiseNameText;
    }
    
    
    /**
     * Handles the praise results for one row's listener. Every handled code re-enables mClickView,
     * and nothing is handled once the activity is finishing.
     */
    public class ActivityHandler extends Handler {
        
        private View mClickView;
        
        /**
         * Private, so only this adapter's listeners create it.
         */
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (mContext.isFinishing()) {
                return;
            }
            switch (msg.what) {
            // Code 100 re-enables the button and shows the network error toast.
            case 100: {
                mClickView.setClickable(true);
                Toast.makeText(mContext, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
            }
                break;
            case 116: {
                mClickView.setClickable(true);
                // For 116, obj is cast to Boolean: true redraws all rows, and false shows the
                // operation-failed toast.
                if ((Boolean)msg.obj) {
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                }
            }
                break;
            // Code 674 re-enables the button and shows the service-busy toast. Any other code
            // leaves the button disabled.
            case 674: {
                mClickView.setClickable(true);
                Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
            }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Replaces all data and redraws, building the lists in the same order as the constructor so
     * sticky posts come first again. For example, notify(null, list) leaves no sticky posts, so no
     * row shows the top icon.
     */
    public void notify(List<DynamicStateBx> stickyList, List<DynamicStateBx> normalList) {
        mStickyList.clear();
        mList.clear();
        mNormalList.clear();
        if (stickyList != null) {
            mStickyList.addAll(stickyList);
            mList.addAll(stickyList);
        }
        if (normalList != null) {
            mNormalList.addAll(normalList);
            mList.addAll(normalList);
        }
        notifyDataSetChanged();
    }
    
}
