package com.mivaro.snmessenger.session.viewprovider;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.tools.IconText;

/**
 * MessageViewHolder
 *
 */
public class SessionViewHolder {

    /**
     * Public fields filled by whichever provider builds the item. type and direction start at -1,
     * meaning not yet bound, so the first comparison never matches.
     */
    public View nameLayout;
    public CommonHeadView headView;
    public TextView name;
    public ProgressBar progress;
    public TextView tvDownloadUploadPercent;
    public IconText failSend;
    public TextView referenceView;
    public CheckBox checkBox;
    /**消息类型：用于刷新item时判断类型是否相同，相同时则刷新view，不用重新构建*/
    public int type = -1;
    /**刷新消息item的方向**/
    public int direction = -1;
    /**消息发送成功或失败的描述**/
    public TextView tvSendTime;

    /** AMP message status */
    public TextView ampStatus;

    /** Official account attention label */
    public View attentionLabel;

    /** 过滤词语、链接的提示 */
    public TextView tvInvalidWordTips;

    /** 外部标签 */
    public TextView outerLabel;

    /*
     * Views of the service-number and file message items that MultiAdapter and the older
     * providers bind directly on this holder.
     */
    public CircleView headIcon;
    public TextView nameOfGroupMember;
    public TextView tvContent;
    public View tvContentLayout;
    public ImageView tansfPic;
    public ProgressBar progress2;
    public View progressLayout;
    public IconText mFailSend;
    public IconText cancelButton;
    public TextView mServiceTitle;
    public LinearLayout mServiceSubItems;
    public View mCheckDetail;
    public View mCheckDetailLayout;
    public TextView mCheckDetailText;
    public IconText mCheckDetailArrow;
    public TextView mBusinessStatus;
    public View mLayoutTansPic;
    public View mLayoutTansRecord;
    public View mLayoutTansVcard;
    public ImageView recordPic;
    public ImageView recordReadFlags;
    public TextView duration;
    public Button noAutoReply;
    public View file;
    public TextView filename;
    public TextView fileType;
    public IconText shareFileIcon;
    public TextView shareFileSize;
    public TextView fileDownloadStatus;
    /** Type of the item last bound on this holder, compared before reuse. */
    public int mType = -1;
    /** Class name of the service sub-view provider that built this holder. */
    public String mSubViewProviderName;

}
