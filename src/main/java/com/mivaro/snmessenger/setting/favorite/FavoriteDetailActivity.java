/*
 * Shows one saved favorite in full, with a top-right menu to forward or delete it. The favorite
 * arrives as a parcelable extra, and its type string picks one of three paths: a chat message, a
 * dynamic-state post, or a new-mixed service message. onCreate inflates the matching layout into a
 * ViewStub once and caches its child views in fields. onResume then fills those views, clearing
 * rebuilt lists first so that repeated resumes do not duplicate content. Deletion runs on the
 * thread pool and reports back through a Handler, which closes the progress dialog and, on
 * success, finishes with RESULT_OK.
 */
package com.mivaro.snmessenger.setting.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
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
import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.DynamicFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceNewMixedMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.RemoveFavoriteRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.emoji.activity.EmojiDetailActivity;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.VideoImageCallback;
import com.mivaro.snmessenger.friendcircle.ui.DynamicGridViewAdapter;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.ShareLayoutClick;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.session.videorecord.VideoView;
import com.mivaro.snmessenger.setting.favorite.listener.ChatImageClickListener;
import com.mivaro.snmessenger.setting.favorite.listener.FavoriteFileClickListener;
import com.mivaro.snmessenger.setting.favorite.listener.FavoriteShareFileClickListener;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemClickListener so that taps in the picture grid of a dynamic post are handled by
 * onItemClick in this activity.
 */
