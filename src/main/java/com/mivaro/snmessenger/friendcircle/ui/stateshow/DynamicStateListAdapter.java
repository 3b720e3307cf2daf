/*
 * An adapter that feeds a list view of posts, with pinned posts placed ahead of ordinary ones in
 * one combined list that getView reads. Each new row inflates one item layout and then fills every
 * ViewStub section once: text, pictures, video, share card, like/comment/thumbs-down bar, location
 * and comments. On reuse, each section is only shown, hidden or refilled for the current post.
 * Clicks on a row go to an ItemViewClickListener built for that row's post. It calls methods on
 * the host activity, starts screens, or sends like and thumbs-down requests to a thread pool.
 * ActivityHandler applies the results to the post's bean and refreshes the list.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.task.HttpDownloadTask.DownloadCallBack;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask.ProgressType;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.PraiseAndThumbsRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.VideoImageCallback;
import com.mivaro.snmessenger.friendcircle.ui.DynamicGridViewAdapter;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.shortvideo.MyTextureView;
import com.mivaro.snmessenger.tools.IOTool;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.voting.VoteDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 朋友圈适配器单元
 * 
 */
public class DynamicStateListAdapter extends BaseAdapter
{
    private static final String TAG = DynamicStateListAdapter.class.getSimpleName();

    /**
     * Most comments shown inline under a post; when the post's total comment count is above this,
     * a "total comments" label is shown as well.
     */
    public static final int COMMENT_COUNT = 3;

    /**
     * Ordinary posts kept apart from the pinned ones; rebuilt together with mStickyList and mList
     * by the constructor and by notify.
     */
    private List<DynamicStateBx> mNormalList = new ArrayList<DynamicStateBx>();

    /**
     * Pinned posts; always copied into mList before the ordinary posts, so they take the top
     * positions.
     */
    private List<DynamicStateBx> mStickyList = new ArrayList<DynamicStateBx>();

    /**
     * Pinned posts followed by ordinary posts; getCount, getItem and getView read only this list.
     */
    private final List<DynamicStateBx> mList = new ArrayList<DynamicStateBx>();

    /**
     * Last popup opened by a PraiseCommentAction; each click replaces it with a new one.
     */
    private PraiseAndCommentPopWindow mPraiseAndCommentPopWindow;

    /**
     * Replaced on every getView call before the section setters run, since they hand this listener
     * to the row's views; each row's views therefore keep the listener for the post they were last
     * bound to.
     */
    private ItemViewClickListener mItemClickListener;

    /**
     * Uid given to the constructor; a click on a poster's name or avatar opens the user-info
     * screen when the poster's uid equals it, and that poster's post list otherwise.
     */
    private String mCurrentFriJid = "";

    /** 话题标识，false-朋友圈，true-话题*/
    private final boolean mIsTopic;

	/**
	 * Cast to Activity for screen metrics, for startActivityForResult and in ActivityHandler, so
	 * it must be an Activity; some actions only reach DynamicStateListActivity or
	 * DynamicPersonalHomeActivity hosts.
	 */
	private Context mContext;

	/**
	 * Uid of the logged-in account, read once at construction; decides who sees the delete icon
	 * and where the own avatar comes from.
	 */
	private final String mCurrentUserJid;

	/**
	 * Like view last clicked in any row; it stays unclickable until ActivityHandler gets a result.
	 * A click on another row overwrites it, so only the latest view is re-enabled.
	 */
	private View mCurrentClickPraiseView;

	/**
	 * Thumbs-down view last clicked, handled the same way as mCurrentClickPraiseView.
	 */
	private View mCurrentClickUnlikeView;

    /**
     * 构造函数
     * 
     * @param ctx
     * @param stateBeans
     * @param stickyBeans
     * @param isTopic
     * @param jid
     */
    public DynamicStateListAdapter(Context ctx, List<DynamicStateBx> stateBeans, List<DynamicStateBx> stickyBeans, boolean isTopic, String jid)
    {
        // 置顶
        if (stickyBeans != null)
        {
            // Pinned posts are added first so they lead mList; null lists are skipped and leave
            // that part empty.
            this.mStickyList.addAll(stickyBeans);
            this.mList.addAll(stickyBeans);
        }

        // 普通
        if (stateBeans != null)
        {
            this.mNormalList.addAll(stateBeans);
            this.mList.addAll(stateBeans);
        }

        this.mContext = ctx;
        // Needs a logged-in account at construction; the uid is not read again afterwards.
        mCurrentUserJid = LoginAccountManager.getAccount().getUid();
        mIsTopic = isTopic;
        mCurrentFriJid = jid;
    }

    /**
     * 
     * 描述 : 计算行数
     * @param str
     * @param lineCount
     */
    private void caculateLineCount(String str, int[] lineCount) {    	
    	// Counts explicit line breaks: the number of pieces minus one. String.split drops trailing
    	// empty pieces, so "a\nb\n" gives two pieces and one break, and trailing newlines are not
    	// counted.
    	int lineNumber = str.split("\\n").length - 1;
    	// Screen width comes from the Activity's window, so mContext must be an Activity here.
    	DisplayMetrics dm = new DisplayMetrics();
    	((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenWidth = dm.widthPixels;
    	// Text size in pixels, taken from a dimension resource.
    	float fs = mContext.getResources().getDimensionPixelSize(R.dimen.snim_three_level_sp);
    	// A fixed 109 dp is taken off the screen width before estimating how many characters fit
    	// on a line.
    	float fp = 109;
        Resources r = mContext.getResources();
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fp,r.getDisplayMetrics());
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so tp equals fs.
        float tp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fs,r.getDisplayMetrics());
    	float widthForText = screenWidth - dp;    	
        // Treats every character as one text-size wide. Example: width 1080 px, 109 dp at density
        // 3 is 327 px, so 753 px remain; at a 45 px text size, 16 characters fit per line.
        int textSizeCount = (int) (widthForText / tp);    	
    	// The measure from IOTool.getStringLength is halved before it is used as a character
    	// count.
    	int strLength = IOTool.getStringLength(str); 
    	int lineContentCount = strLength / 2;
    	// Example: a measure of 200 halves to 100; with 16 per line that gives 6 full lines and 4
    	// characters left over. With no breaks the result is {6, 4}, which setItemTextLayout
    	// treats as more than six lines.
    	int selfLineCount = lineContentCount / textSizeCount;
    	// Slot 0 holds wrapped full lines plus explicit breaks; slot 1 holds the characters left
    	// on the last partial line.
    	lineCount[0] = selfLineCount + lineNumber;
    	lineCount[1] = lineContentCount % textSizeCount;    	
    }

