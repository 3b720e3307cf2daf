/*
 * An input-bar extension panel that inflates a ViewPager with two pages built from the same row
 * layout, plus a row of page dots that follows the selected page. init wires up the pager, the
 * dots and the two rows of each page. It then creates the audio and video meeting buttons and
 * collects them in mButtons without placing them in any row. Both buttons share one
 * ButtonClickListener, which tells them apart by their String tag, calls the matching hook and
 * then reports a click event through LogReportingManager. The hooks are empty here, so reacting to
 * a tap means overriding them.
 */
package com.mivaro.snmessenger.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.MyViewPageAdapter;

import java.util.ArrayList;

public class BaseCardChatInputBar extends LinearLayout {
    private static final String TAG = BaseCardChatInputBar.class.getSimpleName();
    public static final int BUTTON_COUNT_PER_ROW = 4;
    public static final String TAG_PICTURE = "voiceMetting";
    public static final String TAG_AUDIO_MEETING = "audio_meeting";
    public static final String TAG_VIDEO_MEETING = "video_meeting";
    public ViewPager addSessionViewPager;
    public View mFirstView;
    public View mSecondView;
    public MyViewPageAdapter mAdapter;
    public ArrayList<View> mList;
    public LinearLayout mPage1Row1;
    public LinearLayout mPage1Row2;
    public LinearLayout mPage2Row1;
    public LinearLayout mPage2Row2;
    /**
     * Field initialisers run before the constructor body, so mButtons and mListener already exist
     * when init uses them.
     */
    public ArrayList<InputBarButton> mButtons = new ArrayList<InputBarButton>();
    public Context mContext;
    public ViewPager.OnPageChangeListener mPageChangeListener;
    public InputBarButton mAudioMeeting;
    public InputBarButton mVideoMeeting;
    public View.OnClickListener mListener = new ButtonClickListener();
    private ImageView[] mPointViews;
    private LinearLayout mPointViewsGroup;
    private String mSessionId;

    public BaseCardChatInputBar(Context context) {
        // Passes a null AttributeSet on to the two-argument constructor, which does the inflating.
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseCardChatInputBar(Context context, AttributeSet attrs, int defStyle) {
        // Inflates and initialises the same way as the two-argument constructor.
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.session_extension_viewpage, this, true);
        mContext = context;
        init();
    }

    public BaseCardChatInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.session_extension_viewpage, this, true);
        mContext = context;
        init();
    }

    /**
     * Order matters here. The pager and dot group are looked up and mList is filled before
     * initPointViews reads them, and the buttons are built before addBarButtons adds them.
     */
    private void init() {
        addSessionViewPager = (ViewPager) findViewById(R.id.session_viewpager);
        // Each page is inflated with no parent so the pager can attach it through the adapter;
        // findViewById on each page then returns that page's own row1 and row2.
        mFirstView = LayoutInflater.from(mContext).inflate(R.layout.input_extension_select, null);
        mSecondView = LayoutInflater.from(mContext).inflate(R.layout.input_extension_select, null);
        mPointViewsGroup = (LinearLayout) findViewById(R.id.point_group);
        mList = new ArrayList<View>();
        mList.add(mFirstView);
        mList.add(mSecondView);
        mAdapter = new MyViewPageAdapter(mContext, mList);
        addSessionViewPager.setAdapter(mAdapter);
        addSessionViewPager.setCurrentItem(0);
        initPointViews();
        mPage1Row1 = (LinearLayout) mFirstView.findViewById(R.id.row1);
        mPage1Row2 = (LinearLayout) mFirstView.findViewById(R.id.row2);
        mPage2Row1 = (LinearLayout) mSecondView.findViewById(R.id.row1);
        mPage2Row2 = (LinearLayout) mSecondView.findViewById(R.id.row2);

        mAudioMeeting = new InputBarButton(mContext);
        mAudioMeeting.setIcon(R.string.ttf_audio_meeting_solid);
        mAudioMeeting.setText(R.string.audio_meeting);
        mAudioMeeting.setTag(TAG_AUDIO_MEETING);
        mAudioMeeting.setOnClickListener(mListener);

        mVideoMeeting = new InputBarButton(mContext);
        mVideoMeeting.setIcon(R.string.ttf_video_live_solid);
        mVideoMeeting.setText(R.string.video_meeting);
        mVideoMeeting.setTag(TAG_VIDEO_MEETING);
        mVideoMeeting.setOnClickListener(mListener);

        addBarButtons();
    }

    /**
     * 此方法负责添加按钮 <br>
     */
    public void addBarButtons() {
        // Each call appends both buttons again, so a second call leaves duplicates in mButtons.
        mButtons.add(mAudioMeeting);
        mButtons.add(mVideoMeeting);
    }

    /**
     * Can be called again after mList changes. It first removes the old dots and detaches the
     * previous listener, so only one listener stays on the pager.
     */
    public void initPointViews() {
        int len = mList == null ? 0 : mList.size();
        mPointViewsGroup.removeAllViews();
        if (mPageChangeListener != null) {
            addSessionViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // One page or none needs no indicator, so the group is hidden and no listener is attached.
        if (len < 2) {
            mPointViewsGroup.setVisibility(GONE);
        } else {
            mPointViewsGroup.setVisibility(VISIBLE);
            mPointViews = new ImageView[len];
            for (int i = 0; i < len; i++) {
                ImageView imageView = new ImageView(getContext());
                // Sizes and margins are raw pixels, and every dot except the last gets a 16 px gap
                // on its right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
                if (i < len - 1) {
                    layoutParams.setMargins(0, 0, 16, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                imageView.setLayoutParams(layoutParams);
                mPointViews[i] = imageView;
                // Page 0 starts gray, which marks it as selected and matches setCurrentItem(0) in
                // init.
                if (i == 0) {
                    mPointViews[i].setBackgroundResource(R.drawable.circle_point_gray);
                } else {
                    mPointViews[i].setBackgroundResource(R.drawable.circle_point_white);
                }
                mPointViewsGroup.addView(imageView);
            }
            mPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(
                        int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Recolours every dot: with two pages, selecting position 1 turns dot 1 gray
                    // and dot 0 white.
                    for (int i = 0; i < mPointViews.length; i++) {
                        if (position == i) {
                            mPointViews[i].setBackgroundResource(R.drawable.circle_point_gray);
                        } else {
                            mPointViews[i].setBackgroundResource(R.drawable.circle_point_white);
                        }
                    }
                }
            };
            addSessionViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    /**
     * Does nothing in this class; ButtonClickListener calls it for the audio meeting button, so
     * overriding it is how that tap gets handled.
     */
    public void onAudioMeetingClick() {
    }

    public void onVideoMeetingClick() {
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every view given mListener needs a String tag. A null tag makes the string switch
            // throw NullPointerException, another type fails the cast, and tags that match neither
            // case are ignored.
            String btnTag = (String) v.getTag();
            switch (btnTag) {
                case TAG_VIDEO_MEETING:
                    // The hook runs before the click is reported, so a hook that throws skips the
                    // report.
                    onVideoMeetingClick();
                    // 业务日志上报
                    LogReportingManager.getInstance().setCustomClickEvent("12_5_5");
                    break;
                case TAG_AUDIO_MEETING:
                    onAudioMeetingClick();
                    LogReportingManager.getInstance().setCustomClickEvent("12_5_6");
                    break;
            }
        }
    }
}
