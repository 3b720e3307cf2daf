/*
 * Builds the attachment panel shown under a chat input bar: a one-page ViewPager whose page holds
 * buttons for picture, video, contact card, location, file, mBar and VoIP call. One shared click
 * listener acts only when the view's context is a SessionActivity. It either calls that activity
 * directly or starts a picker with a request code that the activity's result handling must match.
 * The hosting activity calls setLayout to hide buttons for group, own or service-number chats. It
 * calls setfileIcon to grey out the file button while its bar mode is on, which is the same mode
 * that makes file clicks do nothing.
 */
package com.mivaro.snmessenger.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SelectVcardActivity;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;

/**
 * 输入控件底部附加区域对应ViewPage模块
 */
public final class InputBarAddBtnExSelection extends LinearLayout {
    private RelativeLayout mPicture;
    private RelativeLayout mVideo;
    private RelativeLayout mNameCard;
    private RelativeLayout mLocation;
    private RelativeLayout mBar;
    private RelativeLayout mFile;
    private TextView burningText;
    private TextView fileText;
    private IconText fileIcon;
    private View mVoipCall;
    private Context context;
    private MyViewPageAdapter viewPageAdapter;
    /**
     * Pages handed to the adapter; it holds only mFirstView.
     */
    private ArrayList<View> mList;
    private ViewPager addSessionViewPager;
    private View mFirstView;

    public InputBarAddBtnExSelection(Context context) {
        this(context, null);
    }

