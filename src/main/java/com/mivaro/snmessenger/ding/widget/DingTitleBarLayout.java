/*
 * Inflates a session title bar and fills it from a DingSessionBean with the creator's portrait,
 * name (with employee code when known), creation time and an attachment icon. setContent looks the
 * creator up in SmallStaffCache and falls back to the nick stored on the session. It also points
 * the portrait click at one of three profile screens. Every constructor inflates the layout at
 * once, so the child views exist before setContent or showAttachmentIcon are called.
 */
package com.mivaro.snmessenger.ding.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.ContactInfoActivity;
import com.mivaro.snmessenger.memberinfor.SaasStaffInfoActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.tools.IconText;

public class DingTitleBarLayout extends RelativeLayout {

    private CircleView mHeaderView;
    private TextView mName;
    private TextView mTime;
    private IconText mAttachmentIcon;
    /**
     * Kept for inflating, for resources and strings, and for starting the profile activity from
     * the click listener.
     */
    private Context mContext;

    public DingTitleBarLayout(Context context){
        this(context,null);
    }
    public DingTitleBarLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    /**
     * All constructors end here, and initView must run after super so that inflation attaches
     * children to a ready layout.
     */
    public DingTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        // attachToRoot is true, so the children are added to this layout; the four fields are
        // looked up once and reused by every setContent call.
        LayoutInflater.from(mContext).inflate(R.layout.ding_session_list_item_title_bar,this,true);
        mHeaderView = findViewById(R.id.user_header);
        mName = findViewById(R.id.name);
        mAttachmentIcon = findViewById(R.id.attachment_icon);
        mTime = findViewById(R.id.time);
    }

    /**
     * 填充标题栏内容
     * @param chatBean 当前钉聊会话
     */
    public void setContent(DingSessionBean chatBean){
        // The creator jid is both the cache key and the extra handed to the profile screen.
        String creatorJid = chatBean.getCreator();
        SmallStaffBean staffBean = SmallStaffCache.get(creatorJid);
        // On a cache miss accountId stays null, so the default portrait is shown, and
        // nameWithEmpCode stays empty, so the plain nick is shown.
        String accountId = null;
        String name = null;
        String nameWithEmpCode = "";
        if (staffBean == null) {
            //缓存中没有时先用会话里冗余的名字
            name = chatBean.getCreatorNick();
        } else {
            name = staffBean.getDisplayName();
            accountId = staffBean.getPortraitId();
            nameWithEmpCode = staffBean.getEmployeeCode();
        }
        // A cached staff member with an empty portrait id also gets the default image, the same as
        // a cache miss.
        if (!TextUtils.isEmpty(accountId)) {
            //头像显示
            Resources resources = mContext.getResources();
            Drawable loadingDrawable = resources.getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = resources.getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mHeaderView, accountId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        } else {
            // 头像默认值
            mHeaderView.setImageResource(R.drawable.portrait_default);
        }
        // Copied into final locals for the anonymous listener; each setContent call replaces the
        // listener, so a click always opens the latest creator.
        final String jid = creatorJid;
        final SmallStaffBean tempStaff = staffBean;
        mHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If notPartner is true and there is no staff or no group id, the stranger page
                // opens; if a group id exists, the contact page opens; otherwise the SaaS staff
                // page opens. The jid is passed in all three cases.
                if (StaffUtils.notPartner(tempStaff)) {
                    if (tempStaff == null||TextUtils.isEmpty(tempStaff.getGroupId())){
                        //不是商户,且没有组织信息跳转陌生人页面
                        intent.setClass(mContext, StrangerInfoActivity.class);
                    }else {
                        //不是商户但有组织信息进入员工联系人页面
                        intent.setClass(mContext, ContactInfoActivity.class);
                    }
                } else {
                    //商户,跳转商户员工信息
                    intent.setClass(mContext, SaasStaffInfoActivity.class);
                }
                intent.putExtra(EventUtils.EXTRA_FRIEND_JID, jid);
                mContext.startActivity(intent);
            }
        });

        // 带工号
        if (TextUtils.isEmpty(nameWithEmpCode)) {
            mName.setText(name);
        } else {
            String displayName = mContext.getString(R.string.name_employee_code_format, name, nameWithEmpCode);
            mName.setText(displayName);
        }
        mTime.setText(SessionTool.formatDateString(chatBean.getCreateTime(), true));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no space in the bar.
     */
    public void showAttachmentIcon(boolean show){
        if (show) {
            mAttachmentIcon.setVisibility(VISIBLE);
        } else {
            mAttachmentIcon.setVisibility(GONE);
        }
    }
}
