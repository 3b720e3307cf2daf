/*
 * Hosts a sliding bottom panel in a live room with a member tab and a question-and-answer tab, and
 * keeps its header in sync with room events it receives as a registered listener of the activity's
 * room controller. The member tab's content is shown by the host activity, while the Q&A tab shows
 * a child fragment in this fragment's own container. The Q&A fragment is built on first selection
 * of that tab, so every Q&A forwarding method does nothing until then. Closing scrolls the panel
 * out and then hides this fragment; showing it again reopens the panel and resets the selected
 * tab.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.QaMessageEntity;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.AnswerMessagePendingEntity;
import com.mivaro.snmessenger.entity.QuestionMessagePendingEntity;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.videoconference.widget.QuestionAndAnswerInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to a LiveRoomMainActivity, because both onAttach overloads cast the host to
 * that type to get the room controller.
 */
public class LiveScrollFragment extends Fragment implements View.OnClickListener, LiveRoomMainActivity.VRoomChangeListener {
    private final static String TAG = LiveScrollFragment.class.getSimpleName();

    //成员页签控件
    private View mMemberTab;
    /**
     * Shows the member count wrapped in parentheses.
     */
    private TextView mMemberSizeTv;
    //问答页签控件
    private ImageView mRedPoint;
    /**
     * "View new" prompt; shown when Q&A data changes without an automatic scroll, and hidden by
     * tapping it or when the list reaches its bottom.
     */
    private TextView mNewTV;
    private View mQaTab;
    private QuestionAndAnswerInputLayout mQaInputLayout;

    /**
     * Child fragment currently shown in the container; within this class only the Q&A fragment is
     * ever passed to showFragment.
     */
    private Fragment mLastFragment;

    private IconText mClose;
    private ScrollLayout mScrollLayout;
    private LiveRoomMainActivity.VRoomController mVRoomController;
    private Activity mActivity;
    /**
     * Null until the Q&A tab is first selected; in room type 1 that tab is hidden, so it normally
     * stays null there.
     */
    private QuestionAndAnswerTabFragment mQaFragment;

    private static final String ROOM_TYPE = "roomType";
    /**
     * Read from the arguments in onCreateView; 1 means the panel opens on the member tab instead
     * of Q&A.
     */
    private int mRoomType;