    public InputBarAddBtnExSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the pager layout into this view itself before init looks up its children, so
        // init must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.session_extension_viewpage, this, true);
        this.context = context;
        init();
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public InputBarAddBtnExSelection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.session_extension_viewpage, this, true);
        this.context = context;
        init();
    }

    private void init() {
        addSessionViewPager = (ViewPager) findViewById(R.id.session_viewpager);
        // Every button below lives on this single page, so lookups go through mFirstView rather
        // than through this layout.
        mFirstView = LayoutInflater.from(context).inflate(R.layout.input_extension_select, null);
        mList = new ArrayList<View>();
        mList.add(mFirstView);

        viewPageAdapter = new MyViewPageAdapter(context, mList);
        addSessionViewPager.setAdapter(viewPageAdapter);
        addSessionViewPager.setCurrentItem(0);

        // init first page
        mPicture = (RelativeLayout) mFirstView.findViewById(R.id.picture);
        mPicture.setOnClickListener(listener);
        mVideo = (RelativeLayout) mFirstView.findViewById(R.id.video);
        mVideo.setOnClickListener(listener);
        mNameCard = (RelativeLayout) mFirstView.findViewById(R.id.namecard);
        mNameCard.setOnClickListener(listener);
        mLocation = (RelativeLayout) mFirstView.findViewById(R.id.locationsend);
        mLocation.setOnClickListener(listener);
        // mMore and mFile (set below) both refer to the filesend view; its listener is registered
        // through mMore.
        RelativeLayout mMore = (RelativeLayout) mFirstView.findViewById(R.id.filesend);

        // Looks up the same three views again and registers the same listener; setOnClickListener
        // replaces the earlier one, so each view keeps a single listener.
        mVideo = (RelativeLayout) mFirstView.findViewById(R.id.video);
        mVideo.setOnClickListener(listener);
        mNameCard = (RelativeLayout) mFirstView.findViewById(R.id.namecard);
        mNameCard.setOnClickListener(listener);
        mLocation = (RelativeLayout) mFirstView.findViewById(R.id.locationsend);
        mLocation.setOnClickListener(listener);
        mFile = (RelativeLayout) mFirstView.findViewById(R.id.filesend);
        fileIcon = (IconText) mFirstView.findViewById(R.id.filesend1);
        fileText = (TextView) mFirstView.findViewById(R.id.file_text);
        mMore.setOnClickListener(listener);
        mBar = (RelativeLayout) mFirstView.findViewById(R.id.bure_after_read);
        burningText = (TextView) mFirstView.findViewById(R.id.burning_text);
        // Starts with the burn_after_read_msg label; setfileIcon switches between this label and
        // normal_msg.
        burningText.setText(R.string.burn_after_read_msg);
        mBar.setOnClickListener(listener);
        mVoipCall = mFirstView.findViewById(R.id.voip_call);
        // The VoIP button starts hidden unless Voip reports the feature enabled; INVISIBLE keeps
        // its space in the layout, so the other buttons do not shift.
        mVoipCall.setVisibility(Voip.isFunctionEnabled() ? View.VISIBLE : View.INVISIBLE);
        mVoipCall.setOnClickListener(listener);
    }

    final private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the clicked view's context, so clicks do nothing when the panel sits in any
            // activity other than SessionActivity.
            Context context = v.getContext();
            if (context instanceof SessionActivity) {
                final SessionActivity activity = (SessionActivity) context;
                // One Intent is built per click and used only by the branches that start another
                // activity.
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.voip_call:
                        activity.voipCall();
                        break;
                    case R.id.namecard:
                        // 发名片
                        intent.setClass(activity, SelectVcardActivity.class);
                        // The card picker opens in mode 3 and is asked to return a JID; its result
                        // comes back to the activity under request code 31.
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 3);
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", SessionListActivity.TAG);
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.EXTRA_GET_VCARD_JID", true);
                        activity.startActivityForResult(intent, 31);
                        break;
                    case R.id.locationsend:
                        // 发地理信息
                        intent.setClass(activity, LocationActivity.class);
                        // The location result returns under request code 3.
                        activity.startActivityForResult(intent, 3);
                        break;
                    case R.id.picture:
                        // 发图片
                        final IMMenu menu = new IMMenu(activity);
                        // Three-item menu: camera calls getPic(6), gallery opens the in-app
                        // selector under request code 2, and cancel has no action.
                        menu.addChild(IMMenu.ChildStyle.UP, R.string.camera, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.getPic(6);
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.select_pic, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicUtil.toGetPicActivity(activity);
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancle, null);
                        menu.show();
                        break;
                    case R.id.video:
                        activity.toCaptureVideoActivity();
                        break;
                    case R.id.filesend:
                        // While the activity's bar mode is on, file sending is skipped;
                        // setfileIcon greys the button to match.
                        if (!activity.getBarMode()) {
                            // 发文件逻辑处理
                            intent.setClass(activity, FileManagerSelectionActivity.class);
                            // The key ends in a space, so the receiving activity must read it with
                            // this exact string.
                            intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_ACTIVITY ",
                                    InputBarAddBtnExSelection.class.getSimpleName());
                            intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1);
                            // The file picker opens in mode 1 and returns under request code 4.
                            activity.startActivityForResult(intent, 4);
                        }
                        break;
                    case R.id.bure_after_read:
                        activity.showDialog();
                        break;
                }
            }
        }
    };

    /**
     * 设置控件显示区域
     *
     * @param chatMode 根据单聊、群组、服务号配置显示布局
     */
    public void setLayout(SessionActivity.ChatMode chatMode, boolean isMyself) {
        // Group chats and the user's own chat hide the mBar and VoIP buttons; INVISIBLE keeps
        // their space, so the remaining buttons do not move.
        if (chatMode == SessionActivity.ChatMode.GroupChat || isMyself) {
            mBar.setVisibility(INVISIBLE);
            mVoipCall.setVisibility(INVISIBLE);
        } else if (chatMode == SessionActivity.ChatMode.ServiceNumber) {
            // Service-number chats leave only the picture button visible.
            setServiceMode();
        } else {
            // Other chats show mBar, and show VoIP only when Voip reports the feature enabled.
            mBar.setVisibility(VISIBLE);
            mVoipCall.setVisibility(!Voip.isFunctionEnabled() ? INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Nothing restores these buttons, so after service mode a later setLayout for another chat
     * mode only shows mBar and VoIP again.
     */
    private void setServiceMode() {
        mVideo.setVisibility(INVISIBLE);
        mNameCard.setVisibility(INVISIBLE);
        mLocation.setVisibility(INVISIBLE);
        mFile.setVisibility(INVISIBLE);
        mBar.setVisibility(INVISIBLE);
        mVoipCall.setVisibility(INVISIBLE);
    }

    /**
     * 设置文件icon
     */

    public void setfileIcon(boolean barMode) {
        // Bar mode true greys the file icon and text and switches the mBar label to normal_msg;
        // false restores the press colour and the burn_after_read_msg label.
        if (barMode) {
            fileIcon.setTextColor(getResources().getColor(R.color.light_gray));
            fileText.setTextColor(getResources().getColor(R.color.light_gray));
            burningText.setText(R.string.normal_msg);
        } else {
            fileIcon.setTextColor(getResources().getColor(R.drawable.icon_button_press_color));
            fileText.setTextColor(getResources().getColor(R.drawable.icon_button_press_color));
            burningText.setText(R.string.burn_after_read_msg);
        }
    }

}
