/*
 * Shows the settings page for one chat session: the peer's portrait and name, do-not-disturb and
 * pin toggles, history clearing, chat search and an add-members button. onCreate reads the peer
 * jid, the name and the session id from the intent, builds the views, seeds the toggles from the
 * stored session and then registers an EventBusHandler. That handler reacts only to
 * member-selection results tagged with this class's simple name. Toggle clicks and history
 * deletion run Runnables on the thread pool, which report back through mHandler's message codes.
 * The handler re-enables or reverts the toggles, or goes home once deletion finishes; the
 * EventBusHandler is unregistered in onDestroy.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteChatHistoryRunnable;
import com.mivaro.snmessenger.businessunit.SetSettingRunnable;
import com.mivaro.snmessenger.contacts.CreateRoomActivity;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingInfo.SearchChatContentActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.session.chatpictures.ChatPictureListActivity;
import com.mivaro.snmessenger.setting.DeleteHistoryMessageDialogFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话属性页面，从该页面可以点击进入person, 添加联系人
 */
public class SessionPropertyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SessionPropertyActivity.class.getSimpleName();
    private CircleView mPortrait;
    private TextView mMemberName;
    private IconText mAddIcon;
    /**
     * May be null; then the toggles keep their layout defaults and the add-members flow takes the
     * no-peer branches.
     */
    private String peerJid;// jid
    private String mFriendName;// 会话名称
    private ToggleButton setMessageNotify;
    private ToggleButton setGroupTop;
    /**
     * Key for SessionStorage and for every background runnable, also forwarded as "sid" to the
     * search and picture screens.
     */
    private String mSessionId;
    /**
     * Set once in onCreate and never null afterwards; the portrait click reads its jid.
     */
    private SmallStaffBean mMember;
    private View mChatPicturesLayout;
    private View mSearchContentLayout;
    /**
     * Progress dialog shared by both clearing paths; it is non-null while a deletion is pending
     * and cleared when code 119 arrives, so repeated taps do not stack dialogs.
     */
    private ProgressBarDialogFragment mDialog;
    /**
     * Separate subscriber object so EventBus can be registered and unregistered independently of
     * the activity; null after onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_property);
        Intent intent = getIntent();
        // The peer jid travels under the EXTRA_START_MEETING key.
        peerJid = intent.getStringExtra(EventUtils.EXTRA_START_MEETING);// 获取PeerJid
        mFriendName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        // "sid" is the same key this screen uses when it opens the search and picture screens.
        mSessionId = intent.getStringExtra("sid");
        // ***************初始化视图***************//
        initView();
        // ***************设置消息免打扰和置顶***************//
        // 获取消息免打扰的数据（从数据库中）
        if (peerJid != null) {
            // When no session is stored, the defaults are notify on and not pinned.
            SessionBean sessionBean = SessionStorage.getSession(mSessionId);
            boolean isMessageNotify = true;
            boolean isSetGroupTop = false;
            if (sessionBean != null) {
                isMessageNotify = sessionBean.isNotify();
            }
            // The checked state mirrors the stored isNotify flag directly.
            if (isMessageNotify) {
                setMessageNotify.setChecked(true);
            } else {
                setMessageNotify.setChecked(false);
            }
            if (sessionBean != null) {
                isSetGroupTop = sessionBean.isSetTop();
            }
            setGroupTop.setChecked(isSetGroupTop);

        }
        // ***************初始化大头像等值***************//
        mMember = getStaffBean();
        String portraitId = mMember.getPortraitId();
        // A null or empty portrait id shows the default drawable with no download.
        if (TextUtils.isEmpty(portraitId)) {
            mPortrait.setImageResource(R.drawable.portrait_default);
        } else {
            // 显示头像
            Drawable loadingImg = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);// 正在加载图片
            Drawable failImg = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);// 加载失败图片
            PictureDisplayer.displayPortrait(mPortrait, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingImg, failImg, null);
        }

        mMemberName.setText(mMember.getName());
        // Registration comes last, after the views and mMember exist, because the handler reads
        // peerJid and starts activities.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /**
     * Main-thread subscriber for member-picker results; its private constructor lets only the
     * enclosing activity create it.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent selectEvent) {
            String from = selectEvent.getSelectFrom();
            // Results picked for other screens are ignored; the add icon tags the picker with this
            // same simple name.
            if (!TextUtils.equals(from, SessionPropertyActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> selectResult = selectEvent.getList();
            ArrayList<String> selectedJids = selectEvent.getSelectedJids();
            // A null or empty selection does nothing.
            if ((selectResult != null) && !selectResult.isEmpty()) {

                // 单聊转群聊

                if (!TextUtils.isEmpty(peerJid)) {
                    // This appends to the event's own list, which then becomes the room member
                    // extra.
                    selectedJids.add(peerJid);
                    Intent intent = new Intent(SessionPropertyActivity.this,
                            CreateRoomActivity.class);
                    intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, selectedJids);
                    startActivityForResult(intent, 1030);
                    return;
                }

                // 单聊
                if (selectResult.size() == 1) {
                    SmallStaffBean member = selectResult.get(0);
                    Jumper.jump2SessionActivity(SessionPropertyActivity.this, member);
                    finish();
                }
                // 创建群聊
                else {
                    Intent intent = new Intent(SessionPropertyActivity.this,
                            CreateRoomActivity.class);
                    intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, selectedJids);
                    startActivityForResult(intent, 1030);
                }
            }
        }


    }

    /**
     * Returns the cached staff entry for peerJid, or else a placeholder built from the intent's
     * jid and name with version -1, so it never returns null.
     */
    private SmallStaffBean getStaffBean() {
        SmallStaffBean member = SmallStaffCache.get(peerJid);
        if (member == null) {
            member = new SmallStaffBean();
            member.setJid(peerJid);
            member.setName(mFriendName);
            member.setVersion(-1L);
        }
        return member;
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.group_info_title);
        // This row opens the history-clearing menu in onClick.
        LinearLayout friendsInfoLinearLayout = (LinearLayout) findViewById(R.id.linearLayout4_tableRow);//删除聊天记录按钮

        mPortrait = (CircleView) findViewById(R.id.member_picture);
        mMemberName = (TextView) findViewById(R.id.member_name);
        mAddIcon = (IconText) findViewById(R.id.right_icon);
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of mMember's jid, which is the cached or placeholder member.
                Jumper.jump2UserInfoActivity(SessionPropertyActivity.this, mMember.getJid());
            }
        });
        mAddIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("5_1_6");

                // The own uid and the current peer are excluded from the picker; the peer is added
                // back to the room list when the result arrives.
                ArrayList<String> exceptJids = new ArrayList<>();
                exceptJids.add(LoginAccountManager.getAccount().getUid());
                if (peerJid != null) {
                    exceptJids.add(peerJid);
                }

                SelectParamsEntity paramsEntity = new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.initiate_chat)).setExceptJids(exceptJids).create();
                Intent intent = MemberSelectIntentFactory.create(SessionPropertyActivity.this,
                        paramsEntity);
                // The tag must be set before the picker starts, because EventBusHandler drops
                // results whose origin does not match it.
                MemberSelectEventManager.getInstance().setSelectFrom(
                        SessionPropertyActivity.class.getSimpleName());
                startActivity(intent);
            }
        });

        setMessageNotify = (ToggleButton) findViewById(R.id.new_message_notify);
        setGroupTop = (ToggleButton) findViewById(R.id.set_group_top);
        setGroupTop.setOnClickListener(this);
        setMessageNotify.setOnClickListener(this);
        friendsInfoLinearLayout.setOnClickListener(this);
        friendsInfoLinearLayout.setVisibility(View.VISIBLE);
        mChatPicturesLayout = findViewById(R.id.chat_pictures);
        // The chat-pictures entry is hidden, but its click case stays wired.
        mChatPicturesLayout.setVisibility(View.GONE);
        mChatPicturesLayout.setOnClickListener(this);
        mSearchContentLayout = findViewById(R.id.search_chat_content);
        mSearchContentLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int i, int j, Intent data) {
        if (j != RESULT_OK) {
            return;
        }
        switch (i) {
            // 跳转到群聊
            case 1030:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout4_tableRow:
                LogReportingManager.getInstance().setCustomClickEvent("5_1_12");
                // The menu holds a disabled warning header, a clear-roaming-and-local item that
                // asks for confirmation first, a clear-local-only item that starts at once, and a
                // cancel item.
                final IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                        R.dimen.snim_three_level_sp, getString(R.string.delete_all_messages_warning), null)
                        .setEnabled(false);
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_red_warning_color),
                        R.string.clear_roaming_local_message,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showClearHistoryDialog();
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_local_message, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The progress dialog is created only if none is showing, while the
                        // deletion runnable is queued on every tap.
                        if (mDialog == null) {
                            mDialog = ProgressBarDialogFragment.getInstance(SessionPropertyActivity.this);
                            mDialog.setMessage(R.string.clearing_and_waiting);
                            mDialog.setCancelable(false);
                            mDialog.show(getFragmentManager(), null);
                        }
                        // Passes false here; the roaming-and-local path in showClearHistoryDialog
                        // passes true.
                        ThreadPoolManager.execute(new DeleteChatHistoryRunnable(mHandler, mSessionId, false));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.cancel, null);
                menu.show();
                break;
            // 免打扰
            case R.id.new_message_notify:
                // A ToggleButton flips its checked state before onClick runs, so isChecked is
                // already the new state.
                if (setMessageNotify.isChecked()) {
                    // 关闭
                    LogReportingManager.getInstance().setCustomClickEvent("5_1_8");
                } else {
                    // 开启
                    LogReportingManager.getInstance().setCustomClickEvent("5_1_7");
                }
                // Disabled until mHandler receives 447 or 448, which keeps a second request from
                // starting while one is pending.
                setMessageNotify.setEnabled(false);// 设置不可点击，成功或失败返回后可点击
                // Setting type 1 receives the inverse of the new checked state.
                ThreadPoolManager.execute(new SetSettingRunnable(mHandler, mSessionId,
                        1, !setMessageNotify.isChecked()));
                break;
            // 置顶
            case R.id.set_group_top:
                if (setGroupTop.isChecked()) {
                    // 关闭
                    LogReportingManager.getInstance().setCustomClickEvent("5_1_10");
                } else {
                    // 开启
                    LogReportingManager.getInstance().setCustomClickEvent("5_1_9");
                }
                setGroupTop.setEnabled(false);
                // Setting type 0 receives the new checked state directly, and 449 or 450
                // re-enables the toggle.
                ThreadPoolManager.execute(new SetSettingRunnable(mHandler, mSessionId, 0, setGroupTop.isChecked()));
                break;
            //会话图片
            case R.id.chat_pictures:
                Intent intent = new Intent(this, ChatPictureListActivity.class);
                intent.putExtra("sid", mSessionId);
                startActivity(intent);
                break;
            // 搜索聊天内容
            case R.id.search_chat_content:
                LogReportingManager.getInstance().setCustomClickEvent("5_1_11");
                Intent searchIntent = new Intent(this, SearchChatContentActivity.class);
                searchIntent.putExtra("sid", mSessionId);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread during construction, so it binds to the main looper and can touch
     * views; messages are dropped once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 免打扰设置成功
                case 447:
                    setMessageNotify.setEnabled(true);
                    break;
                // 免打扰设置失败
                case 448:
                    setMessageNotify.setEnabled(true);
                    Toast.makeText(SessionPropertyActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT)
                            .show();
                    // Reverts the optimistic flip; toggle() does not fire the click listener, so
                    // no new request is sent.
                    setMessageNotify.toggle();
                    break;
                // 置顶设置成功
                case 449:
                    setGroupTop.setEnabled(true);
                    break;
                // 置顶设置失败
                case 450:
                    setGroupTop.setEnabled(true);
                    Toast.makeText(SessionPropertyActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT)
                            .show();
                    setGroupTop.toggle();
                    break;
                // 聊天记录清除成功
                case 119:
                    // Code 119 is the result of both clearing paths: dismiss the shared dialog,
                    // toast, open HomeActivity and close this page.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(SessionPropertyActivity.this, R.string.clear_successfully, Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    intent.setClass(SessionPropertyActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 显示清除历史记录的对话框
     */
    private void showClearHistoryDialog() {
        // The confirm listener on button -1 queues a roaming-and-local deletion, then shows the
        // progress dialog unless one is already up.
        DeleteHistoryMessageDialogFragment dialog = DeleteHistoryMessageDialogFragment.newInstance();
        dialog.setButtonClickListener(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ThreadPoolManager.execute(new DeleteChatHistoryRunnable(mHandler, mSessionId, true));
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(SessionPropertyActivity.this);
                    mDialog.setMessage(R.string.clearing_and_waiting);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }

            }
        });
        dialog.show(getFragmentManager(), null);
    }
}