    /**
     * Puts the room type in the arguments, so it is restored if the fragment is recreated;
     * onCreateView expects these arguments to be present.
     */
    public static LiveScrollFragment newInstance(int roomType) {
        LiveScrollFragment fragment = new LiveScrollFragment();
        Bundle args = new Bundle();
        args.putInt(ROOM_TYPE, roomType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        LiveRoomMainActivity activityCasted = (LiveRoomMainActivity) activity;
        mVRoomController = activityCasted.getVRoomController();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the activity from getActivity() instead of casting the context argument.
        mActivity = getActivity();
        LiveRoomMainActivity activityCasted = (LiveRoomMainActivity) mActivity;
        mVRoomController = activityCasted.getVRoomController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_room_scroll_layout, null);
        Bundle args = getArguments();
        mRoomType = args.getInt(ROOM_TYPE);
        mScrollLayout = (ScrollLayout) v.findViewById(R.id.scroll_layout);
        mQaInputLayout = (QuestionAndAnswerInputLayout) v.findViewById(R.id.qa_input_layout);
        mClose = (IconText) v.findViewById(R.id.close);
        mNewTV = (TextView) v.findViewById(R.id.tv_to_view_new);
        mRedPoint = (ImageView) v.findViewById(R.id.red_point_qa);
        mClose.setOnClickListener(this);
        mNewTV.setOnClickListener(this);
        mScrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {

            @Override
            public void onChildScroll(int top) {

            }

            @Override
            public void onScrollProgressChanged(float currentProgress) {

            }

            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
                LogX.i(TAG, "onScrollFinished currentStatus = " + currentStatus);
                // EXIT means the panel has scrolled fully away, so the fragment hides itself;
                // commitAllowingStateLoss avoids an exception if the state is already saved, at
                // the cost of the hide possibly being lost. Any other status is passed to the Q&A
                // fragment.
                if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                    getFragmentManager().beginTransaction().hide(LiveScrollFragment.this).commitAllowingStateLoss();
                } else {
                    if (mQaFragment != null)
                        mQaFragment.setCurScrollStatus(currentStatus);
                }
            }
        });
        // While a finger is down on this handle, the scroll layout is told the pointer is
        // intercepted; returning false leaves the view's normal touch handling in place.
        v.findViewById(R.id.move_forward).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollLayout.setCurrentPointerIntercepted(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mScrollLayout.setCurrentPointerIntercepted(false);
                }
                return false;
            }
        });

        // A third of the longer screen side, e.g. a 1920 by 1080 display gives 1920 / 3 = 640 px.
        int maxOffset = Math.max(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth()) / 3;
        mScrollLayout.setMaxOffset(maxOffset);
        mScrollLayout.setToOpen();
        mQaTab = v.findViewById(R.id.qa_tab);
        mQaTab.setOnClickListener(this);
        mMemberTab = v.findViewById(R.id.member_tab);
        mMemberTab.setOnClickListener(this);
        mMemberSizeTv = (TextView) v.findViewById(R.id.member_size);
        // Registered here and unregistered in onDestroyView, so each recreated view registers
        // once.
        mVRoomController.registerVRoomChangeListener(this);
        // room type 1 shows only the member tab
        if (mRoomType == 1) {
            mQaTab.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the controller from calling into views that are being torn down.
        mVRoomController.unregisterVRoomChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onMemberCountChange(int count) {
        refreshMemberSizeUI(count);
    }

    private void refreshMemberSizeUI(int count) {
        StringBuffer sb = new StringBuffer();
        // For example, a count of 12 is shown as "(12)".
        sb.append("(").append(count).append(")");
        mMemberSizeTv.setText(sb.toString());
    }

    @Override
    public void onChannelIdChange(String channelId) {

    }

    @Override
    public void onSpeakerChange(String uidSpeaker) {

    }

    @Override
    public void onOwnerChange(String uidOwner) {
        if (mQaFragment != null)
            mQaFragment.refreshViewByRole(uidOwner);
        onLiveSettingChange();
    }

    @Override
    public void onVideoRoomLock() {

    }

    @Override
    public void onLikeSpeaker(boolean isLiked) {

    }

    @Override
    public void onRewardSummaryChange(GetRewardSummaryEntity getRewardSummary) {

    }

    @Override
    public void onVideoRoomDismiss() {

    }

    @Override
    public void onMySelfKicked() {
    }

    @Override
    public void onImReconnect() {
        // After the IM connection returns, re-syncs the count and owner from the cached room
        // entity; nothing happens if no entity is cached.
        LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
        if (videoRoomEntity == null) {
            return;
        }
        refreshMemberSizeUI(videoRoomEntity.getMemberCount());
        onOwnerChange(videoRoomEntity.getOwner());
    }

    @Override
    public void onSmallStaffChanged(ArrayList<SmallStaffBean> smallStaffMap) {

    }

    @Override
    public void onPushUrlHasReady() {

    }

    @Override
    public void onRewardSpeaker(GiftEntity giftEntity) {

    }

    @Override
    public void onSearchMemberResultChange(SearchLiveRoomMemberEntity searchedMember) {

    }

    @Override
    public void onChatDataSetChanged(boolean hasNewData) {

    }

    @Override
    public void onVipMemberChange() {

    }

    @Override
    public void onMembersChange(List<SmallStaffBean> list) {
        // The list is not used; the count comes from the room entity.
        LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
        if (videoRoomEntity == null) {
            return;
        }
        refreshMemberSizeUI(videoRoomEntity.getMemberCount());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views exist when the initial count is set and the
        // default tab is chosen.
        LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
        if (videoRoomEntity != null) {
            refreshMemberSizeUI(videoRoomEntity.getMemberCount());
        }
        initSelectedTab();
    }

    private void initSelectedTab() {
        // Room type 1 defaults to members, and every other type defaults to Q&A.
        if (mRoomType == 1) {
            selectMemberTab();
        } else {
            selectQaTab();
        }
    }

    private void selectMemberTab() {
        mQaTab.setSelected(false);
        mMemberTab.setSelected(true);
        // The input bar belongs only to Q&A, so it is hidden before the activity shows its member
        // content.
        mQaInputLayout.setVisibility(View.GONE);
        ((LiveRoomMainActivity) mActivity).showMemberFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qa_tab:
                selectQaTab();
                break;
            case R.id.member_tab:
                selectMemberTab();
                break;
            case R.id.close:
                hideFragment();
                break;
            case R.id.tv_to_view_new:
                // Ignored before the Q&A fragment exists.
                if (mQaFragment == null)
                    return;
                mNewTV.setVisibility(View.GONE);
                mQaFragment.scrollToBottom();
                break;
        }
    }

    private void selectQaTab() {
        mQaTab.setSelected(true);
        mMemberTab.setSelected(false);
        mQaInputLayout.setVisibility(View.VISIBLE);
        mRedPoint.setVisibility(View.GONE);
        // First selection builds the Q&A fragment, routes the input bar's send action to it, wires
        // its callbacks, and then applies the current input permission.
        if (mQaFragment == null) {
            mQaFragment = QuestionAndAnswerTabFragment.newInstance();
            mQaInputLayout.setOnSendMessageClickListener(mQaFragment);
            mQaFragment.setCallback(new QuestionAndAnswerTabFragment.FragmentCallback() {
                @Override
                public void onItemReplyClick(QaMessageEntity entity) {
                    // Opens the input bar in reply mode, showing the nickname of the question's
                    // sender.
                    mQaInputLayout.showInputManagerReply(entity.getQuestionMsgBean().getSenderNick());
                }

                @Override
                public void onItemToBottom() {
                    mNewTV.setVisibility(View.GONE);
                }

                @Override
                public void onShowQaTabRedPoint(boolean showsRedPoint) {
                    // Suppressed while the Q&A tab is selected, because the user is already
                    // viewing the list.
                    if (!mQaTab.isSelected()) {
                        mRedPoint.setVisibility(showsRedPoint ? View.VISIBLE : View.GONE);
                    }
                }
            });
            onLiveSettingChange();
        }
        showFragment(mQaFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hiding, exit scrolling is turned off again. On showing, the panel reopens, the
        // default tab is reselected so an earlier tab choice is not kept, and the Q&A list jumps
        // to its newest item.
        if (hidden) {
            mScrollLayout.setIsSupportExit(false);
        } else {
            mScrollLayout.scrollToOpen();
            initSelectedTab();
            if (mQaFragment != null)
                mQaFragment.scrollToBottom();
        }
    }

    public void hideFragment() {
        // Hides the keyboard and input first, then enables exit so scrollToExit can finish with
        // the EXIT status that makes onScrollFinished hide this fragment.
        mQaInputLayout.hideInputManager();
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.scrollToExit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showFragment(Fragment fragment) {
        // A null fragment, or the one already shown, leaves the transaction uncommitted.
        if (fragment == null) {
            return;
        }
        if (fragment == mLastFragment) {
            return;
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Adds the fragment on first use and only shows it afterward, then hides the previous
        // fragment in the same transaction, so one child is visible at a time.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) {
            fragmentTransaction.show(fragment);
        }

        if (mLastFragment != null) {
            fragmentTransaction.hide(mLastFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    public void onLiveSettingChange() {
        LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
        if (videoRoomEntity == null) {
            return;
        }
        // The room owner can always type. Anyone else can type only when the room has Q&A enabled:
        // a non-owner with Q&A disabled gets false.
        boolean enabled = TextUtils.equals(LoginAccountManager.getAccount().getUid(), videoRoomEntity.getOwner());
        if (!enabled) {
            enabled = videoRoomEntity.isQaEnable();
        }
        mQaInputLayout.setInputEnabled(enabled);
    }

    public void notifyQaDataSetChanged(boolean needScrollToBottom) {
        if (mQaFragment == null) {
            return;
        }
        mQaFragment.onQaDataSetChanged();
        // If the caller does not scroll to the bottom, the "view new" prompt appears instead.
        if (needScrollToBottom) {
            mQaFragment.scrollToBottom();
        } else {
            mNewTV.setVisibility(View.VISIBLE);
        }
    }

    public boolean isRecyclerBottom() {
        // Reports false while no Q&A list exists.
        if (mQaFragment == null) {
            return false;
        }
        return mQaFragment.isRecyclerBottom();
    }

    public void addQuestionEntity(QuestionMessagePendingEntity questionMessagePendingEntity) {
        // Pending questions are dropped if the Q&A fragment has not been created.
        if (mQaFragment == null) {
            return;
        }
        // Wraps the question message and its photo in a new Q&A entity for the list.
        MessageBean questionBean = questionMessagePendingEntity.getQMessage();
        String ctrPhoto = questionMessagePendingEntity.getCtrPhoto();
        QaMessageEntity entity = new QaMessageEntity();
        entity.setQuestionMsgBean(questionBean);
        entity.setQuestionCtrPhoto(ctrPhoto);
        mQaFragment.addQuestionBean(entity);
    }

    public void addAnswerEntity(AnswerMessagePendingEntity answerMessagePendingEntity) {
        if (mQaFragment == null) {
            return;
        }
        // Passes the question message, its id and the photo to the Q&A fragment, which attaches
        // the answer to that question.
        mQaFragment.answerQBean(answerMessagePendingEntity.getQMessage(), answerMessagePendingEntity.getQmId(),
                answerMessagePendingEntity.getCtrPhoto());
    }
}