    /* initView */
    private void initBasicView(ViewHolder viewHolder, View convertView)
    {	
        // Looks up the fixed views and the seven ViewStubs once per new row; the stubs are
        // inflated by the init methods that getView calls next.
        viewHolder.mDynamicRootLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_root_layout);
        viewHolder.mSetTopIcon = (ImageView) convertView.findViewById(R.id.set_top_icon);
        viewHolder.mDynamicMainLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_main_layout);
        viewHolder.mUserHeader = (CircleView) convertView.findViewById(R.id.user_header);
        viewHolder.mNameItem = (TextView) convertView.findViewById(R.id.name_item);
        viewHolder.mTimeText = (TextView) convertView.findViewById(R.id.time_text);
        viewHolder.mDeleteItemIcon = convertView.findViewById(R.id.delete_item_icon);
        viewHolder.mDynamicContentLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_content_layout);
        viewHolder.mItemTextLayout = (ViewStub) convertView.findViewById(R.id.item_text_layout);
        viewHolder.mItemPictureLayout = (ViewStub) convertView.findViewById(R.id.item_picture_layout);
        viewHolder.mItemVideoLayout = (ViewStub) convertView.findViewById(R.id.item_video_layout);
        viewHolder.mItemShareLayout = (ViewStub) convertView.findViewById(R.id.item_share_layout);
        viewHolder.mItemOperationLayout = (ViewStub) convertView.findViewById(R.id.item_operation_layout);
        viewHolder.mItemLocationLayout = (ViewStub) convertView.findViewById(R.id.item_location_layout);
        viewHolder.mItemPraiseCommonLayout = (ViewStub) convertView
                .findViewById(R.id.item_praise_common_layout);
        // A null inflater makes each ViewStub inflate with an inflater from its own context.
        viewHolder.mItemTextLayout.setLayoutInflater(null);
        viewHolder.mItemShareLayout.setLayoutInflater(null);
        viewHolder.mItemOperationLayout.setLayoutInflater(null);
        viewHolder.mItemLocationLayout.setLayoutInflater(null);
        viewHolder.mItemPraiseCommonLayout.setLayoutInflater(null);
    }

    private void initItemLocationLayout(ViewHolder viewHolder)
    {
        // A ViewStub can be inflated only once, because it leaves its parent. The init methods
        // must therefore run only for a newly inflated row, which getView ensures.
        viewHolder.mItemLocationLayout.setLayoutResource(R.layout.dynamic_item_location);
        View view = viewHolder.mItemLocationLayout.inflate();
        viewHolder.mLocationLayout = view;
        viewHolder.mLocationText = (TextView) view.findViewById(R.id.location_text);

    }

    /**
     * Keeps the like, comment and thumbs-down containers (the click targets) and their count and
     * icon views.
     */
    private void initItemOperationLayout(ViewHolder viewHolder)
    {
        viewHolder.mItemOperationLayout.setLayoutResource(R.layout.dynamic_item_operation);
        View view = viewHolder.mItemOperationLayout.inflate();
        viewHolder.mLikeCount = (TextView) view.findViewById(R.id.like_count);
        viewHolder.mLikeLy = view.findViewById(R.id.like_ly);
        viewHolder.mCommentCount = (TextView) view.findViewById(R.id.operation_count);
        viewHolder.mCommentLy = view.findViewById(R.id.operation_ly);
        viewHolder.mUnLikeCount = (TextView) view.findViewById(R.id.unlike_count);
        viewHolder.mUnLikeLy = view.findViewById(R.id.unlike_ly);
        viewHolder.mOperationIcon = (ImageView) view.findViewById(R.id.operation_icon);
        viewHolder.mLikeIcon = (ImageView) view.findViewById(R.id.like_icon);
        viewHolder.mUnLikeIcon = (ImageView) view.findViewById(R.id.unlike_icon);
    }

    private void initItemPictureLayout(ViewHolder viewHolder)
    {
        // The grid gets a fresh adapter on each bind in setItemPictureLayout; only the view lookup
        // happens here.
        viewHolder.mItemPictureLayout.setLayoutResource(R.layout.dynamic_item_picture);
        View view = viewHolder.mItemPictureLayout.inflate();
        viewHolder.mGridView = (GridView) view.findViewById(R.id.picture_grid_view);
    }

    private void initItemPraiseCommentLayout(ViewHolder viewHolder)
    {
        // mCommentListLayout is the container that gets hidden or shown; mCommentsList receives
        // the per-post comment adapter.
        viewHolder.mItemPraiseCommonLayout.setLayoutResource(R.layout.dynamic_item_praise_comment);
        View view = viewHolder.mItemPraiseCommonLayout.inflate();
        viewHolder.mCommentListLayout = (LinearLayout) view.findViewById(R.id.comment_list_layout);
        viewHolder.mCommentsList = (LinearListView) view.findViewById(R.id.comments_list);
        viewHolder.mMoreComments = (TextView) view.findViewById(R.id.more_comments);
    }

    private void initItemShareLayout(ViewHolder viewHolder)
    {
        viewHolder.mItemShareLayout.setLayoutResource(R.layout.dynamic_item_share);
        View shareContentLayout = viewHolder.mItemShareLayout.inflate();
        // The inflated share root is kept so its click handling can be reset on each bind in
        // setItemShareLayout.
        viewHolder.mShareContentLayout = shareContentLayout;
        viewHolder.mShareImage = (CircleView) shareContentLayout.findViewById(R.id.share_image);
        viewHolder.mShareTitle = (TextView) shareContentLayout.findViewById(R.id.share_title);
        viewHolder.mShareIntroduce = (TextView) shareContentLayout.findViewById(R.id.share_introduce);
        viewHolder.mSharePartakeNum = (TextView) shareContentLayout.findViewById(R.id.share_partake_num);
        viewHolder.mShareAuthor = (TextView) shareContentLayout.findViewById(R.id.share_author);
        viewHolder.mCloseShare = (IconText) shareContentLayout.findViewById(R.id.close_share);
    }

    private void initItemTextLayout(ViewHolder viewHolder)
    {
        viewHolder.mItemTextLayout.setLayoutResource(R.layout.dynamic_item_text);
        View view = viewHolder.mItemTextLayout.inflate();
        // mContentItem and mContentAll hold the same text; setItemTextLayout shows one of them at
        // a time and mAllText toggles between them.
        viewHolder.mContentItem = (EmojiTextView) view.findViewById(R.id.content_item);
        viewHolder.mContentAll = (EmojiTextView) view.findViewById(R.id.content_all);
        viewHolder.mAllText = (Button) view.findViewById(R.id.all_text);
    }

    /**
     * 
     * 描述 加载小视频视图
     * @param viewHolder
     * @param itemStateBx
     * @param shareInfo
     */
    private void loadVideoView(final ViewHolder viewHolder, DynamicStateBx itemStateBx,
            final VideoShareInfoEntity shareInfo)
    {
        // Records which share info this row currently shows, so a download finishing after the row
        // was reused for another post can be ignored in showFirstFrame.
        viewHolder.mBoundVideoInfo = shareInfo;
        String picPath = "";

        // When the post carries its own video and thumbnail upload paths, they are written into
        // shareInfo, changing that object for later calls too.
        if (itemStateBx != null && itemStateBx.getSmallVideoBx() != null)
        {
            SmallVideoBx smallVideoBx = itemStateBx.getSmallVideoBx();
            DynamicStateMediaBean smallVideo = smallVideoBx.getSmallVideo();
            if (smallVideo != null && !TextUtils.isEmpty(smallVideo.getFileUploadPath()))
            {
                shareInfo.setFilePath(smallVideo.getFileUploadPath());
            }
            DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
            if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getFileUploadPath()))
            {
                picPath = thumbnail.getFileUploadPath();
                shareInfo.setPicFilePath(picPath);
            }
        }

        // 视频文件处理
        FileDownloadBean pictureBean = FileDownloadStorage.getDownloadFile(shareInfo.getFileId());
        // A download record with a local path is checked after the upload path, so it wins when
        // both exist.
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getLocalPath()))
        {
            // 找到下载路径
            shareInfo.setFilePath(pictureBean.getLocalPath());
        }
        // picPath is re-read from shareInfo, so a thumbnail path set on an earlier call still
        // counts when itemStateBx is null.
        String filePath = shareInfo.getFilePath();
        picPath = shareInfo.getPicFilePath();
        File cachedBitmapFile = null;

        // The first frame comes from the explicit picture path; failing that, from the cache file
        // for the picture id at the 500x500 thumbnail size.
        if (picPath != null && !picPath.isEmpty())
        {
            cachedBitmapFile = new File(picPath);
        }
        else if (shareInfo.getPicFileId() != null)
        {
            // Only used for sizing; if neither source is available the view keeps its previous
            // layout size.
            cachedBitmapFile = PictureDisplayer.getCachedBitmapFile(shareInfo.getPicFileId(),
                    "permanent",
                    DownloaderConstant.PictureSize.THUM500X500,
                    false);
        }

        // 设置图片视频尺寸
        if (cachedBitmapFile != null && cachedBitmapFile.exists())
        {
            // inJustDecodeBounds reads only the image's width and height, without loading pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cachedBitmapFile.getAbsolutePath(), options);
            int width = options.outWidth;
            int height = options.outHeight;

            // The box is the display width less 24 dp, with height capped at 300 dp; the image's
            // aspect ratio then shrinks one side.
            int playViewWidth = DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(24);
            int playViewHeight = DisplayUtils.dp2px(300);
            // Example at density 3 on a 1080 px display: the box is 1008 x 900. A 1920x1080 frame
            // gets height 1080*1008/1920 = 567; a 720x1280 frame gets width 720*900/1280 = 506.
            if (width > height)
            {
                playViewHeight = height * playViewWidth / width;
            }
            else
            {
                playViewWidth = width * playViewHeight / height;
            }

            // The same LayoutParams object goes to both the first-frame layout and the texture
            // view, so the frame and the playing video take the same size.
            LayoutParams lpView = viewHolder.mVideoImageLayout.getLayoutParams();
            lpView.width = playViewWidth;
            lpView.height = playViewHeight;

            viewHolder.mVideoImageLayout.setLayoutParams(lpView);
            viewHolder.mVideoView.setLayoutParams(lpView);
        }

        // Priority: a local video file plays right away. Otherwise a local first-frame file loads
        // at original size, and otherwise the first frame loads by picture id at thumbnail size.
        if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists())
        {
            // 视频已下载，直接加载
            final String videoLocalPath = filePath;
            // Passes the first-frame layout and the texture view; showVideo swaps which of them is
            // visible.
            showVideo(videoLocalPath, shareInfo.getDuration(), viewHolder.mVideoImageLayout, viewHolder.mVideoView);
        }
        else if (!TextUtils.isEmpty(picPath) && (new File(picPath)).exists())
        {
            // 首帧已下载，直接加载
            showFirstFrame(viewHolder, shareInfo, picPath, DownloaderConstant.PictureSize.ORGINAL);
        }
        else
        {
            // 首帧没下载,需要下载
            showFirstFrame(viewHolder, shareInfo, shareInfo.getPicFileId(), DownloaderConstant.PictureSize.THUM500X500);
        }
    }

    /**
     * Fills the header: pinned icon, delete icon, time, avatar and nickname. The delete icon,
     * time, avatar and nickname get this row's click listener.
     */
    private void setBasicLayout(final ViewHolder viewHolder, int position,
            final DynamicStateBx itemStateBx, final DynamicStateBean itemStateBean)
    {
        // The pinned icon is hidden on every bind; nothing in this adapter makes it visible, even
        // for posts from mStickyList.
        viewHolder.mSetTopIcon.setVisibility(View.GONE);
        // 删除按钮
        if (TextUtils.equals(itemStateBean.getUid(), mCurrentUserJid))
        {
            // Only the author of the post sees the delete icon; its listener is attached either
            // way.
            viewHolder.mDeleteItemIcon.setVisibility(View.VISIBLE);
            
        } else
        {
            viewHolder.mDeleteItemIcon.setVisibility(View.GONE);
        }
        viewHolder.mDeleteItemIcon.setOnClickListener(mItemClickListener);

        // 时间填充
        String timeText = FriendCircleUtils.formatDateString2(itemStateBean.getTime());
        viewHolder.mTimeText.setText(timeText);
        // The time view's id matches no case in ItemViewClickListener, so tapping it opens the
        // post detail screen through the default branch.
        viewHolder.mTimeText.setOnClickListener(mItemClickListener);
        
        // 头像填充
        String jid = itemStateBean.getUid();
        // Avatars of other users come from SmallStaffCache; the current user's own avatar comes
        // from the ContactStorage record fetched just above.
        String portraitId = null;
        SmallStaffBean staffBean = ContactStorage.getSmallStaff(jid);
        if (!TextUtils.equals(jid, mCurrentUserJid))
        {
            SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
            portraitId = smallStaffBean != null ? smallStaffBean.getPortraitId() : null;
        }
        else
        {
            portraitId = staffBean.getPortraitId();
        }
        // A null portrait id, such as a cache miss, is handed to FriendCircleUtils as it is.
        FriendCircleUtils.setPortraitIcon(viewHolder.mUserHeader, portraitId);
        viewHolder.mUserHeader.setOnClickListener(mItemClickListener);

        viewHolder.mNameItem.setOnClickListener(mItemClickListener);

        // 用户昵称显示
        viewHolder.mNameItem.setText(itemStateBean.getNick());
    }

    private void setItemLocationLayout(ViewHolder viewHolder, DynamicStateBx itemStateBx,
            DynamicStateBean itemStateBean)
    {
        // 所在地点
        viewHolder.mLocationLayout.setOnClickListener(mItemClickListener);
        // Only called when the address is non-empty; getView hides the section otherwise.
        viewHolder.mLocationText.setText(itemStateBean.getAddress());

    }

    private void setItemOperationLayout(ViewHolder viewHolder, DynamicStateBx itemStateBx,
            DynamicStateBean itemStateBean)
    {
        // All three buttons share the row's listener, which tells them apart by view id.
        viewHolder.mLikeLy.setOnClickListener(mItemClickListener);
        viewHolder.mCommentLy.setOnClickListener(mItemClickListener);
        viewHolder.mUnLikeLy.setOnClickListener(mItemClickListener);

        viewHolder.mLikeCount.setText(String.valueOf(itemStateBean.getCountPraise()));
        viewHolder.mCommentCount.setText(String.valueOf(itemStateBean.getCountComment()));
        // The thumbs-down slot always shows a fixed label, not a count.
        viewHolder.mUnLikeCount.setText("踩");

        // Icons follow the bean's flags, which ActivityHandler updates before refreshing the list,
        // so a finished request shows up on the next bind.
        if (itemStateBean.isHasPraised())
        { // 已经点过赞
            viewHolder.mLikeIcon.setImageResource(R.drawable.blog_praise_selected);
        }
        else
        {
            viewHolder.mLikeIcon.setImageResource(R.drawable.blog_praise_normal);
        }

        if (itemStateBean.isThumbsDown())
        { // 已经踩过
            viewHolder.mUnLikeIcon.setImageResource(R.drawable.blog_thumbs_down_selected);
        }
        else
        {
            viewHolder.mUnLikeIcon.setImageResource(R.drawable.blog_thumbs_down_normal);
        }
    }

    /**
     * Shown only when the post has pictures; tapping a grid cell opens the picture viewer at that
     * cell's index.
     */
    private void setItemPictureLayout(final ViewHolder viewHolder, final DynamicStateBx itemStateBx,
            final DynamicStateBean itemStateBean)
    {

        // N multi Grid Pics
        ArrayList<DynamicStateMediaBean> pictures = itemStateBx.getPictures();
        viewHolder.mGridView.setVisibility(View.VISIBLE);
        // A new grid adapter is made on every bind, so a reused row never keeps the previous
        // post's pictures.
        viewHolder.mGridView.setAdapter(new DynamicGridViewAdapter(mContext, pictures));
        // Width matches the parent and height wraps the content, replacing whatever params the
        // grid had before.
        viewHolder.mGridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        viewHolder.mGridView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Uses the post and the topic flag captured at bind time, not the adapter's
                // current mItemClickListener.
                startPicViewActivity(position,
                        itemStateBean.getStateId(),
                        mIsTopic,
                        itemStateBx);
            }
        });
    }

    /**
     * Fills the comment section. The bean's comment total decides the "more" label, while the
     * loaded comment list decides which comments are shown.
     */
    private void setItemPraiseCommentLayout(ViewHolder viewHolder, final DynamicStateBx itemStateBx,
            DynamicStateBean itemStateBean)
    {
        // Server-side total, which may be larger than the number of comments loaded in
        // itemStateBx.
        int commentCount = itemStateBean.getCountComment();
        boolean hasComment = itemStateBx.getComments() != null && itemStateBx.getComments().size() > 0;
        // Holds the comments shown inline; the click listener below reads it by position.
        final List<DynamicStateCommentBean> showEntityList = new CopyOnWriteArrayList<DynamicStateCommentBean>();
        if (commentCount > 0 || hasComment)
        {
            // comments
            if (commentCount > COMMENT_COUNT)
            {

                viewHolder.mMoreComments.setVisibility(View.VISIBLE);
                viewHolder.mMoreComments.setOnClickListener(mItemClickListener);
                // Example: a total of 5 exceeds 3, so the label shows 5 while at most three
                // comments are listed.
                viewHolder.mMoreComments.setText(mContext.getString(R.string.total_comment, commentCount));
            }

            else
            {
                viewHolder.mMoreComments.setVisibility(View.GONE);
            }

            List<DynamicStateCommentBean> commentList = itemStateBx.getComments();
            if (commentList != null && !commentList.isEmpty())
            {
                // 获取评论内容，设置评论列表
                viewHolder.mCommentListLayout.setVisibility(View.VISIBLE);
                // Takes the first COMMENT_COUNT loaded comments in list order; shorter lists are
                // shown whole.
                if (commentList.size() > COMMENT_COUNT)
                {
                    for (int i = 0; i < COMMENT_COUNT; i++)
                    {
                        showEntityList.add(commentList.get(i));
                    }
                }
                else
                {
                    showEntityList.addAll(commentList);
                }
                DynamicListCommentListAdapter adapter = new DynamicListCommentListAdapter(mContext, showEntityList, itemStateBx);
                viewHolder.mCommentsList.setAdapter(adapter);
                // A comment whose reply jid is the logged-in user opens the host's comment menu;
                // any other comment starts a reply to it. Hosts other than the two activity types
                // ignore the tap.
                viewHolder.mCommentsList.setOnItemClickListener(new LinearListView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id)
                    {
                        DynamicStateCommentBean commentBean = showEntityList.get(position);
                        // Reads the account uid at click time rather than using mCurrentUserJid.
                        if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), commentBean.getReplyJid()))
                        {
                            if (mContext instanceof DynamicStateListActivity)
                            {
                                ((DynamicStateListActivity) mContext).showCommentMenu(itemStateBx, commentBean, view);
                            } else if (mContext instanceof DynamicPersonalHomeActivity)
                            {
                                ((DynamicPersonalHomeActivity) mContext).showCommentMenu(itemStateBx, commentBean, view);
                            }
                        }else
                        {
                            if (mContext instanceof DynamicStateListActivity)
                            {
                                ((DynamicStateListActivity) mContext).setReplyInfo(itemStateBx, commentBean, view);
                            } else if (mContext instanceof DynamicPersonalHomeActivity)
                            {
                                ((DynamicPersonalHomeActivity) mContext).setReplyInfo(itemStateBx, commentBean, view);
                            }
                            
                        }
                    }
                });

                // Shows the section; getView also set it visible before calling here.
                viewHolder.mItemPraiseCommonLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // A total above zero with no loaded comments hides only the list; the section and
                // the "more" label stay.
                viewHolder.mCommentListLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // With neither a total nor loaded comments the whole section is hidden. This overrides
            // getView, which showed it because the praise count was above zero.
            viewHolder.mItemPraiseCommonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the share body by post type and fills either the video section or the share card.
     * Type 1 is a topic, 2 a service account, 3 a short video, 4 a vote and 5 a web page.
     */
    private void setItemShareLayout(final ViewHolder viewHolder, final DynamicStateBx itemStateBx,
            final DynamicStateBean itemStateBean)
    {
        String bodyStr = itemStateBean.getInfo();
        int type = itemStateBean.getType();
        ShareInfoEntity shareInfo = ShareInfoResolver
                .parseShareInfoByJson(type, bodyStr);
        // An unparsable body hides both the video and the share sections.
        if (shareInfo == null)
        {
            viewHolder.mItemVideoLayout.setVisibility(View.GONE);
            viewHolder.mItemShareLayout.setVisibility(View.GONE);
            return;
        }
        // Resets the click handler, clickability and author line first, so a reused row does not
        // keep a previous post type's settings.
        viewHolder.mShareContentLayout.setOnClickListener(null);
        viewHolder.mShareContentLayout.setClickable(false);
        viewHolder.mShareAuthor.setVisibility(View.GONE);
        switch (type)
        {
            // Topic card: shows the title, a one-line description and a participant count.
            case 1:// 话题
                TopicShareInfoEntity topicShareInfo = (TopicShareInfoEntity) shareInfo;
                viewHolder.mItemVideoLayout.setVisibility(View.GONE);
                viewHolder.mItemShareLayout.setVisibility(View.VISIBLE);
                // Captured now, so later getView calls that replace mItemClickListener do not
                // change which post this card opens.
                final ItemViewClickListener topicListener = mItemClickListener;
                viewHolder.mShareContentLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Passes the ViewStub, whose id matches no case in ItemViewClickListener,
                        // so a topic card opens the post detail screen through the default branch.
                        topicListener.onClick(viewHolder.mItemShareLayout);
                    }
                });
                viewHolder.mShareTitle.setVisibility(View.VISIBLE);
                // title
                String formatName = mContext.getString(R.string.topic_format, topicShareInfo.getName());
                viewHolder.mShareTitle.setText(formatName);
                String daoString =  topicShareInfo.getDesc();
                viewHolder.mShareIntroduce.setText(daoString);
                viewHolder.mShareIntroduce.setMaxLines(1);//最大显示1行
                viewHolder.mSharePartakeNum.setVisibility(View.VISIBLE);
                viewHolder.mSharePartakeNum.setText(mContext.getString(R.string.current_topic_count,
                        topicShareInfo.getPartakeNum()));
                String topicPhotoId = topicShareInfo.getPhotoId();
                viewHolder.mShareImage.setDrawRectangle(false);
                // 图片填充
                FriendCircleUtils.setPortraitIcon(viewHolder.mShareImage, topicPhotoId, R.drawable.portrait_topic);
                break;
            // Service card: shows only a two-line title and an image loaded by image id, with
            // rectangle drawing on.
            case 2:// 服务号
                ServiceShareInfoEntity serviceShareInfo = (ServiceShareInfoEntity) shareInfo;
                viewHolder.mItemVideoLayout.setVisibility(View.GONE);
                viewHolder.mItemShareLayout.setVisibility(View.VISIBLE);
                viewHolder.mShareTitle.setVisibility(View.GONE);
                viewHolder.mSharePartakeNum.setVisibility(View.GONE);
                // 描述
                String description2 = serviceShareInfo.getTitle();
                viewHolder.mShareIntroduce.setText(description2);
                viewHolder.mShareIntroduce.setMaxLines(2);//最大显示两行
                String shareImgId2 = serviceShareInfo.getImg();
                viewHolder.mShareImage.setDrawRectangle(true);
                FriendCircleUtils.setSrvImage(viewHolder.mShareImage, shareImgId2);
                break;
            // Short video: hides the share card, shows the video section and lets loadVideoView
            // pick between the video and its first frame.
            case 3://小视频
                VideoShareInfoEntity videoShareInfo = (VideoShareInfoEntity) shareInfo;
                viewHolder.mItemVideoLayout.setVisibility(View.VISIBLE);
                viewHolder.mItemShareLayout.setVisibility(View.GONE);
                loadVideoView(viewHolder, itemStateBx, videoShareInfo);
                break;
            // Web card: laid out like the service card, with the web entity's title and image.
            case 5://网页
                WebShareInfoEntity webShareInfo = (WebShareInfoEntity) shareInfo;
                viewHolder.mItemVideoLayout.setVisibility(View.GONE);
                viewHolder.mItemShareLayout.setVisibility(View.VISIBLE);
                viewHolder.mShareTitle.setVisibility(View.GONE);
                viewHolder.mSharePartakeNum.setVisibility(View.GONE);
                String description3 = webShareInfo.getTitle();
                viewHolder.mShareIntroduce.setText(description3);
                viewHolder.mShareIntroduce.setMaxLines(2);//最大显示两行
                viewHolder.mShareImage.setDrawRectangle(true);
                FriendCircleUtils.setSrvImage(viewHolder.mShareImage, webShareInfo.getImg());
                break;
            case 4:// 投票
                VoteShareInfoEntity voteShareInfo = (VoteShareInfoEntity) shareInfo;
                viewHolder.mItemVideoLayout.setVisibility(View.GONE);
                viewHolder.mItemShareLayout.setVisibility(View.VISIBLE);
                // ItemViewClickListener's share_content_ly branch casts the parsed info to
                // VoteShareInfoEntity, so only vote rows register it directly on the share content.
                viewHolder.mShareContentLayout.setOnClickListener(mItemClickListener);
                // Vote card: shows the vote title, a fixed vote icon and an initiator line that
                // stays hidden for other types.
                viewHolder.mShareTitle.setVisibility(View.GONE);
                viewHolder.mSharePartakeNum.setVisibility(View.GONE);
                viewHolder.mShareIntroduce.setMaxLines(2);
                viewHolder.mShareIntroduce.setText(voteShareInfo.getVoteTitle());
                viewHolder.mShareImage.setDrawRectangle(true);
                viewHolder.mShareImage.setImageResource(R.drawable.vote_icon);
                viewHolder.mShareAuthor.setVisibility(View.VISIBLE);
                viewHolder
                    .mShareAuthor.setText(mContext.getResources().getString(R.string.initiator_format,
                        voteShareInfo.getName()));
                break;
            // Any other type value changes the visibility of neither section.
            default:
                break;
        }
    }

    /**
     * Binds the post text with @-mentions and emoji, collapsed by default, and shows the "full
     * text" button only when the estimated line count passes six.
     */
    private void setItemTextLayout(final ViewHolder viewHolder, DynamicStateBx itemStateBx,
            DynamicStateBean itemStateBean)
    {

        // Resets to the collapsed state on every bind, so an expanded post does not stay expanded
        // in a reused row.
        viewHolder.mAllText.setSelected(false);
        viewHolder.mAllText.setText(R.string.view_full_text);
        viewHolder.mContentItem.setVisibility(View.VISIBLE);
        viewHolder.mContentAll.setVisibility(View.GONE);

        // Mentions are colored with mContentAll's link color for its current drawable state,
        // falling back to 0.
        ColorStateList colorStateList = viewHolder.mContentAll.getLinkTextColors();
        int normalColor = colorStateList.getColorForState(viewHolder.mContentAll.getDrawableState(), 0);

        WrapSpannableString mWrapSpannableString = new WrapSpannableString();
        mWrapSpannableString.setActivity(mContext);
        mWrapSpannableString.setContent(itemStateBean.getContent());
        mWrapSpannableString.setIsReplaceUrl(true);
        mWrapSpannableString.setSpannableColor(normalColor);
        SpannableString atSpannableString = mWrapSpannableString.getAtSpannableString();

        // Both views get the same converted text, so toggling only switches which view is visible.
        viewHolder.mContentItem.setText(EmojiSwitcher.replaceTextWithGif(atSpannableString, viewHolder.mContentItem, true));
        viewHolder.mContentAll.setText(EmojiSwitcher.replaceTextWithGif(atSpannableString, viewHolder.mContentAll, true));

        // Tapping the collapsed text toggles like the button; it works only when
        // setClickable(true) is set below.
        viewHolder.mContentItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both handlers read the button's selected flag, so text taps and button taps stay
                // in step.
                boolean isSelected = !(viewHolder.mAllText.isSelected());
                viewHolder.mAllText.setSelected(isSelected);
                int textId = isSelected ? R.string.fold : R.string.view_full_text;
                viewHolder.mAllText.setText(textId);
                int itemTextVisibility = isSelected ? View.GONE : View.VISIBLE;
                viewHolder.mContentItem.setVisibility(itemTextVisibility);
                int allTextVisibility = isSelected ? View.VISIBLE : View.GONE;
                viewHolder.mContentAll.setVisibility(allTextVisibility);
            }

        });

        // Attached only to mAllText, so v is the same button as viewHolder.mAllText.
        android.view.View.OnClickListener onClickLisener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isSelected = !(viewHolder.mAllText.isSelected());
                v.setSelected(isSelected);
                Button button = (Button) v;
                int textId = isSelected ? R.string.fold : R.string.view_full_text;
                button.setText(textId);
                int itemTextVisibility = isSelected ? View.GONE : View.VISIBLE;
                viewHolder.mContentItem.setVisibility(itemTextVisibility);
                int allTextVisibility = isSelected ? View.VISIBLE : View.GONE;
                viewHolder.mContentAll.setVisibility(allTextVisibility);
            }

        };
        viewHolder.mAllText.setOnClickListener(onClickLisener);

        viewHolder.mAllText.setText(R.string.view_full_text);

        // 计算显示行数，行数多于六行的显示查看全文按钮
        boolean flag = false;
        // Measures the plain text, without spans, from the same spannable shown on screen.
        int[] lineCount = new int[2];
        caculateLineCount(atSpannableString.toString(), lineCount);

        int lineNumber = lineCount[0];
        // More than six lines, or exactly six with characters left over, shows the button; the {6,
        // 4} example from caculateLineCount qualifies, while {6, 0} does not.
        if (lineNumber > 6 || lineNumber == 6 && lineCount[1] > 0)
        {
            flag = true;
        }
        int visibility = flag ? View.VISIBLE : View.GONE;
        viewHolder.mAllText.setVisibility(visibility);
        // Without the button the collapsed text is not clickable, so short posts cannot be toggled
        // by tapping the text.
        viewHolder.mContentItem.setClickable(flag);
    }

    /**
     * 显示视频第一帧
     * 
     * @param viewHolder
     * @param shareInfo
     * @param picPath
     * @param currentLoadType
     */
    private void showFirstFrame(final ViewHolder viewHolder, final VideoShareInfoEntity shareInfo, String picPath,
            DownloaderConstant.PictureSize currentLoadType)
    {
        // Displays the first frame; download progress goes to this row's progress bar through
        // VideoImageCallback, together with the play button and share info.
        final VideoImageCallback videoCallback = new VideoImageCallback(mContext,
                viewHolder.mPlayVideoBtn, shareInfo, new DownloadCallBack()
                {
                    @Override
                    public void onLoading(long totalSize, long curSize)
                    {
                        // Example: 512000 of 2048000 bytes gives 25 percent.
                        int percent = (int) (curSize * 100.0F / totalSize);
                        viewHolder.mVideoDownloadProgress.setProgress(percent);
                    }

                    @Override
                    public void onStart()
                    {
                        viewHolder.mVideoDownloadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled()
                    {

                        viewHolder.mVideoDownloadProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int error)
                    {

                        viewHolder.mVideoDownloadProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(File file)
                    {
                        // The row was rebound to another post while downloading; updating it would
                        // show the wrong video.
                        if (viewHolder.mBoundVideoInfo != shareInfo)
                        {
                            return;
                        }
                        viewHolder.mVideoDownloadProgress.setVisibility(View.GONE);
                        // A null post makes loadVideoView rely on shareInfo's paths and the
                        // download record only.
                        loadVideoView(viewHolder, null, shareInfo);
                    }
                });
        Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable failedDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        // picPath is either a local file path or a picture id, depending on which branch of
        // loadVideoView called in, with the size matching that branch.
        PictureDisplayer.displayBitmap(viewHolder.mVideoImage,
                picPath,
                "permanent",
                currentLoadType,
                defaultDrawable,
                failedDrawable,
                new LoadBitmapCallback<View>(videoCallback),
                null);
    }

    // 显示小视频
    private void showVideo(final String videoPath, final long duration, final View rlPlay, final MyTextureView videoView) {

        // Checks again that the file exists; if it does not, nothing changes and the first-frame
        // layout stays as it is.
        if ((new File(videoPath)).exists()) {
            rlPlay.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaPath(videoPath);
            // Playback in a separate screen takes the duration and path captured here.
            videoView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UiUtils.startVideoPlayActivity(mContext, duration, videoPath);
                }
            });
        }

    }

    /**
     * 跳转到大图界面
     * 
     * @param position
     * @param stateId
     * @param isTopic
     * @param itemStateBx
     */
    private void startPicViewActivity(int position,
            long stateId,
            boolean isTopic,
            DynamicStateBx itemStateBx)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, DynamicStatePicShowActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sends the logged-in user's uid, not the poster's.
        String jid = LoginAccountManager.getAccount().getUid();
        intent.putExtra(EventUtils.EXTRA_JID, jid);
        intent.putExtra(EventUtils.EXTRA_POSITION, position);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, stateId);
        intent.putExtra(EventUtils.EXTRA_IS_TOPIC, isTopic);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, itemStateBx);
        mContext.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // Pinned plus ordinary posts.
        return mList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // Uses the position as the id, so ids are not stable when notify reorders or replaces
        // posts.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reads everything that decides which sections show before any view is touched.
        DynamicStateBx itemStateBx = mList.get(position);

        DynamicStateBean itemStateBean = itemStateBx.getDynamicStateBean();

        // 获取分享体
        String bodyStr = itemStateBean.getInfo();
        int type = itemStateBean.getType();

        List<DynamicStateMediaBean> pictures = itemStateBx.getPictures();

        // 判断文本内容
        String textString = itemStateBean.getContent();

        // 位置
        String locationString = itemStateBean.getAddress();

        // 点赞人数
        int praiseCount = itemStateBean.getCountPraise();

        // 评论列表
        boolean hasComment = itemStateBx.getComments() != null && itemStateBx.getComments().size() > 0;
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // Inflated without a parent; every ViewStub is then inflated exactly once, and later
            // binds only toggle visibility.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_new_item, null);
            viewHolder = new ViewHolder();
            initBasicView(viewHolder, convertView);
            // sub view
            initItemTextLayout(viewHolder);
            initItemPictureLayout(viewHolder);
            initItemVideoLayout(viewHolder);
            initItemShareLayout(viewHolder);
            initItemOperationLayout(viewHolder);
            initItemLocationLayout(viewHolder);
            initItemPraiseCommentLayout(viewHolder);
            convertView.setTag(viewHolder);
        }
        else
        {
            // Reused row: its stubs are already inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            // For video posts the texture view is removed and added back at the same index, then
            // hidden while the first-frame layout is shown; loadVideoView then picks which one
            // stays visible.
            if (type == 3)
            {
                ViewGroup vgParent = (ViewGroup) viewHolder.mVideoView.getParent();
                int indexOfChild = vgParent.indexOfChild(viewHolder.mVideoView);
                vgParent.removeView(viewHolder.mVideoView);
                vgParent.addView(viewHolder.mVideoView, indexOfChild);
                viewHolder.mVideoView.setVisibility(View.GONE);
                viewHolder.mVideoImageLayout.setVisibility(View.VISIBLE);
            }

        }
        // Must be created before the setters below, because they attach mItemClickListener to this
        // row's views.
        mItemClickListener = new ItemViewClickListener(itemStateBx,convertView);
        // Cleared before binding so a first-frame download for this row's previous post fails the
        // check in onSuccess.
        viewHolder.mBoundVideoInfo = null;

        // 基础头部布局
        setBasicLayout(viewHolder, position, itemStateBx, itemStateBean);

        // 文本
        if (!TextUtils.isEmpty(textString))
        {
            // After inflation, setVisibility on a ViewStub acts on the view it inflated, which is
            // how these stubs keep working as section toggles.
            viewHolder.mItemTextLayout.setVisibility(View.VISIBLE);

            setItemTextLayout(viewHolder, itemStateBx, itemStateBean);
        }
        else
        {
            viewHolder.mItemTextLayout.setVisibility(View.GONE);
        }

        // 图片
        if (pictures != null && !pictures.isEmpty())
        {
            viewHolder.mItemPictureLayout.setVisibility(View.VISIBLE);
            setItemPictureLayout(viewHolder, itemStateBx, itemStateBean);
        }
        else
        {
            viewHolder.mItemPictureLayout.setVisibility(View.GONE);
        }

        // 分享
        if (type <= 0 || TextUtils.isEmpty(bodyStr))
        {
            // No type or an empty body means no share content; both sections are hidden without
            // parsing.
            viewHolder.mItemVideoLayout.setVisibility(View.GONE);
            viewHolder.mItemShareLayout.setVisibility(View.GONE);
        }
        else
        {
            // 准备Share实体
            setItemShareLayout(viewHolder, itemStateBx, itemStateBean);
        }

        // The action bar is filled for every post.
        setItemOperationLayout(viewHolder, itemStateBx, itemStateBean);

        // location
        if (!TextUtils.isEmpty(locationString))
        {
            // Location shows only for a non-empty address.
            viewHolder.mItemLocationLayout.setVisibility(View.VISIBLE);
            setItemLocationLayout(viewHolder, itemStateBx, itemStateBean);

        }
        else
        {
            viewHolder.mItemLocationLayout.setVisibility(View.GONE);
        }

        // 评论和点赞
        if (praiseCount <= 0 && !hasComment)
        {
            // No praise and no loaded comments hides the section without filling it.
            viewHolder.mItemPraiseCommonLayout.setVisibility(View.GONE);

        }
        else
        {
            // Shown here, but setItemPraiseCommentLayout may hide it again when neither comment
            // total nor loaded comments exist.
            viewHolder.mItemPraiseCommonLayout.setVisibility(View.VISIBLE);
            setItemPraiseCommentLayout(viewHolder, itemStateBx, itemStateBean);
        }

        return convertView;
    }

    /**
     * Replaces all data. Pinned posts come first and null lists count as empty; call it from the
     * main thread, since it ends with notifyDataSetChanged.
     */
    public void notify(final List<DynamicStateBx> stickyList,final List<DynamicStateBx> stateList)
    {
        // All three lists are cleared together so mList never mixes old and new posts.
        mStickyList.clear();
        mList.clear();
        mNormalList.clear();
        //设置置顶
        if (stickyList != null)
        {
            mStickyList.addAll(stickyList);
            mList.addAll(stickyList);
        }
        
        //其余动态
        if (stateList != null)
        {
            mNormalList.addAll(stateList);
            mList.addAll(stateList);
        }
        // 通知主线程更新UI
        notifyDataSetChanged();

    }

    /**
     * References to one row's views, stored as the row's tag. Each ViewStub field serves as that
     * section's visibility switch after inflation.
     */
    public class ViewHolder
    {
        public TextView mSharePartakeNum;

        public TextView mShareAuthor;

        public EmojiTextView mContentItem;

        public EmojiTextView mContentAll;

        public RelativeLayout mDynamicRootLayout;

        public ImageView mSetTopIcon;

        public RelativeLayout mDynamicMainLayout;

        public CircleView mUserHeader;

        public TextView mNameItem;

        public TextView mTimeText;

        public View mDeleteItemIcon;

        public LinearLayout mDynamicContentLayout;

        public ViewStub mItemTextLayout;

        public ViewStub mItemPictureLayout;

        public ViewStub mItemVideoLayout;

        public ViewStub mItemShareLayout;

        public ViewStub mItemOperationLayout;

        public ViewStub mItemLocationLayout;

        public ViewStub mItemPraiseCommonLayout;

        // text_layout
        public Button mAllText;

        // picture_layout
        public GridView mGridView;

        // share_layout
        public View mShareContentLayout;

        public CircleView mShareImage;

        public TextView mShareTitle;

        public TextView mShareIntroduce;

        public IconText mCloseShare;

        // operation_layout
        public TextView mLikeCount;

        public View mLikeLy;

        public TextView mCommentCount;

        public View mCommentLy;

        public TextView mUnLikeCount;

        public View mUnLikeLy;

        public ImageView mOperationIcon;

        public ImageView mLikeIcon;

        public ImageView mUnLikeIcon;

        // location_layout
        public View mLocationLayout;

        public TextView mLocationText;

        // praise_comment_layout
        public TextView mMoreComments;

        public LinearLayout mCommentListLayout;

        public LinearListView mCommentsList;

        // video layout
        public RelativeLayout mVideoImageLayout;

        public ImageView mVideoImage;

        public MyTextureView mVideoView;

        public Button mPlayVideoBtn;

        public ProgressBar mVideoDownloadProgress;

        /**
         * Share info last bound to this row's video section, or null for rows without video;
         * download callbacks compare against it.
         */
        public VideoShareInfoEntity mBoundVideoInfo;

    }

    /**
     * 点赞评论操作监听类
     * 
     */
    public class ItemViewClickListener implements View.OnClickListener
    {
    	
		/**
		 * Row view passed to the host as the anchor when opening comment input.
		 */
		private View itemView;
		/**
		 * Bean of the post this listener was built for; the handler updates this same object.
		 */
		public DynamicStateBean dynamicStateBean;
        private final DynamicStateBx dynamicStateItem;
        /**
         * Address captured at construction, used when opening the location screen.
         */
        private String address;
        /**
         * A new handler per listener. The no-argument Handler constructor binds to the creating
         * thread's Looper, which is the thread running getView.
         */
        private ActivityHandler handler;

        public ItemViewClickListener(DynamicStateBx stateBx, View convertView)
        {
        	this.itemView = convertView;
        	this.dynamicStateBean = stateBx.getDynamicStateBean();
        	address = dynamicStateBean.getAddress();
            this.dynamicStateItem = stateBx;
            this.handler = new ActivityHandler(dynamicStateBean);
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v)
        {
            // Dispatches by view id; ids not listed, such as the time view, the "more comments"
            // label or the topic card's stub, fall to the detail screen.
            switch (v.getId())
            {
                // Deletion is left to the host activity; other context types ignore the tap.
                case R.id.delete_item_icon:
                    if (mContext instanceof DynamicStateListActivity)
                    {
                        ((DynamicStateListActivity) mContext).deleteDyanmicItem(dynamicStateItem, v);
                    }
                    else  if (mContext instanceof DynamicPersonalHomeActivity)
                    {
                        ((DynamicPersonalHomeActivity) mContext).deleteDyanmicItem(dynamicStateItem, v);
                    }
                    break;
                // Disables the like view until ActivityHandler receives a result, so repeat taps
                // cannot queue duplicate requests.
                case R.id.like_ly:
                    boolean isHasPraised = dynamicStateBean.isHasPraised();
                    mCurrentClickPraiseView = v;
                    mCurrentClickPraiseView.setClickable(false);
                    // Already liked sends a cancel, otherwise an add; the choice comes from the
                    // bean's current flag.
                    HttpPraiseAndThumbsTask.ProgressType progressType =ProgressType.addPraise;
                    if (isHasPraised)
                    {
                        progressType = ProgressType.cancelPraise;
                    }
                    // The request runs on the thread pool and reports through this listener's
                    // handler; -1L is passed as the second id.
                    PraiseAndThumbsRunnable praiseAndThumbsRunnable = new PraiseAndThumbsRunnable(
                    		handler,  dynamicStateItem.getDynamicStateBean().getStateId(), -1L, progressType);
    				ThreadPoolManager.execute(praiseAndThumbsRunnable);
                    
                    break;
                // Opens comment input anchored to the whole row view, not the tapped button.
                case R.id.operation_ly:
                    if (mContext instanceof DynamicStateListActivity)
                    {
                        ((DynamicStateListActivity) mContext).showInputEditText(dynamicStateItem, itemView);
                    }
                    else if (mContext instanceof DynamicPersonalHomeActivity)
                    {
                        ((DynamicPersonalHomeActivity) mContext).showInputEditText(dynamicStateItem, itemView);
                    }
                    
                    break;
                case R.id.location:
                    // 点击动态添加的地址
                    if (mContext != null && v.getVisibility() == View.VISIBLE)
                    {
                        // Opens the location screen only when the tapped view is visible, passing
                        // the post's coordinates and the stored address.
                        Intent intent = new Intent(mContext, LocationActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LOCATION_TYPE, 2);
                        intent.putExtra(EventUtils.EXTRA_LOCATION_LAT, dynamicStateBean.getLatitude());
                        intent.putExtra(EventUtils.EXTRA_LOCATION_LON, dynamicStateBean.getLongitude());
                        intent.putExtra(EventUtils.EXTRA_LOCATION_INFO, address);
	                        mContext.startActivity(intent);
	
	                }
	
	                    break;
	                // Name and avatar behave the same: see mCurrentFriJid for which screen opens.
	                case R.id.name_item:
	                case R.id.user_header:
	
	                    String uid = dynamicStateBean.getUid();
	                    if (TextUtils.equals(mCurrentFriJid, uid))
	                    {
	                        Jumper.jump2UserInfoActivity(mContext, uid);
	                    }else
	                    {
	                        if (mContext != null)
	                        {
	                            FriendCircleUtils.startActivtyToDynamicStateList(uid, dynamicStateBean.getNick(), mContext);
	                        }
	                    }
	                    break;
	
	
	                // Same flow as the like case, for thumbs-down, with add or cancel chosen from
	                // isThumbsDown.
	                case R.id.unlike_ly:
	                	
	                    boolean isThumbsDown = dynamicStateBean.isThumbsDown();
	                    mCurrentClickUnlikeView = v;
	                    mCurrentClickUnlikeView.setClickable(false);
	                    HttpPraiseAndThumbsTask.ProgressType thumbtypetempProgressType =ProgressType.addThumbs;
	                    if (isThumbsDown)
	                    {
	                    	thumbtypetempProgressType = ProgressType.cancelThumbs;
	                    }
	                    PraiseAndThumbsRunnable thumbDownRunnable = new PraiseAndThumbsRunnable(
	                    		handler,  dynamicStateItem.getDynamicStateBean().getStateId(), -1L, thumbtypetempProgressType);
	    				ThreadPoolManager.execute(thumbDownRunnable);
	                    break;
	                // Only vote cards register this listener on the share content, so the cast
	                // here is reached for vote posts; it opens the vote detail by vote id.
	                case R.id.share_content_ly:
	                	
	                	String bodyStr = dynamicStateBean.getInfo();
	                    VoteShareInfoEntity voteShareInfo = (VoteShareInfoEntity) ShareInfoResolver.parseShareInfoByJson(dynamicStateBean.getType(), bodyStr);
	                    Intent voteintent = new Intent();
	                    voteintent.setClass(mContext, VoteDetailActivity.class);
	                    voteintent.putExtra(EventUtils.EXTRA_VOTE_ID, voteShareInfo.getVoteId());
	                    mContext.startActivity(voteintent);
	                    break;
	                // Opens the post detail for a result using request code 1089; the cast needs
	                // mContext to be an Activity.
	                default:
	                    if (mContext != null)
	                    {
	                        Intent intent2 = new Intent(mContext, DynamicStateDetailActivity.class);
	                        intent2.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicStateBean.getStateId());
	                        intent2.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, dynamicStateItem);
	                        intent2.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, dynamicStateBean.getUid());
	                        intent2.putExtra(EventUtils.EXTRA_IS_TOPIC, mIsTopic);
	                        ((Activity) mContext).startActivityForResult(intent2, 1089);
	                    }
	
	                    break;
	            }
	
        }
    }

	/**
	 * Click handler that opens a like-and-comment popup for one post and wires the popup's buttons
	 * to an ItemViewClickListener for that post.
	 */
	public class PraiseCommentAction implements OnClickListener
    {

        public DynamicStateBx item;

        public PraiseCommentAction(DynamicStateBx item)
        {
            this.item = item;
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v)
        {
            // A new popup on each click replaces the one kept in mPraiseAndCommentPopWindow.
            mPraiseAndCommentPopWindow = new PraiseAndCommentPopWindow(mContext, item);
            mPraiseAndCommentPopWindow.showPop(v);
            // The tapped view, not the row, becomes the listener's item view, so comment input
            // started from the popup is anchored there.
            mPraiseAndCommentPopWindow.setOnClickListener(new ItemViewClickListener(item, v));
        }

    }

	/**
	 * Receives like and thumbs-down results on the thread that built it and updates the bean
	 * captured for one post.
	 */
	public class ActivityHandler extends Handler
	{
		private final DynamicStateBean dynamicStateBean;
		
		/**
		 * Private, so only ItemViewClickListener creates it, one per listener.
		 */
		private ActivityHandler(DynamicStateBean dynamicStateBean)
		{
			this.dynamicStateBean = dynamicStateBean;
		}
		@Override
		public void handleMessage(Message msg)
		{
			// Messages arriving after the host activity started finishing are dropped, leaving the
			// views unclickable.
			if (((Activity) mContext).isFinishing())
			{
				return;
			}
			switch (msg.what)
			{
				// Success: every outcome first re-enables the like and thumbs-down views that were
				// last clicked.
				case 1601:
					if (mCurrentClickPraiseView !=null){
						
						mCurrentClickPraiseView.setClickable(true);
					}
					if (mCurrentClickUnlikeView !=null){
						mCurrentClickUnlikeView.setClickable(true);
					}
					// Counts come from the server result, not from local arithmetic.
					PraiseAndThumbsEntity praiseAndThumbsEntity = (PraiseAndThumbsEntity) msg.obj;
					ProgressType type = praiseAndThumbsEntity.getType();
					switch (type)
					{
						// Liking clears thumbs-down and updates both counts.
						case addPraise:
							this.dynamicStateBean.setHasPraised(true);
							this.dynamicStateBean.setThumbsDown(false);
							this.dynamicStateBean.setCountPraise(praiseAndThumbsEntity.getCountPraise());
							this.dynamicStateBean.setCountThumbsDown(praiseAndThumbsEntity.getCountThumbsDown());
							break;
						// Cancelling a like updates only the like flag and count.
						case cancelPraise:
							this.dynamicStateBean.setHasPraised(false);
							this.dynamicStateBean.setCountPraise(praiseAndThumbsEntity.getCountPraise());
							break;
						// Thumbs-down clears the like and updates both counts.
						case addThumbs:
							this.dynamicStateBean.setHasPraised(false);
							this.dynamicStateBean.setThumbsDown(true);
							this.dynamicStateBean.setCountPraise(praiseAndThumbsEntity.getCountPraise());
							this.dynamicStateBean.setCountThumbsDown(praiseAndThumbsEntity.getCountThumbsDown());
							break;
						// Cancelling a thumbs-down updates only its flag and count.
						case cancelThumbs:
							this.dynamicStateBean.setThumbsDown(false);
							this.dynamicStateBean.setCountThumbsDown(praiseAndThumbsEntity.getCountThumbsDown());
							break;
						default:
							break;
					}
					// Rebinds visible rows so icons and counts reflect the updated bean.
					notifyDataSetChanged();
					break;
				// Failure code 100 re-enables the views and shows the network-exception message.
				case 100:
					if (mCurrentClickPraiseView !=null){
						mCurrentClickPraiseView.setClickable(true);
					}
					if (mCurrentClickUnlikeView !=null){
						mCurrentClickUnlikeView.setClickable(true);
					}
					Toast.makeText(mContext, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
					break;
				// Failure code 674 re-enables the views and shows the service-busy message.
				case 674:
					if (mCurrentClickPraiseView !=null){
						mCurrentClickPraiseView.setClickable(true);
					}
					if (mCurrentClickUnlikeView !=null){
						mCurrentClickUnlikeView.setClickable(true);
					}
					Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

    /**
     * 描述 初始化小视频
     * @param viewHolder
     */
    private void initItemVideoLayout(final ViewHolder viewHolder)
    {
        // Inflated once per new row like the other stubs. The texture view and first-frame layout
        // share one area and are swapped by showVideo and getView.
        viewHolder.mItemVideoLayout.setLayoutResource(R.layout.dynamic_item_video);
        View view = viewHolder.mItemVideoLayout.inflate();
        viewHolder.mVideoView = (MyTextureView) view.findViewById(R.id.video_view);
        viewHolder.mVideoImageLayout = (RelativeLayout) view.findViewById(R.id.videoImageLayout);
        viewHolder.mVideoImage = (ImageView) view.findViewById(R.id.videoImage);
        viewHolder.mPlayVideoBtn = (Button) view.findViewById(R.id.play_video_btn);
        viewHolder.mVideoDownloadProgress = (ProgressBar) view.findViewById(R.id.videoDownloadProgress);
    }

}
