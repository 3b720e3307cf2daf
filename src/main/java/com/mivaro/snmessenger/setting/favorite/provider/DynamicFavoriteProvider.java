/*
 * Builds or rebinds one list row for a favorited dynamic post. getItemView reads the post's
 * DynamicStateBean and reuses convertView only when its tagged FavoriteViewHolder was built for
 * the same post type. Otherwise it inflates favorite_item with the shared header, and setLayout
 * nests the type-specific content stubs. The method then binds the creator header, the post text
 * and the first picture as a cover. Last, it parses the info JSON through ShareInfoResolver into
 * an entity whose fields, chosen by the type, fill the extra-info block.
 */
package com.mivaro.snmessenger.setting.favorite.provider;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.DynamicFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * 动态收藏样式
 */
public class DynamicFavoriteProvider implements IFavoriteViewProvider {

    /**
     * Type 0 gets only the text-plus-image layout, with both parts hidden. Types 1, 2, 4 and 5
     * nest that layout as the header of favorite_item_dynamic and add an extra-info block with
     * image, title and content. Type 3 uses the same header with a video block that has only an
     * image and a visible video icon, so its title and content widgets are never assigned. Other
     * types inflate nothing.
     */
    private void setLayout(ViewStub stub, int type, FavoriteViewHolder viewholder) {
        switch (type) {
            case 0:
                stub.setLayoutResource(R.layout.favorite_item_mix);
                View convertView = stub.inflate();
                viewholder.mContentText = (TextView) convertView.findViewById(R.id.favorite_content_text);
                viewholder.mContentImage = (ImageView) convertView.findViewById(R.id.favorite_content_image);
                // Text starts hidden here, and getItemView shows it when the post has content.
                viewholder.mContentText.setVisibility(View.GONE);
                viewholder.mContentImage.setVisibility(View.GONE);
                break;
            case 2:
            case 1:
            case 5:
            case 4:
                stub.setLayoutResource(R.layout.favorite_item_dynamic);
                convertView = stub.inflate();
                // Two nested stubs are inflated: the header stub holds the post text and cover,
                // and the content stub holds the shared item's info.
                ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.dynamic_favorite_header);
                viewStub.setLayoutResource(R.layout.favorite_item_mix);
                View headerView = viewStub.inflate();
                viewholder.mContentText = (TextView) headerView.findViewById(R.id.favorite_content_text);
                viewholder.mContentImage = (ImageView) headerView.findViewById(R.id.favorite_content_image);
                viewholder.mContentImage.setVisibility(View.GONE);
                viewStub = (ViewStub) convertView.findViewById(R.id.dynamic_favorite_content);
                viewStub.setLayoutResource(R.layout.favorite_item_extra_info);
                View contentView = viewStub.inflate();
                viewholder.mDynamicInfoImage = (ImageView) contentView.findViewById(R.id.extra_info_image);
                viewholder.mDynamicInfoContent = (TextView) contentView.findViewById(R.id.extra_info_content);
                viewholder.mDynamicInfoTitle = (TextView) contentView.findViewById(R.id.extra_info_title);
                break;
            case 3:
                stub.setLayoutResource(R.layout.favorite_item_dynamic);
                convertView = stub.inflate();
                viewStub = (ViewStub) convertView.findViewById(R.id.dynamic_favorite_header);
                viewStub.setLayoutResource(R.layout.favorite_item_mix);
                headerView = viewStub.inflate();
                viewholder.mContentText = (TextView) headerView.findViewById(R.id.favorite_content_text);
                viewholder.mContentImage = (ImageView) headerView.findViewById(R.id.favorite_content_image);
                viewholder.mContentImage.setVisibility(View.GONE);
                viewStub = (ViewStub) convertView.findViewById(R.id.dynamic_favorite_content);
                viewStub.setLayoutResource(R.layout.favorite_item_video);
                contentView = viewStub.inflate();
                viewholder.mDynamicInfoImage = (ImageView) contentView.findViewById(R.id.video_image);
                IconText icon = (IconText) contentView.findViewById(R.id.video_icon);
                // The video icon is made visible only here and is not kept in the holder, so later
                // binds never change it.
                icon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"NullableProblems"})
    @Override
    public View getItemView(Context context, View convertView, FavoriteEntity item) {
        FavoriteViewHolder viewholder;
        // The casts and getters assume the caller passes only DynamicFavoriteEntity items whose
        // DynamicStateBx and DynamicStateBean are present.
        DynamicFavoriteEntity dynamicItem = (DynamicFavoriteEntity) item;
        DynamicStateBx dx = dynamicItem.getDynamicStateBx();
        DynamicStateBean dynamicStateMessage = dx.getDynamicStateBean();
        SmallStaffBean smallStaffBean = dynamicItem.getSmallStaffBean();

        List<DynamicStateMediaBean> pictures = dx.getPictures();
        String extra = dynamicStateMessage.getInfo();
        String content = dynamicStateMessage.getContent();
        // The post type chooses both the layout in setLayout and how the info JSON is parsed
        // below.
        int type = dynamicStateMessage.getType();

        // A row is reused only for the same post type, because its ViewStubs were already inflated
        // into that type's layout and cannot be inflated again.
        if (null == convertView || ((FavoriteViewHolder) convertView.getTag()).mType != type) {
            viewholder = new FavoriteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
            ViewStub stub = (ViewStub) convertView.findViewById(R.id.favorite_header);
            View headerView = stub.inflate();
            viewholder.mHeaderIcon = (CircleView) headerView.findViewById(R.id.favorite_creator_icon);
            viewholder.mName = (TextView) headerView.findViewById(R.id.favorite_creater_name);
            viewholder.mCreateTime = (TextView) headerView.findViewById(R.id.favorite_create_time);
            viewholder.mCreateTime.setVisibility(View.VISIBLE);
            stub = (ViewStub) convertView.findViewById(R.id.favorite_content);
            setLayout(stub, type, viewholder);
            convertView.setTag(viewholder);
        }

        viewholder = (FavoriteViewHolder) convertView.getTag();
        viewholder.mType = type;
        // smallStaffBean is read without a null check, so the entity must carry one.
        String creatorName = smallStaffBean.getName();
        String employeeCode = smallStaffBean.getEmployeeCode();

        // Only the name is tested, so an empty employee code is still passed to the format string.
        if (!TextUtils.isEmpty(creatorName)) {
            viewholder.mName.setText(context.getString(R.string.name_employee_code_format, creatorName, employeeCode));
        } else {
            viewholder.mName.setText("");
        }

        String portraitId = smallStaffBean.getPortraitId();
        FriendCircleUtils.setPortraitIcon(viewholder.mHeaderIcon, portraitId);
        if (!TextUtils.isEmpty(content)) {
            viewholder.mContentText.setMaxLines(3);
            viewholder.mContentText.setVisibility(View.VISIBLE);
            int linkColor = viewholder.mContentText.getLinkTextColors().getColorForState(viewholder.mContentText.getDrawableState(), 0);

            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            // Unlike the chat provider, the span builder here also receives the context and has
            // URL replacement switched on.
            wrapSpannableString.setActivity(context);
            wrapSpannableString.setContent(content);
            wrapSpannableString.setIsReplaceUrl(true);
            wrapSpannableString.setSpannableColor(linkColor);
            SpannableString tSpannableString = wrapSpannableString.getAtSpannableString();
            tSpannableString = new SpannableString(EmojiSwitcher.replaceTextWithGif(tSpannableString, viewholder.mContentText));
            viewholder.mContentText.setText(tSpannableString);
        } else if (null != viewholder.mContentText) {
            // Empty content hides the text view.
            viewholder.mContentText.setVisibility(View.GONE);
        }

        //显示动态封面
        if (null != pictures && pictures.size() > 0) {
            viewholder.mContentImage.setVisibility(View.VISIBLE);
            String fileId = pictures.get(0).getFileId();
            FriendCircleUtils.setDisplayBitmap(viewholder.mContentImage, fileId,
                    DownloaderConstant.PictureSize.THUM500X500);
        } else if (null != viewholder.mContentImage) {
            viewholder.mContentImage.setVisibility(View.GONE);
        }

        // Title and content are reset before parsing so that a reused row does not keep the
        // previous item's text when the new item lacks it. These widgets are absent for types 0
        // and 3, hence the null checks.
        if (null != viewholder.mDynamicInfoTitle) {
            viewholder.mDynamicInfoTitle.setText("");
        }
        if (null != viewholder.mDynamicInfoContent) {
            viewholder.mDynamicInfoContent.setText("");
        }

        if (!TextUtils.isEmpty(extra)) {
            // The extra JSON is parsed according to the dynamic type. A null result leaves the
            // extra-info block with only its title and content cleared.
            ShareInfoEntity shareInfo = ShareInfoResolver.parseShareInfoByJson(type, extra);
            if (null != shareInfo) {
                String shareTitle = null;
                String shareSubTitle = null;
                String shareImg = null;
                String fileId = null;
                // Each case casts shareInfo to its own entity class, so parseShareInfoByJson must
                // return the class that matches the type. Type 0 sets nothing. Type 3 loads only
                // its cover at original size and leaves the title and subtitle empty.
                switch (type) {
                    //说说
                    case 0:
                        break;
                    //话题
                    case 1:
                        TopicShareInfoEntity topicInfo = (TopicShareInfoEntity) shareInfo;
                        shareTitle = topicInfo.getName();
                        fileId = topicInfo.getPhotoId();
                        shareSubTitle = topicInfo.getDesc();
                        // The topic's photo id is loaded through the portrait-icon helper.
                        FriendCircleUtils.setPortraitIcon(viewholder.mDynamicInfoImage, fileId);
                        break;
                    //服务
                    case 2:
                        ServiceShareInfoEntity serviceInfo = (ServiceShareInfoEntity) shareInfo;
                        shareTitle = serviceInfo.getTitle();
                        shareImg = serviceInfo.getImg();
                        shareSubTitle = serviceInfo.getContent();
                        // The service image value goes to setSrvImage rather than through a file
                        // id download.
                        FriendCircleUtils.setSrvImage(viewholder.mDynamicInfoImage, shareImg);
                        break;
                    //视频
                    case 3:
                        VideoShareInfoEntity vedioInfo = (VideoShareInfoEntity) shareInfo;
                        fileId = vedioInfo.getPicFileId();
                        FriendCircleUtils.setDisplayBitmap(viewholder.mDynamicInfoImage, fileId,
                                DownloaderConstant.PictureSize.ORGINAL);
                        break;
                    //网页
                    case 5:
                        WebShareInfoEntity web = (WebShareInfoEntity) shareInfo;
                        shareTitle = web.getTitle();
                        shareImg = web.getImg();
                        // The web link is shown as the subtitle line.
                        shareSubTitle = web.getHlink();
                        FriendCircleUtils.setSrvImage(viewholder.mDynamicInfoImage, shareImg);
                        break;
                    //调查
                    case 4:
                        VoteShareInfoEntity vote = (VoteShareInfoEntity) shareInfo;
                        shareTitle = vote.getVoteTitle();
                        shareSubTitle = vote.getName();
                        // Votes show a fixed drawable instead of a loaded image.
                        viewholder.mDynamicInfoImage.setImageResource(R.drawable.vote_icon);
                        break;
                    default:
                        break;
                }

                // Title and subtitle are written only when non-empty; otherwise the text cleared
                // above stays.
                if (null != viewholder.mDynamicInfoTitle && !TextUtils.isEmpty(shareTitle)) {
                    viewholder.mDynamicInfoTitle.setText(shareTitle);
                }

                if (null != viewholder.mDynamicInfoContent && !TextUtils.isEmpty(shareSubTitle)) {
                    viewholder.mDynamicInfoContent.setText(shareSubTitle);
                }
            }
        }
        return convertView;
    }

}
