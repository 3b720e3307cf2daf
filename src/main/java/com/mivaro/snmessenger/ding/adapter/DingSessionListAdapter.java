/*
 * Binds each DingMessageBx in the caller's list to a recycled list row with a title bar, a body
 * that depends on the session type, one attachment preview, a reply counter and a confirmation
 * area. getView inflates a row only when none is recycled, caches its child views in a ViewHolder
 * stored as the row's tag, and then rebinds every section on every call, setting each visibility
 * both ways because a recycled row still shows the previous item's state. The confirmation area is
 * filled by refreshConfirmLayout, which counts unconfirmed members and branches on whether the
 * logged-in account created the session.
 */
package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ext.ding.ApprovalDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.DingMessageResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ding.widget.DingAudioLayout;
import com.mivaro.snmessenger.ding.widget.DingFileLayout;
import com.mivaro.snmessenger.ding.widget.DingTitleBarLayout;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.DingSessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.DingAudioClickListener;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.SizeBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 丁列表适配器
 * </p>
 */
public class DingSessionListAdapter extends BaseAdapter {
    private static final String TAG = DingSessionListAdapter.class.getSimpleName();
    
    private Context mContext;
    /**
     * Kept by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private List<DingMessageBx> mData;
    
    public DingSessionListAdapter(Context context, List<DingMessageBx> data) {
        super();
        this.mContext = context;
        this.mData = data;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rootView = null;
        
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        } else {
            // Inflated with a null parent, so the row root's own layout_* attributes are not
            // applied.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_ding_session_list_item, null);
            holder = new ViewHolder();
            holder.mConfirmSign = rootView.findViewById(R.id.confirm_sign);
            holder.mTitleBar = (DingTitleBarLayout) rootView.findViewById(R.id.title_bar);
            holder.mText = (TextView) rootView.findViewById(R.id.text);
            holder.mAudio = (DingAudioLayout) rootView.findViewById(R.id.audio);
            holder.mPic = rootView.findViewById(R.id.pic);
            holder.mFile = (DingFileLayout) rootView.findViewById(R.id.file);
            holder.mReplyInfoLayout = (LinearLayout) rootView.findViewById(R.id.reply_info_layout);
            holder.mRedPointView = (ImageView) rootView.findViewById(R.id.red_point_view);
            holder.mReplyInfo = (TextView) rootView.findViewById(R.id.reply_info);
            holder.mConfirmLayout = rootView.findViewById(R.id.confirm_layout);
            holder.mConfirmMark = (IconText) rootView.findViewById(R.id.confirm_mark);
            holder.mConfirmInfo = (TextView) rootView.findViewById(R.id.confirm_info);
            // Storing the holder as the tag is what lets the recycled branch above skip
            // findViewById.
            rootView.setTag(holder);
        }
        
        // 设置标题
        DingMessageBx messageBx = mData.get(position);
        DingSessionBean dingSession = messageBx.getSession();
        holder.mTitleBar.setContent(dingSession);
        
        // 设置文本内容
        int type = dingSession.getType();
        // Type 0 is plain text, 2 is approval text from the parsed extension, 1 is audio and any
        // other value shows a fixed tip; every branch sets both mText and mAudio visibility so
        // nothing leaks from a recycled row.
        switch (type) {
            case 0:
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText(EmojiSwitcher.replaceTextWithGif(dingSession.getBody(), holder.mText));
                holder.mAudio.setVisibility(View.GONE);
                break;
            
            case 2:
                // The cast relies on the resolver returning an approval object for type 2; a null
                // result shows empty text rather than failing.
                ApprovalDingMessageJex approvalJex =
                    (ApprovalDingMessageJex) DingMessageResolver.parseDingMessageJex(dingSession);
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText(EmojiSwitcher.replaceTextWithGif(
                    approvalJex == null ? "" : approvalJex.getText(), holder.mText));
                holder.mAudio.setVisibility(View.GONE);
                break;
            
            case 1:
                holder.mText.setVisibility(View.GONE);
                AudioDingMessageJex audioJex =
                    (AudioDingMessageJex) DingMessageResolver.parseDingMessageJex(dingSession);
                // When the audio extension cannot be parsed, the row shows neither text nor audio
                // as its body.
                if (audioJex == null) {
                    holder.mAudio.setVisibility(View.GONE);
                    break;
                }
                holder.mAudio.setVisibility(View.VISIBLE);
                // The entity bundles the session, parsed audio, audio id and session id for the
                // click handler; a new listener is set on each bind so a recycled row never plays
                // the previous item's audio.
                DingSessionItemEntity entity = new DingSessionItemEntity();
                entity.setDingSessionBean(dingSession);
                entity.setDingMessageJex(audioJex);
                entity.setAudioId(audioJex.getId());
                entity.setSessionId(dingSession.getSessionId());
                holder.mAudio.setOnClickListener(new DingAudioClickListener(mContext, entity));
                holder.mAudio.setContent(audioJex);
                break;
            
            default:
                LogX.w(TAG, "Unsupport dingSession type.type = " + type);
                holder.mText.setVisibility(View.VISIBLE);
                // The tip is read through ProtocolEngine's context rather than mContext.
                holder.mText.setText(ProtocolEngine.getContext()
                    .getString(R.string.unsupported_ding_type_tip));
                holder.mAudio.setVisibility(View.GONE);
                break;
        }
        
        Resources res = mContext.getResources();
        ArrayList<DingFileBean> pictures = messageBx.getPictures();
        // Pictures take precedence over files: only the first picture is shown, as a 500x500
        // thumbnail with loading and failure drawables, and the file view is hidden even if files
        // exist.
        if (pictures != null && !pictures.isEmpty()) {
            holder.mPic.setVisibility(View.VISIBLE);
            holder.mFile.setVisibility(View.GONE);
            holder.mTitleBar.showAttachmentIcon(true);
            
            Drawable picLoadingDrawable = res.getDrawable(R.drawable.chat_pic_loading);
            Drawable picFailDrawable = res.getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displayBitmap(holder.mPic, pictures.get(0).getId(),
                "temporary", DownloaderConstant.PictureSize.THUM500X500,
                picLoadingDrawable, picFailDrawable, null,
                SizeBitmap.getBitmapSize(), dingSession.getSessionId());
        } else {
            holder.mPic.setVisibility(View.GONE);
            
            // A file preview appears only when there are no pictures, and only for the first file;
            // the attachment icon is shown whenever either list is non-empty.
            ArrayList<DingFileBean> files = messageBx.getFiles();
            if (files != null && !files.isEmpty()) {
                holder.mTitleBar.showAttachmentIcon(true);
                holder.mFile.setVisibility(View.VISIBLE);
                holder.mFile.setContent(files.get(0));
            } else {
                holder.mTitleBar.showAttachmentIcon(false);
                holder.mFile.setVisibility(View.GONE);
            }
        }
        
        String creator = dingSession.getCreator();
        // TextUtils.equals is true when both sides are null and false when only one is.
        boolean isSelf = TextUtils.equals(LoginAccountManager.getAccount().getUid(), creator);
        
        long maxSeq = dingSession.getMaxSeq();
        // For example maxSeq 5 and readSeq 3 give 2 unread, so the red point and the new-reply
        // text with 2 are shown; with readSeq 5 the count is 0 and the total-replies text with 5
        // is shown instead.
        long unreadCount = maxSeq - dingSession.getReadSeq();
        // A maxSeq of zero or less means no replies, so the whole reply row is hidden.
        if (maxSeq <= 0) {
            holder.mReplyInfoLayout.setVisibility(View.GONE);
        } else {
            holder.mReplyInfoLayout.setVisibility(View.VISIBLE);
            if (unreadCount > 0) {
                holder.mRedPointView.setVisibility(View.VISIBLE);
                holder.mReplyInfo.setText(mContext
                    .getString(R.string.ding_new_reply_count_formatter, unreadCount));
            } else {
                holder.mRedPointView.setVisibility(View.GONE);
                holder.mReplyInfo.setText(mContext
                    .getString(R.string.ding_reply_count_formatter, maxSeq));
            }
        }
        
        // The sign shows only on sessions created by someone else that the current user has not
        // yet confirmed.
        holder.mConfirmSign.setVisibility(isSelf || dingSession.isConfirm() ? View.GONE : View.VISIBLE);
        refreshConfirmLayout(holder, messageBx);
        return rootView;
    }

    /**
     * <p>
     * 刷新已读布局
     * </p>
     */
    private void refreshConfirmLayout(ViewHolder holder, DingMessageBx messageBx) {
        // Shows the creator how many members have not confirmed, hides the area for a non-creator
        // who has confirmed, and otherwise prompts a non-creator to confirm.
        DingSessionBean dingSession = messageBx.getSession();
        
        ArrayList<DingMemberBean> members = messageBx.getMembers();
        // For example three members with one confirmed give a count of 2; an empty member list
        // gives 0 and the creator sees the all-read state.
        int unconfirmCount = 0;
        for (DingMemberBean memberBean : members) {
            // 记录未读员工数
            if (!memberBean.isConfirm()) {
                unconfirmCount++;
            }
        }
        
        String creator = dingSession.getCreator();
        if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), creator)) {
            // 显示已读情况
            holder.mConfirmLayout.setVisibility(View.VISIBLE);
            holder.mConfirmMark.setVisibility(View.VISIBLE);
            // Reset first, since only the all-read branch sets it to true and a recycled row may
            // still carry that state.
            holder.mConfirmInfo.setSelected(false);
            if (unconfirmCount > 0) {
                holder.mConfirmMark.setText(R.string.ttf_circle_checkbox2_off);
                holder.mConfirmMark.setSelected(false);
                holder.mConfirmInfo.setText(
                    mContext.getString(R.string.ding_not_confirm_count_formatter, unconfirmCount));
            } else {
                holder.mConfirmMark.setText(R.string.ttf_circle_checkbox1_on_sloid);
                holder.mConfirmMark.setSelected(true);
                holder.mConfirmInfo.setText(mContext.getString(R.string.all_read));
                holder.mConfirmInfo.setSelected(true);
            }
        } else if (dingSession.isConfirm()) {
            // Nothing else is reset here because the hidden layout's children are not visible.
            holder.mConfirmLayout.setVisibility(View.GONE);
        } else {
            holder.mConfirmLayout.setVisibility(View.VISIBLE);
            // The prompt is shown without the check mark and in the selected style.
            holder.mConfirmMark.setVisibility(View.GONE);
            holder.mConfirmInfo.setText(R.string.ding_message_click_to_confirm);
            holder.mConfirmInfo.setSelected(true);
        }
    }
    
    /**
     * Caches one row's child views; the private constructor is reachable from the enclosing
     * adapter, so only it creates holders.
     */
    public class ViewHolder {
        
        private View mConfirmSign;
        
        private DingTitleBarLayout mTitleBar;
        
        private TextView mText;
        
        private DingAudioLayout mAudio;
        
        private View mPic;
        
        private DingFileLayout mFile;
        
        private LinearLayout mReplyInfoLayout;
        
        private ImageView mRedPointView;
        
        private TextView mReplyInfo;
 
        private View mConfirmLayout;
        
        private IconText mConfirmMark;
        
        private TextView mConfirmInfo;
        
        private ViewHolder() {}
    }
}