public class FavoriteDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = FavoriteDetailActivity.class.getSimpleName();
    private static final int WIDTH_PIC = 85;
    private static final int HIGTH_PIC = 85;
    private static final int HORIZONTAL_SPACE = 3;
    private static final int VERTICAL_SPACE = 3;

    /**
     * Three parallel arrays read together by initPopupWindow. Entry i pairs an icon glyph, its
     * tint and its label, so all three must keep the same length and the same order (forward,
     * delete, cancel).
     */
    private int[] mMenuIcons = {R.string.ttf_transmit_solid, R.string.ttf_trash_solid, R.string.ttf_no_solid};
    private int[] mMenuIconsColor =
            {R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color, R.color.snim_indicate_icon_grass_green_color};
    private int[] mMenuTexts = {R.string.forward, R.string.delete, R.string.cancel};
    /**
     * Filled once in initPopupWindow. For dynamic favorites the forward entry is removed, which
     * leaves two items.
     */
    private ArrayList<PopMenuItem> mMenuList = new ArrayList<PopMenuItem>();
    private CommonMenuPopupWindow mCommonMenuPopupWindow;

    /**
     * Set in onCreate from the intent and never replaced. The layout and content methods cast it
     * to the concrete favorite entity that matches mFavoriteType.
     */
    private FavoriteEntity mFavorite;
    private SmallStaffBean mSmallStaffBean;
    private CircleView mHeaderIcon;
    private TextView mName;
    private TextView mFavoriteTime;
    /**
     * Root inflated from the content ViewStub. It stays null when the favorite type or message
     * type matches no layout branch.
     */
    private View mContentView;
    private View mInfoView;
    private VideoView mVideoView;
    public LinearLayout mMixContentLayout;
    public ImageView mContentImage;
    public TextView mContentText;
    public ImageView mDynamicInfoImage;
    public TextView mDynamicInfoTitle;
    public TextView mDynamicInfoContent;
    private GridView mGridView;
    private Button mVideoButton;
    private ProgressBar mVideoProgress;
    public IconText mFileIcon;
    public TextView mFileName;
    public TextView mFileSize;
    /**
     * One of chatMessage, dynamicMessage or serviceMixMessage selects the branch in
     * initContentView, onResume and initPopupWindow. Any other value leaves the content area
     * empty.
     */
    private String mFavoriteType;

    //title
    public TextView mTitle;
    public TextView mAtText;

    /**
     * Stays -1 until setChatLayout copies the chat message type into it. Other favorite types
     * leave it at -1.
     */
    private int mMsgType = -1;
    private MessageJex mMessageJex;
    private MessageBean mMessageBean;
    private DynamicStateBx mDynamicStateBx;
    private DynamicStateBean mDynamicStateBean;
    private List<DynamicStateMediaBean> mMediaBeanList;
    private String mDynamicContent;
    private String mExtraInfo;
    private long mCreateTime;
    private int mExtraInfoType;
    /**
     * Kept so that removeFavorite can skip a second request while the previous one still reports
     * itself as existing.
     */
    private RemoveFavoriteRunnable mRemoveFavoriteRunnable;

    /**
     * Non-null only while the delete progress dialog is showing. The handler dismisses it and
     * clears it on every reply.
     */
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_detail);

        Intent intent = getIntent();
        // The extra must hold the subclass that matches the type string. The layout and content
        // methods cast mFavorite to ChatMessageFavoriteEntity, DynamicFavoriteEntity or
        // ServiceNewMixedMsgFavoriteEntity accordingly.
        mFavorite = intent.getParcelableExtra(EventUtils.EXTRA_FAVORITE_ENTITY);
        mFavoriteType = mFavorite.getFavoriteType();

        // initPopupWindow and initContentView both read mFavoriteType, so the type must be set
        // before them. initContentView inflates the layout whose views onResume later fills.
        initPopupWindow();
        initTitle();
        initContentView();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.equals(mFavoriteType, "chatMessage")) {
            setChatViewContent();
        } else if (TextUtils.equals(mFavoriteType, "dynamicMessage")) {
            setDynamicViewContent();
        } else if (TextUtils.equals(mFavoriteType, "serviceMixMessage")) {
            setServiceViewContent();
        }
    }

    /**
     * Wires the back arrow to finish and the more icon to toggle the popup menu. onCreate builds
     * that menu first, so the field is already set before any tap.
     */
    private void initTitle() {
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.favorite_detail);

        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_more_solid);
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonMenuPopupWindow.isShowing()) {
                    mCommonMenuPopupWindow.dismiss();
                } else {
                    mCommonMenuPopupWindow.show(v, CommonMenuPopupWindow.Location.RIGHT);
                }
            }
        });
    }

    /**
     * Caches the header views that all types share, then inflates exactly one content layout into
     * the favorite_content stub. A ViewStub can be inflated only once, which is why this runs in
     * onCreate and not in onResume.
     */
    private void initContentView() {
        View creatorView = findViewById(R.id.creater_info_layout);
        mHeaderIcon = (CircleView) creatorView.findViewById(R.id.favorite_creator_icon);
        mName = (TextView) creatorView.findViewById(R.id.favorite_creater_name);
        mFavoriteTime = (TextView) findViewById(R.id.favorite_time);
        ViewStub contentViewStub = (ViewStub) findViewById(R.id.favorite_content);

        if (TextUtils.equals(mFavoriteType, "chatMessage")) {
            setChatLayout(contentViewStub);
        } else if (TextUtils.equals(mFavoriteType, "dynamicMessage")) {
            setDynamicLayout(contentViewStub);
        } else if (TextUtils.equals(mFavoriteType, "serviceMixMessage")) {
            setServiceMessageLayout(contentViewStub);
        }
    }

    /**
     * Keeps the message, its type, sender and time for setChatViewContent, then picks a layout by
     * message type: the text-and-image layout, the file card, or the mixed container.
     */
    private void setChatLayout(ViewStub contentStub) {
        ChatMessageFavoriteEntity chatEntity = (ChatMessageFavoriteEntity) mFavorite;
        mMessageBean = chatEntity.getMessageBean();
        // MessageResolver turns the stored bean into a typed MessageJex. The casts in
        // setChatViewContent assume its class matches mMsgType; for example, type 5 is cast to
        // OfflineFileMessageJex.
        mMessageJex = MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        mMsgType = mMessageBean.getMsgType();
        mCreateTime = chatEntity.getCreateTime();
        mSmallStaffBean = chatEntity.getSmallStaffBean();

        switch (mMsgType) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 12:
            case 32:
            case 76:
                // These types share the text-and-image layout. Types 12 and 76 get this layout,
                // but setChatViewContent sets no text or file id for them.
                contentStub.setLayoutResource(R.layout.favorite_item_mix);
                contentStub.setLayoutInflater(null);
                mContentView = contentStub.inflate();
                mContentText = (TextView) mContentView.findViewById(R.id.favorite_content_text);
                mContentImage = (ImageView) mContentView.findViewById(R.id.favorite_content_image);
                // Hidden by default. setChatViewContent makes it visible only for types that yield
                // a file id, which are 3 and 4.
                mContentImage.setVisibility(View.GONE);
                break;
            case 5:
            case 10:
            case 11:
                // File card for types 5, 10 and 11. setChatViewContent fills the name, icon and
                // size and attaches a click listener specific to the type.
                contentStub.setLayoutResource(R.layout.favorite_item_file);
                mContentView = contentStub.inflate();
                mFileIcon = (IconText) mContentView.findViewById(R.id.file_icon);
                mFileName = (TextView) mContentView.findViewById(R.id.file_name);
                mFileSize = (TextView) mContentView.findViewById(R.id.file_size);
                break;
            case 1:
                // Type 1 holds a list of sub-messages, which are rendered later into this
                // container as one view per text or image.
                contentStub.setLayoutResource(R.layout.favorite_mix);
                mContentView = contentStub.inflate();
                mMixContentLayout = (LinearLayout) mContentView.findViewById(R.id.mix_content_layout);
                break;
            // Unlisted types inflate nothing, so mContentView and all content view fields stay
            // null. The null guards in setChatViewContent then skip every fill step.
            default:
                break;
        }
    }

    /**
     * Copies the post, its pictures, extra-info JSON, text and type out of the favorite. The
     * layout is then built by type: plain for 0, header plus share card for 1, 2, 4 and 5, and
     * header plus video card for 3.
     */
    private void setDynamicLayout(ViewStub contentStub) {
        DynamicFavoriteEntity dynamicEntity = (DynamicFavoriteEntity) mFavorite;
        mDynamicStateBx = dynamicEntity.getDynamicStateBx();
        mDynamicStateBean = mDynamicStateBx.getDynamicStateBean();
        mSmallStaffBean = dynamicEntity.getSmallStaffBean();
        mMediaBeanList = mDynamicStateBx.getPictures();
        mExtraInfo = mDynamicStateBean.getInfo();
        mDynamicContent = mDynamicStateBean.getContent();
        mExtraInfoType = mDynamicStateBean.getType();
        mCreateTime = dynamicEntity.getCreateTime();

        switch (mExtraInfoType) {
            case 0:
                contentStub.setLayoutResource(R.layout.favorite_item_mix);
                mContentView = contentStub.inflate();
                mContentText = (TextView) mContentView.findViewById(R.id.favorite_content_text);
                mContentImage = (ImageView) mContentView.findViewById(R.id.favorite_content_image);
                // 文字先隐藏
                mContentText.setVisibility(View.GONE);
                // The image stays hidden here; a dynamic post shows its pictures in the grid stub
                // instead.
                mContentImage.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                contentStub.setLayoutResource(R.layout.favorite_item_dynamic);
                mContentView = contentStub.inflate();
                // favorite_item_dynamic carries two more stubs. The header stub receives the same
                // text-and-image layout used elsewhere, and the content stub receives the share
                // card.
                ViewStub headerViewStub = (ViewStub) mContentView.findViewById(R.id.dynamic_favorite_header);
                headerViewStub.setLayoutResource(R.layout.favorite_item_mix);
                View dynamicHeaderView = headerViewStub.inflate();
                mContentText = (TextView) dynamicHeaderView.findViewById(R.id.favorite_content_text);
                mContentImage = (ImageView) dynamicHeaderView.findViewById(R.id.favorite_content_image);
                // 文字先隐藏
                mContentText.setVisibility(View.GONE);
                mContentImage.setVisibility(View.GONE);
                ViewStub extraInfoViewStub = (ViewStub) mContentView.findViewById(R.id.dynamic_favorite_content);
                extraInfoViewStub.setLayoutResource(R.layout.favorite_item_extra_info);
                mInfoView = extraInfoViewStub.inflate();
                // The card views are filled in setDynamicViewContent from the parsed share info.
                // Which entity class that info uses depends on mExtraInfoType.
                mDynamicInfoImage = (ImageView) mInfoView.findViewById(R.id.extra_info_image);
                mDynamicInfoContent = (TextView) mInfoView.findViewById(R.id.extra_info_content);
                mDynamicInfoTitle = (TextView) mInfoView.findViewById(R.id.extra_info_title);
                break;
            case 3:
                contentStub.setLayoutResource(R.layout.favorite_item_dynamic);
                mContentView = contentStub.inflate();
                ViewStub videoHeaderViewStub = (ViewStub) mContentView.findViewById(R.id.dynamic_favorite_header);
                videoHeaderViewStub.setLayoutResource(R.layout.favorite_item_mix);
                View videoHeaderView = videoHeaderViewStub.inflate();
                mContentText = (TextView) videoHeaderView.findViewById(R.id.favorite_content_text);
                mContentImage = (ImageView) videoHeaderView.findViewById(R.id.favorite_content_image);
                // 文字先隐藏
                mContentText.setVisibility(View.GONE);
                mContentImage.setVisibility(View.GONE);
                ViewStub videoInfoViewStub = (ViewStub) mContentView.findViewById(R.id.dynamic_favorite_content);
                // The video card takes the place of the share card. Here mDynamicInfoImage is the
                // first-frame picture, and showVideo hides it once a local file can play.
                videoInfoViewStub.setLayoutResource(R.layout.favorite_item_video);
                mInfoView = videoInfoViewStub.inflate();
                mDynamicInfoImage = (ImageView) mInfoView.findViewById(R.id.video_image);
                mVideoView = (VideoView) mInfoView.findViewById(R.id.video_view);
                mVideoButton = (Button) mInfoView.findViewById(R.id.play_video_btn);
                mVideoProgress = (ProgressBar) mInfoView.findViewById(R.id.video_download_progress);
                break;
            default:
                break;
        }
    }

    /**
     * Service favorites always use this one layout. setServiceViewContent fills or hides the title
     * and @ views for each message.
     */
    private void setServiceMessageLayout(ViewStub contentStub) {
        ServiceNewMixedMsgFavoriteEntity entity = (ServiceNewMixedMsgFavoriteEntity) mFavorite;
        ServiceMessageJex serviceMessageJex = entity.getServiceMessageJex();
        mCreateTime = entity.getCreateTime();
        contentStub.setLayoutResource(R.layout.service_new_mixed_msg_detail);
        mContentView = contentStub.inflate();
        mMixContentLayout = (LinearLayout) mContentView.findViewById(R.id.mix_content_layout);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        mAtText = (TextView)mContentView.findViewById(R.id.at);
    }

    /**
     * Fills the header first. It then gathers text, file id, file name, emoji packet id and size
     * from the parsed message by type. Finally it applies each value only to views that the chosen
     * layout created.
     */
    private void setChatViewContent() {
        if (mSmallStaffBean != null) {
            String name = mSmallStaffBean.getName();
            String employeeCode = mSmallStaffBean.getEmployeeCode();
            String portraitId = mSmallStaffBean.getPortraitId();
            // The name line is set only when both the name and the employee code are present;
            // otherwise the layout's default text stays.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(employeeCode)) {
                mName.setText(getString(R.string.name_employee_code_format, name, employeeCode));
            }
            FriendCircleUtils.setPortraitIcon(mHeaderIcon, portraitId);
        }
        // The time goes through two steps: the timestamp becomes a string, and that string is
        // turned into the display form placed into the favorite_create_at_time template.
        String time = FriendCircleUtils.getFormatterTime(mCreateTime);
        String formatTime = FriendCircleUtils.formatDateString(time);
        mFavoriteTime.setText(getString(R.string.favorite_create_at_time, formatTime));
        String text = null;
        String fileId = null;
        String fileName = null;
        String emojiPacketId = null;
        long fileSize = 0;

        switch (mMsgType) {
            case 0:
                text = mMessageBean.getMessage();
                break;
            case 1:
                final MixedMessageJex mixedMessageJex = (MixedMessageJex) mMessageJex;
                List<MessageJex> messageList = mixedMessageJex.getMessages();
                int mixedSize = messageList.size();
                // Cleared first because onResume calls this again. Without it, each resume would
                // append a second copy of every sub-message.
                mMixContentLayout.removeAllViews();
                for (int i = 0; i < mixedSize; i++) {
                    MessageJex jex = messageList.get(i);
                    if (jex instanceof TextMessageJex) {
                        TextView textView = createMixTextView();
                        ColorStateList states = textView.getLinkTextColors();
                        // The link colour for the view's current drawable state is handed to
                        // WrapSpannableString so that @ spans match the link styling. 0 is the
                        // fallback when no state matches.
                        int color = states.getColorForState(textView.getDrawableState(), 0);
                        WrapSpannableString wrapSpannableString = new WrapSpannableString();
                        wrapSpannableString.setContent(((TextMessageJex) jex).getText());
                        wrapSpannableString.setSpannableColor(color);
                        SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                        textView.setText(EmojiSwitcher.replaceTextWithGif(spannableString, textView));
                        textView.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
                        mMixContentLayout.addView(textView);
                    } else if (jex instanceof ImageMessageJex) {
                        // Each image sub-message gets a fresh container, and showImage chooses the
                        // picture size, the image view and the click target. Sub-messages that are
                        // neither text nor image are skipped.
                        ViewGroup root = createMixImageView();
                        showImage(root, (ImageMessageJex) jex);
                        mMixContentLayout.addView(root);
                    }
                }
                // A long press anywhere in the container opens the copy menu. For type 1, that
                // menu hands the whole MessageBean to the app clipboard.
                mMixContentLayout.setOnLongClickListener(new LongClickPopMenu());
                break;
            case 2:
            case 32:
                text = mMessageBean.getMessage();
                break;
            case 3:
            case 4:
                // Types 3 and 4 share this cast. When a packet id is present, taps are later
                // routed to emoji detail instead of the image viewer.
                ImageMessageJex imageMessageJex = (ImageMessageJex) mMessageJex;
                fileId = imageMessageJex.getFileId();
                emojiPacketId = imageMessageJex.getPacketId();
                fileSize = imageMessageJex.getFileSize();
                fileName = imageMessageJex.getFileName();
                break;
            case 5:
                OfflineFileMessageJex fileMessageJex = (OfflineFileMessageJex) mMessageJex;
                fileName = fileMessageJex.getFileName();
                fileSize = fileMessageJex.getFileSize();
                // Offline and cloud files use FavoriteFileClickListener, and shared files use
                // FavoriteShareFileClickListener. Each listener receives the favorite as well as
                // the file message.
                mContentView.setOnClickListener(new FavoriteFileClickListener(this, fileMessageJex, mFavorite));
                break;
            case 10:
                ShareFileMessageJex shareFileMessageJex = (ShareFileMessageJex) mMessageJex;
                fileName = shareFileMessageJex.getFileName();
                fileSize = shareFileMessageJex.getFileSize();
                mContentView.setOnClickListener(new FavoriteShareFileClickListener(this, shareFileMessageJex, mFavorite));
                break;
            case 11:
                CloudFileMessageJex cloudFileMessageJex = (CloudFileMessageJex) mMessageJex;
                fileName = cloudFileMessageJex.getFileName();
                fileSize = cloudFileMessageJex.getFileSize();
                mContentView.setOnClickListener(new FavoriteFileClickListener(this, cloudFileMessageJex, mFavorite));
                break;
            default:
                break;
        }

        // Guarded by the view reference because only the text-and-image layout creates
        // mContentText; the file and mixed layouts leave it null.
        if (null != mContentText && !TextUtils.isEmpty(text)) {
            mContentText.setVisibility(View.VISIBLE);
            // The link mask is set before setText so that URLs, email addresses and phone numbers
            // in the plain text become links alongside the @ and emoji spans.
            mContentText.setAutoLinkMask(Linkify.ALL);
            ColorStateList states = mContentText.getLinkTextColors();
            int color = states.getColorForState(mContentText.getDrawableState(), 0);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setContent(text);
            wrapSpannableString.setSpannableColor(color);
            SpannableString spannableString = wrapSpannableString.getAtSpannableString();

            mContentText.setText(EmojiSwitcher.replaceTextWithGif(spannableString, mContentText));
            mContentText.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
            // 长按封装
            mContentText.setOnLongClickListener(new LongClickPopMenu());
        }

        // Runs only for image types, which are the only ones that set fileId. When the original is
        // not cached and is over 200 KB, the 500x500 thumbnail is fetched instead.
        if (null != mContentImage && !TextUtils.isEmpty(fileId)) {
            DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            File file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
            // 如果不存在大图，且图片大小大于200K
            if ((null == file || !file.exists()) && fileSize > 204800L) {
                // For example, a 300000-byte picture with no cached original loads THUM500X500,
                // while a 150000-byte picture still loads ORGINAL.
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            }
            Drawable default_drawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading);
            Drawable error_drawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            mContentImage.setVisibility(View.VISIBLE);
            // Type 4 goes through displayGif and the other types through displayBitmap. The same
            // check sets the GIF flag passed to ChatImageClickListener.
            if (4 == mMsgType) {
                PictureDisplayer.displayGif(mContentImage, fileId, "temporary", pictureSize, default_drawable, error_drawable, null);
            } else {
                PictureDisplayer.displayBitmap(mContentImage, fileId, "temporary", pictureSize, default_drawable, error_drawable, null, null);
            }
            if (!TextUtils.isEmpty(emojiPacketId)) {
                mContentImage.setOnClickListener(new EmojiClickListener(emojiPacketId, fileName, fileId));
            } else {
                mContentImage.setOnClickListener(new ChatImageClickListener(this, fileId, fileName, 4 == mMsgType));
            }
            // A long press on the picture opens the copy menu. Because the type is neither 0, 32
            // nor 21, that menu stores the whole MessageBean.
            mContentImage.setOnLongClickListener(new LongClickPopMenu());

        }

        // The file fields exist only in the file layout. The icon is picked from the file name.
        if (null != mFileName && !TextUtils.isEmpty(fileName)) {
            FileIconUtil.setFileTypeIcon(fileName, mFileIcon, false);
            mFileName.setText(fileName);
        }

        // A size of 0, which is the initial value, leaves the size text at the layout default.
        if (null != mFileSize && fileSize > 0) {
            mFileSize.setText(CommonUtils.formatFileSize(fileSize));
        }
    }

    /**
     * Fills the header, text, picture grid and share card for a dynamic post. Here the name line
     * needs only a name, unlike the chat path, which also needs the employee code.
     */
    private void setDynamicViewContent() {
        if (mSmallStaffBean != null) {
            String name = mSmallStaffBean.getName();
            String employeeCode = mSmallStaffBean.getEmployeeCode();
            if (!TextUtils.isEmpty(name)) {
                mName.setText(getString(R.string.name_employee_code_format, name, employeeCode));
            }
            String portraitId = mSmallStaffBean.getPortraitId();
            FriendCircleUtils.setPortraitIcon(mHeaderIcon, portraitId);
        }

        String time = FriendCircleUtils.getFormatterTime(mCreateTime);
        String formatTime = FriendCircleUtils.formatDateString(time);
        mFavoriteTime.setText(getString(R.string.favorite_create_at_time, formatTime));

        if (!TextUtils.isEmpty(mDynamicContent)) {
            mContentText.setVisibility(View.VISIBLE);
            ColorStateList states = mContentText.getLinkTextColors();
            int color = states.getColorForState(mContentText.getDrawableState(), 0);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            // Unlike the chat text, this spannable is given the activity and asked to replace
            // URLs. The view also uses the platform LinkMovementMethod rather than the local one.
            wrapSpannableString.setActivity(this);
            wrapSpannableString.setContent(mDynamicContent);
            wrapSpannableString.setIsReplaceUrl(true);
            wrapSpannableString.setSpannableColor(color);
            SpannableString spanableText = wrapSpannableString.getAtSpannableString();
            mContentText.setLinksClickable(true);
            mContentText.setText(EmojiSwitcher.replaceTextWithGif(spanableText, mContentText));
            mContentText.setMovementMethod(LinkMovementMethod.getInstance());
            // A long press copies the raw post text, not the styled spannable.
            mContentText.setOnLongClickListener(new TextLongClickPopMenu(mDynamicContent));
        }

        // mGridView also acts as a flag. The grid stub leaves the view tree on its first inflate,
        // so a later resume must not look it up again.
        if (null != mMediaBeanList && null == mGridView) {
            ViewStub gridViewViewStub = (ViewStub) mContentView.findViewById(R.id.favorite_content_more_image);
            gridViewViewStub.setLayoutResource(R.layout.favorite_item_gridview);
            mGridView = (GridView) gridViewViewStub.inflate();
            mGridView.setOnItemClickListener(this);
            mGridView.setVisibility(View.VISIBLE);
            // Grid taps reach onItemClick with the picture position, which
            // startDynamicPicViewActivity passes on.
            DynamicGridViewAdapter adapter = new DynamicGridViewAdapter(this, mMediaBeanList);
            mGridView.setAdapter(adapter);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mGridView.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(mExtraInfo)) {
            // The JSON in the post's info field is parsed into the share entity class that matches
            // its type, and each case below casts to that class.
            ShareInfoEntity shareInfoEntity = ShareInfoResolver.parseShareInfoByJson(mExtraInfoType, mExtraInfo);
            String infoTitle = null;
            String infoContent = null;
            switch (mExtraInfoType) {
                case 1:

                    TopicShareInfoEntity topicShareInfoEntity = (TopicShareInfoEntity) shareInfoEntity;
                    // Topic, service and vote cards open through ShareLayoutClick with their
                    // parsed entity.
                    mInfoView.setOnClickListener(new ShareLayoutClick(this, topicShareInfoEntity));
                    infoTitle = topicShareInfoEntity.getName();
                    String infoImageId = topicShareInfoEntity.getPhotoId();
                    FriendCircleUtils.setPortraitIcon(mDynamicInfoImage, infoImageId);
                    infoContent = topicShareInfoEntity.getDesc();

                    break;
                case 2:

                    ServiceShareInfoEntity serviceShareInfoEntity = (ServiceShareInfoEntity) shareInfoEntity;
                    mInfoView.setOnClickListener(new ShareLayoutClick(this, serviceShareInfoEntity));
                    infoTitle = serviceShareInfoEntity.getTitle();
                    String imgId = serviceShareInfoEntity.getImg();
                    FriendCircleUtils.setSrvImage(mDynamicInfoImage, imgId);
                    infoContent = serviceShareInfoEntity.getContent();

                    break;
                case 4:

                    VoteShareInfoEntity voteShareInfoEntity = (VoteShareInfoEntity) shareInfoEntity;
                    mInfoView.setOnClickListener(new ShareLayoutClick(this, voteShareInfoEntity));
                    infoTitle = voteShareInfoEntity.getVoteTitle();
                    // Vote cards show a fixed local icon rather than a downloaded image.
                    mDynamicInfoImage.setImageResource(R.drawable.vote_icon);
                    infoContent = voteShareInfoEntity.getName();

                    break;
                case 5:

                    WebShareInfoEntity webShareInfoEntity = (WebShareInfoEntity) shareInfoEntity;
                    infoTitle = webShareInfoEntity.getTitle();
                    String photoId = webShareInfoEntity.getImg();
                    FriendCircleUtils.setSrvImage(mDynamicInfoImage, photoId);
                    // For web shares, the link itself is shown as the card body.
                    infoContent = webShareInfoEntity.getHlink();

                    break;
                case 3:

                    VideoShareInfoEntity videoShareInfoEntity = (VideoShareInfoEntity) shareInfoEntity;
                    // The video case sets no title or content. The checks below skip both because
                    // the strings stay null and the video layout creates no title or content
                    // views.
                    loadVideoView(videoShareInfoEntity);

                    break;
                default:
                    break;
            }

            if (mDynamicInfoTitle != null && !TextUtils.isEmpty(infoTitle)) {
                mDynamicInfoTitle.setText(infoTitle);
            }

            if (mDynamicInfoContent != null && !TextUtils.isEmpty(infoContent)) {
                mDynamicInfoContent.setText(infoContent);
            }

        }

    }

    /**
     * Re-casts the favorite on each resume and reads its service message. The sender name and icon
     * come from the favorite entity, with portrait_service as the fallback icon.
     */
    private void setServiceViewContent() {
        ServiceNewMixedMsgFavoriteEntity entity = (ServiceNewMixedMsgFavoriteEntity) mFavorite;
        ServiceMessageJex serviceMessageJex = entity.getServiceMessageJex();
        mName.setText(entity.getName());
        FriendCircleUtils.setPortraitIcon(mHeaderIcon, entity.getIcon(), R.drawable.portrait_service);
        String time = FriendCircleUtils.getFormatterTime(mCreateTime);
        String formatTime = FriendCircleUtils.formatDateString(time);
        mFavoriteTime.setText(getString(R.string.favorite_create_at_time, formatTime));

        // The sub-message is cast to the new-mixed form, so this path relies on the stored service
        // message carrying one.
        NewMixedServiceMessageSubJex subJex = (NewMixedServiceMessageSubJex) serviceMessageJex.getSubJex();

        String title = subJex.getTitle();
        // An empty title hides the title view entirely, so no blank row remains.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }

        if (TextUtils.isEmpty(subJex.getAt())) {
            mAtText.setVisibility(View.GONE);
        } else {
            mAtText.setVisibility(View.VISIBLE);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setContent(subJex.getAt());
            SpannableString spannableString = wrapSpannableString.getAtSpannableString();
            // toString drops the spans built by WrapSpannableString, so the @ line appears as
            // plain text.
            mAtText.setText(spannableString.toString());
        }

        // Cleared before the null check so that a message without a list shows an empty body
        // rather than stale views from an earlier resume.
        mMixContentLayout.removeAllViews();
        List<MessageJex> messageList = subJex.getMessages();
        if (messageList == null) {
            return;
        }
        int mixedSize = messageList.size();
        for (int i = 0; i < mixedSize; i++) {
            MessageJex jex = messageList.get(i);
            if (jex instanceof TextMessageJex) {
                TextView textView =
                        (TextView) LayoutInflater.from(this).inflate(R.layout.service_new_mixed_msg_favorite_text_item, mMixContentLayout, false);
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setContent(((TextMessageJex) jex).getText());
                // Service text items use the view's highlight colour for @ spans, where the chat
                // path uses the link colour.
                wrapSpannableString.setSpannableColor(textView.getHighlightColor());
                SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                textView.setText(EmojiSwitcher.replaceTextWithGif(spannableString, textView));
                textView.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
                mMixContentLayout.addView(textView);
            } else if (jex instanceof ImageMessageJex) {
                ImageMessageJex messageJex = (ImageMessageJex) jex;
                FrameLayout root = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.service_new_mixed_msg_image_item, mMixContentLayout, false);
                // Image taps open the full viewer through ServiceImageClickListener, while
                // showServiceImage handles sizing and loading.
                root.setOnClickListener(new ServiceImageClickListener(messageJex));
                showServiceImage(this, root, messageJex);
                mMixContentLayout.addView(root);
            }
        }
    }

    /**
     * 混合内容创建显示图片的View
     */
    private ViewGroup createMixImageView() {
        // Inflated without a parent, so the layout parameters of the root are not applied until
        // addView attaches it.
        return (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mixed_image_item_view, null);
    }

    /**
     * 混合内容创建显示文字的View
     */
    private TextView createMixTextView() {
        // Uses the same parentless inflate as the image view; each call returns a new TextView for
        // one text sub-message.
        return (TextView) LayoutInflater.from(this).inflate(R.layout.favorite_detail_textview, null);
    }

    /**
     * 服务号显示图片
     */
    private void showServiceImage(Context context, ViewGroup root, ImageMessageJex messageJex) {
        final ImageView imageView = (ImageView) root.findViewById(R.id.img);
        imageView.setVisibility(View.VISIBLE);
        // Resizes to the stored aspect only when width times height is positive. For example, an
        // entry of 0x300 gives 0 and falls back to default sizing.
        if (messageJex.getWidth() * messageJex.getHeight() > 0) {
            ViewUtils.resizeImageView(imageView, messageJex.getWidth(), messageJex.getHeight());
        } else {
            ViewUtils.resizeImageView(imageView);
        }
        final ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
        String fileId = messageJex.getFileId();
        if (!TextUtils.isEmpty(fileId)) {
            final Drawable error_drawable = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            final Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading);
            // Only the progress bar reacts to loading. It is shown before the load and hidden on
            // failure or on either kind of completion.
            UiLoadEventCallback callBack = new UiLoadEventCallback() {
                @Override
                public void onLoadStarted(String requestUrl) {

                }

                @Override
                public void onPreLoad(String requestUrl) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(String requestUrl, long totalBytes, long bytesWritten) {
                }

                @Override
                public void onLoadFailed(String requestUrl) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadGifCompleted(String requestUrl) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadBitmapCompleted(String requestUrl) {
                    progress.setVisibility(View.GONE);
                }
            };
            // Service images always request the 500x500 thumbnail from the permanent store, and
            // type 4 goes through the GIF loader.
            if (messageJex.getMessageType() == 4) {
                LoadGifCallback<View> loadEventCallback = new LoadGifCallback<View>(callBack);
                PictureDisplayer.displaySrvGif(imageView, fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500, defaultDrawable,
                        error_drawable, loadEventCallback);
            } else {
                LoadBitmapCallback<View> loadEventCallback = new LoadBitmapCallback<View>(callBack);
                PictureDisplayer.displaySrvBitmap(imageView, fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500, defaultDrawable,
                        error_drawable, loadEventCallback, null);
            }
        } else {
            // Without a file id, the failure picture is shown directly and no download is
            // attempted.
            imageView.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }
    }

    /**
     * 直接显示图片
     */
    private void showImage(ViewGroup root, ImageMessageJex imageJex) {
        boolean isGif = 4 == imageJex.getMessageType();
        final String fileName = imageJex.getFileName();
        // GIF and still pictures use different ImageViews in the same layout, and only the chosen
        // one is made visible.
        ImageView imageView = (ImageView) root.findViewById(isGif ? R.id.transfer_gif_pic : R.id.transfer_pic);
        imageView.setVisibility(View.VISIBLE);
        ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
        // The progress bar is hidden and no load callback is passed, so it stays hidden during the
        // download.
        progress.setVisibility(View.GONE);

        final String fileId = imageJex.getFileId();
        String emojiPacketId = imageJex.getPacketId();
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        Drawable error_drawable = getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
        Drawable default_drawable = getResources().getDrawable(R.drawable.chat_pic_loading);
        File file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
        if (null == file || !file.exists()) {
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
        }
        // 缩略图缓存也不存在时，按图片大小选择尺寸
        if (null == file || !file.exists()) {
            // For example, a 500000-byte picture with no cached copy loads THUM500X500, and a
            // 100000-byte picture loads ORGINAL.
            if (imageJex.getFileSize() > 204800L) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            }
        }

        if (imageJex.getWidth() * imageJex.getHeight() > 0) {
            ViewUtils.resizeImageView(imageView, imageJex.getWidth(), imageJex.getHeight());
        } else {
            ViewUtils.resizeImageView(imageView);
        }

        if (isGif) {
            PictureDisplayer.displayGif(imageView, fileId, "temporary", pictureSize, default_drawable, error_drawable, null);
            //表情详情
            if (!TextUtils.isEmpty(emojiPacketId)) {
                imageView.setOnClickListener(new EmojiClickListener(emojiPacketId, fileName, fileId));
            } else {
                imageView.setOnClickListener(new ChatImageClickListener(this, fileId, fileName, true));
            }
        } else {
            PictureDisplayer.displayBitmap(imageView, fileId, "temporary", pictureSize, default_drawable, error_drawable, null, null);
            //表情详情
            if (!TextUtils.isEmpty(emojiPacketId)) {
                imageView.setOnClickListener(new EmojiClickListener(emojiPacketId, fileName, fileId));
            } else {
                imageView.setOnClickListener(new ChatImageClickListener(this, fileId, fileName, false));
            }
        }
    }

    /**
     * Opens emoji detail for a picture that came from an emoji pack. It passes the packet id, name
     * and file id, plus the outer mMessageBean as it stands at click time.
     */
    public class EmojiClickListener implements View.OnClickListener {

        private String mPacketId;
        private String mFileName;
        private String mFileId;

        public EmojiClickListener(String packetId, String fileName, String fileId) {
            mPacketId = packetId;
            mFileName = fileName;
            mFileId = fileId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(FavoriteDetailActivity.this, EmojiDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, mPacketId);
            intent.putExtra(EventUtils.EXTRA_EMOJI_NAME, mFileName);
            intent.putExtra(EventUtils.EXTRA_EMOJI_FILE_ID, mFileId);
            intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, mMessageBean);
            startActivity(intent);
        }
    }
    
    /**
     * Opens the full image viewer for one service image and flags it as a service file that
     * downloads without auth.
     */
    public class ServiceImageClickListener implements View.OnClickListener {

        private ImageMessageJex mMessageJex;

        public ServiceImageClickListener(ImageMessageJex jex) {
            mMessageJex = jex;
        }

        @Override
        public void onClick(View v) {
            if (null == mMessageJex) {
                return;
            }
            // The click is refused with a network toast while the app reports that login has not
            // completed.
            if (!SnApp.getApplication().isLoginOK()) {
                Toast.makeText(SnApp.getAppContext(), R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            // Type 4 is flagged as a GIF so that the viewer uses the matching loader.
            boolean isGif = 4 == mMessageJex.getMessageType();
            Intent intent = new Intent();
            intent.setClass(FavoriteDetailActivity.this,
                    ImageViewActivity.class);
            intent.putExtra(EventUtils.EXTRA_PHOTO_URI, mMessageJex.getFileId());
            intent.putExtra(EventUtils.EXTRA_IS_GIF, isGif);
            intent.putExtra(EventUtils.EXTRA_FILE_NAME, mMessageJex.getFileName());
            intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
            intent.putExtra(EventUtils.EXTRA_SERVICE_FLAG, true);
            FavoriteDetailActivity.this.startActivity(intent);
        }
    }

    /**
     * A long-press menu with a single copy entry that puts the given plain string on the system
     * clipboard. Returning true consumes the press.
     */
    public class TextLongClickPopMenu implements View.OnLongClickListener {
        private String mText;

        public TextLongClickPopMenu(String text) {
            super();
            this.mText = text;
        }

        @Override
        public boolean onLongClick(View v) {
            List<PopMenuItem> menuList = new ArrayList<PopMenuItem>();
            PopMenuItem copy = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SysApplication.copyToClipboard(mText);
                    Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });

            menuList.add(copy);
            LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(FavoriteDetailActivity.this, menuList);
            popUpMenu.show(v);
            return true;
        }
    }

    /**
     * The copy menu for chat content. What gets copied depends on mMsgType as read when the copy
     * item is tapped, not when the menu is built.
     */
    public class LongClickPopMenu implements View.OnLongClickListener {
        private LongClickPopMenu() {
        }

        @Override
        public boolean onLongClick(View v) {
            List<PopMenuItem> menuList = new ArrayList<PopMenuItem>();
            PopMenuItem copy = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Types 0 and 32 copy the raw message string, and 21 copies the text of the
                    // service sub-message. Any other type stores the whole MessageBean through
                    // setClipboardMessage.
                    if (mMsgType == 0 || mMsgType == 32) {
                        SysApplication.copyToClipboard(mMessageBean.getMessage());
                    } else if (mMsgType == 21) {
                        ServiceMessageJex messageJex = (ServiceMessageJex) mMessageJex;
                        TextServiceMessageSubJex subJex = (TextServiceMessageSubJex) messageJex.getSubJex();
                        SysApplication.copyToClipboard(subJex.getContent());
                    } else {
                        SnApp.getApplication().setClipboardMessage(mMessageBean);
                    }
                    Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });

            menuList.add(copy);
            LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(FavoriteDetailActivity.this, menuList);
            popUpMenu.show(v);
            return true;
        }
    }

    /**
     * 删除收藏
     */
    private void removeFavorite(long favoriteCode) {
        // A code of zero or below is ignored, and so is a tap while the previous runnable still
        // reports itself as existing.
        if (favoriteCode <= 0) {
            return;
        }
        if (mRemoveFavoriteRunnable != null && mRemoveFavoriteRunnable.isExisting()) {
            return;
        }
        // The dialog is created only when none is showing, so repeated calls do not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(FavoriteDetailActivity.this);
            mProgressDialog.setMessage(R.string.deleting_ellipsis);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The runnable reports its outcome to mHandler as a message code.
        mRemoveFavoriteRunnable = new RemoveFavoriteRunnable(mHandler, favoriteCode);
        ThreadPoolManager.execute(mRemoveFavoriteRunnable);
    }

    /**
     * Created while the activity is constructed, so it runs on that thread and receives the
     * results of RemoveFavoriteRunnable. A finishing activity ignores replies; otherwise any reply
     * closes the progress dialog first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case 149:
                    // 删除成功
                    if (null == msg.obj) {
                        return;
                    }

                    Toast.makeText(FavoriteDetailActivity.this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                    // Hands the deleted favorite back to the caller as RESULT_OK data before
                    // finishing.
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_FAVORITE_ENTITY, mFavorite);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Codes 151 and 674 finish the screen after their toasts. Code 150 only shows a
                // failure toast and keeps the screen open.
                case 151:
                    Toast.makeText(FavoriteDetailActivity.this, R.string.favorite_not_exist, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 150:
                    Toast.makeText(FavoriteDetailActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(FavoriteDetailActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    private void initPopupWindow() {
        // Builds the items from the parallel arrays by index, so each item gets its icon, label
        // and tint from the same position.
        for (int i = 0; i < mMenuIcons.length; i++) {
            PopMenuItem item = new PopMenuItem(mMenuIcons[i], mMenuTexts[i]);
            item.setIconColor(mMenuIconsColor[i]);
            mMenuList.add(item);
        }
        if (TextUtils.equals(mFavoriteType, "dynamicMessage")) {
            // Index 0 is the forward entry, so dynamic posts get a menu without forward.
            mMenuList.remove(0);
        }
        mCommonMenuPopupWindow = new CommonMenuPopupWindow(this, mMenuList);
        mCommonMenuPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mCommonMenuPopupWindow.setOnItemClickListener((new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are matched on the item id against text resources, not on position, so
                // dropping the forward entry does not shift the delete action. Cancel matches
                // neither branch.
                if (id == R.string.forward) {
                    onForward();
                } else if (id == R.string.delete) {
                    removeFavorite(mFavorite.getFavoriteCode());
                }
            }
        }));
    }

    /**
     * Resolves a playable path. The upload paths from the post's video bundle come first, and a
     * locally downloaded copy recorded in FileDownloadStorage overrides the video path. An
     * existing file plays at once; otherwise the first frame is shown.
     */
    private void loadVideoView(final VideoShareInfoEntity videoShareInfoEntity) {
        SmallVideoBx smallVideoBx = mDynamicStateBx.getSmallVideoBx();
        if (smallVideoBx != null) {
            DynamicStateMediaBean smallVideo = smallVideoBx.getSmallVideo();
            DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
            if (smallVideo != null && !TextUtils.isEmpty(smallVideo.getFileUploadPath())) {
                videoShareInfoEntity.setFilePath(smallVideo.getFileUploadPath());
            }
            if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getFileUploadPath())) {
                videoShareInfoEntity.setPicFilePath(thumbnail.getFileUploadPath());
            }
        }

        FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(videoShareInfoEntity.getFileId());
        if (fileDownloadBean != null && !TextUtils.isEmpty(fileDownloadBean.getLocalPath())) {
            videoShareInfoEntity.setFilePath(fileDownloadBean.getLocalPath());
        }

        if (!TextUtils.isEmpty(videoShareInfoEntity.getFilePath())) {
            File file = new File(videoShareInfoEntity.getFilePath());
            // A path that points at no existing file falls back to the first frame, just as having
            // no path does.
            if (file == null || !file.exists()) {
                showFirstFrame(videoShareInfoEntity, videoShareInfoEntity.getPicFileId(), DownloaderConstant.PictureSize.THUM500X500);
                return;
            }
            showVideo(videoShareInfoEntity.getFilePath(), videoShareInfoEntity.getDuration());
        } else {
            showFirstFrame(videoShareInfoEntity, videoShareInfoEntity.getPicFileId(), DownloaderConstant.PictureSize.THUM500X500);
        }

    }

    /**
     * Loads the thumbnail from the permanent store into the card image. VideoImageCallback
     * receives the play button, the share entity and a download callback that drives
     * mVideoProgress and switches to playback on success.
     */
    private void showFirstFrame(final VideoShareInfoEntity videoShareInfoEntity, String picId, DownloaderConstant.PictureSize pictureSize) {
        Drawable defaultPic = getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable errorPic = getResources().getDrawable(R.drawable.pic_loading_failure);

        LoadBitmapCallback<View> loadBitmapCallback = new LoadBitmapCallback<>(
                new VideoImageCallback(FavoriteDetailActivity.this, mVideoButton, videoShareInfoEntity, new HttpDownloadTask.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        mVideoProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        // The percentage comes from byte counts; for example, 512 of 2048 bytes
                        // gives 25.
                        mVideoProgress.setProgress((int) (current * 100f / count));
                    }

                    @Override
                    public void onSuccess(File file) {
                        mVideoProgress.setVisibility(View.GONE);
                        // On success, the downloaded file's path replaces the thumbnail with the
                        // inline preview.
                        showVideo(file.getPath(), videoShareInfoEntity.getDuration());
                    }

                    @Override
                    public void onFailure(int errorNo) {
                        mVideoProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelled() {
                        mVideoProgress.setVisibility(View.GONE);
                    }
                }));

        PictureDisplayer.displayBitmap(mDynamicInfoImage, picId, "permanent", pictureSize, defaultPic, errorPic,
                loadBitmapCallback, null);
    }

    /**
     * Plays only when the file exists. It swaps the thumbnail for the VideoView and loops it muted
     * as an inline preview; a tap opens the full player with the path and duration.
     */
    private void showVideo(final String path, final int duration) {
        File file = new File(path);
        if (file.exists()) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoButton.setVisibility(View.VISIBLE);
            mDynamicInfoImage.setVisibility(View.GONE);
            mVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.startVideoPlayActivity(FavoriteDetailActivity.this, duration, path);
                }
            });
            mVideoView.setVideoPath(path);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    // A volume of 0 on both channels silences the preview.
                    mp.setVolume(0f, 0f);
                }
            });
            mVideoView.start();
        }
    }

    private void onForward() {
        // Converts the whole favorite into a message and opens the forward screen with it.
        startActivity(ForwardMessageIntentFactory.createForwardMessage(FavoriteDetailActivity.this, MessageFactory.createMessageByFavoriteEntity(mFavorite)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 1084 comes back with result 1220, the forward screen is opened again.
        if (1084 == requestCode && 1220 == resultCode) {
            onForward();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index of the tapped picture in the adapter's media list.
        startDynamicPicViewActivity(position);

    }

    /**
     * Opens the picture viewer at the tapped position, passing the logged-in account id and the
     * whole post, with FLAG_ACTIVITY_NEW_TASK added to the intent.
     */
    private void startDynamicPicViewActivity(int position) {
        Intent intent = new Intent();
        intent.setClass(this, DynamicStatePicShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The uid is read from the current login account at tap time.
        String jid = LoginAccountManager.getAccount().getUid();
        intent.putExtra(EventUtils.EXTRA_JID, jid);
        intent.putExtra(EventUtils.EXTRA_POSITION, position);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, mDynamicStateBx);
        startActivity(intent);
    }

}
