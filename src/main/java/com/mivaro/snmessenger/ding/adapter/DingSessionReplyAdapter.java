package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.DingReplyItemEntity;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.PictureGridView;

import java.util.ArrayList;

/**
 * Reply list for a Ding session, read by position from the HashList passed in. Only type 0 (text)
 * replies render their body and pictures.
 */
public class DingSessionReplyAdapter extends BaseAdapter {
    private HashList<String, DingReplyItemEntity> mReplyList;
    private Context mContext;
    private TextClickListener mTextClickListener;

    public DingSessionReplyAdapter(Context context, HashList<String, DingReplyItemEntity> list) {
        mContext = context;
        mReplyList = list;
    }

    @Override
    public int getCount() {
        return mReplyList == null ? 0 : mReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the reply entity. Callers look the reply up in the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DingReplyItemEntity itemEntity = mReplyList.get(position);
        final DingReplyEntity dingReplyEntity = itemEntity.getDingReplyEntity();
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.duu_replay_item, null);
            holder = new ViewHolder();
            holder.mPortrait = (CircleView) view.findViewById(R.id.creator_portrait);
            holder.mName = (TextView) view.findViewById(R.id.creator_name);
            holder.mTime = (TextView) view.findViewById(R.id.create_time);
            holder.mTextContent = (TextView) view.findViewById(R.id.text_content);
            holder.mGridView = (PictureGridView) view.findViewById(R.id.picture_grid_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            // A recycled row hides text and pictures first, so the bind below shows only what this
            // reply has.
            holder.mTextContent.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so it reports this row's position.
        holder.mTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextClickListener != null) {
                    mTextClickListener.onClick((TextView) v, position);
                }
            }
        });

        Resources resources = mContext.getResources();
        Drawable defaultDrawable = resources.getDrawable(R.drawable.portrait_default);
        Drawable errorDrawable = resources.getDrawable(R.drawable.portrait_default);
        String portraitId = null;
        String nickName;
        String employeeCode = "";

        // The name comes from the cached staff's display name and falls back to the reply's
        // creator nick. Portrait and employee code come only from the cache, so an uncached
        // creator gets a null portrait id and no code.
        SmallStaffBean mSmallStaff = SmallStaffCache.get(dingReplyEntity.getCreator());
        if (mSmallStaff == null) {
            nickName = dingReplyEntity.getCreatorNick();
        } else {
            if (TextUtils.isEmpty(mSmallStaff.getDisplayName())) {
                nickName = dingReplyEntity.getCreatorNick();
            } else {
                // displayName不为空
                nickName = mSmallStaff.getDisplayName();
            }
            portraitId = mSmallStaff.getPortraitId();
            employeeCode = mSmallStaff.getEmployeeCode();
        }

        PictureDisplayer.displayPortrait(holder.mPortrait, portraitId, "permanent",
                DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        holder.mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String creatorJid = itemEntity.getDingReplyEntity().getCreator();
                jump2UserInfoBySession(creatorJid);
            }
        });
        // The employee code is added through the format string only when present.
        if (TextUtils.isEmpty(employeeCode)) {
            holder.mName.setText(nickName);
        } else {
            holder.mName.setText(mContext.getString(R.string.name_employee_code_format, nickName, employeeCode));
        }
        holder.mTime.setText(SessionTool.formatDateString(dingReplyEntity.getCreateTime(), true));

        // 回复类型 0：文字
        if (dingReplyEntity.getType() != 0) {
            holder.mTextContent.setVisibility(View.VISIBLE);
            holder.mTextContent.setText(ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip));
            holder.mTextContent.setOnLongClickListener(null);
        } else {
            String bodyString = dingReplyEntity.getBody();
            if (!TextUtils.isEmpty(bodyString)) {
                holder.mTextContent.setVisibility(View.VISIBLE);
                // The link color for the current drawable state colors the @ spans, with 0 if no
                // color matches.
                int spannableTextColor = holder.mTextContent.getLinkTextColors().getColorForState(holder
                        .mTextContent.getDrawableState(), 0);
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(mContext);
                wrapSpannableString.setContent(bodyString);
                wrapSpannableString.setSpannableColor(spannableTextColor);
                SpannableString contentText = wrapSpannableString.getAtSpannableString();
                // Emoji replacement runs on the already spanned text, so the @ spans are kept.
                holder.mTextContent.setText(EmojiSwitcher.replaceTextWithGif(contentText, holder
                        .mTextContent));
                holder.mTextContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mTextClickListener != null) {
                            return mTextClickListener.onLongClicked((TextView) v, position);
                        }
                        return false;
                    }
                });
            }
            final ArrayList<DingFileBean> pics = dingReplyEntity.getPictures();
            if (pics != null && !pics.isEmpty()) {
                holder.mGridView.setVisibility(View.VISIBLE);
                // A fresh grid adapter per bind keeps a recycled row from showing the previous
                // reply's pictures.
                holder.mGridView.setAdapter(new DingGridViewAdapter(mContext, pics));
                holder.mGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
                        // pics is the list captured for this row, so pos indexes this reply's
                        // pictures.
                        DingFileBean bean = pics.get(pos);
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageViewActivity.class);
                        intent.putExtra(EventUtils.EXTRA_PHOTO_URI, bean.getId());
                        intent.putExtra("sid", bean.getSessionId());
                        intent.putExtra(EventUtils.EXTRA_FILE_NAME, bean.getName());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    private void jump2UserInfoBySession(String creatorJid) {
        // Service-number codes open the service number page; any other jid opens user info.
        if (ProtocolUtils.isServiceChatCode(creatorJid)) {
            Intent intent = new Intent(mContext, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, creatorJid);
            mContext.startActivity(intent);
        } else {
            Jumper.jump2UserInfoActivity(mContext, creatorJid);
        }
    }

    public void setTextClickListener(TextClickListener listener) {
        mTextClickListener = listener;
    }

    public interface TextClickListener {
        void onClick(TextView textView, int position);
        /**
         * The returned value becomes the long-click result; true consumes the press.
         */
        boolean onLongClicked(TextView textView, int position);
    }

    public static class ViewHolder {
        private CircleView mPortrait;
        private TextView mName;
        private TextView mTime;
        private TextView mTextContent;
        private PictureGridView mGridView;

        /**
         * The private constructor still lets the enclosing adapter create holders, since it can
         * reach its nested class's private members.
         */
        private ViewHolder() {}
    }

}
