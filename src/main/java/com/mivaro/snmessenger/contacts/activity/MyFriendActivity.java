/*
 * Shows the signed-in user's friends in one of two modes, either a flat list sorted by the
 * friend's natural order or an expandable list of groups led by a built-in "currently online"
 * group. The friend data comes from ContactStorage and online state from ContactStatus, and each
 * is copied into lists and maps that the adapters hold by reference, so reloads clear and refill
 * them in place and then notify the adapters. Contact and presence events arrive through EventBus
 * on the main thread and either patch the flat list or reload the groups. Which mode is shown is
 * read back from the text of the classify label. Friend removal runs on a worker thread and
 * reports back through a Handler.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RemoveFriendRunnable;
import com.mivaro.snmessenger.contacts.adapter.FriendGroupListAdapter;
import com.mivaro.snmessenger.contacts.adapter.FriendListAdapter;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的好友界面
 *
 */
public class MyFriendActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener
        , FriendGroupListAdapter.FriendCallBack {
    /**
     * Registered only when the account passes the gate in onCreate; it stays null otherwise, and
     * onDestroy and the popup listener both check for that.
     */
    private EventBusHandler mEventBus;
    /**
     * Created in the field initializer while the activity is built on the main thread, so the
     * no-argument Handler binds to the main looper and removal results are handled on the UI
     * thread.
     */
    private InnerHandler mHandler = new InnerHandler();
    private LoginAccount mLoginAccount;
    // 好友显示控件
    /** 字母索引栏 */
    private SideBar mSideBar;
    /** 好友列表 */
    private ArrayList<SmallStaffBean> mFriendList = new ArrayList<>();
    /** 查询好友map */
    private HashMap<String, SmallStaffBean> mFriendMap = new HashMap<>();
    /** 好友列表的适配器 */
    private FriendListAdapter mFriendListAdapter;
    /** 好友列表控件 */
    private ListView mFriendListView;
    /** 分组列表 */
    private ArrayList<FriendGroupBx> mFriendGroupBxList = new ArrayList<>();
    /** 好友在线状态map */
    private Map<String, Integer> mFriendOnlineStatus = new HashMap<>();
    private FriendGroupListAdapter mFriendGroupListAdapter;
    /** 分组列表控件 */
    private ExpandableListView mFriendGroupListView;

    // 其他布局
    /** 没有好友布局 */
    private LinearLayout mNoFriendLayout;
    /**
     * Every refresh path in this class hides this layout; no path here makes it visible.
     */
    private LinearLayout mLoadFailLayout;
    /** 缺省状态时，添加好友屏幕中央提示文字 */
    private TextView mAddFriendTip;
    /** 缺省状态时，添加好友 */
    private Button mAddFriend;

    private ProgressBarDialogFragment mProgressDialog;

    // Action Bar
    /** 分类布局 */
    private RelativeLayout mClassifyLayout;
    /** 分类文字 */
    private TextView mClassifyText;
    /** 好友数量的标签 */
    private TextView mClassifyCount;
    /**
     * Opens the add-friend screen; hidden when the account fails the gate.
     */
    private IconText mOperationIcon;

    // PopupWindows
    private CommonMenuPopupWindow mPopupWindow;

    /**
     * Only looked up when the account has watermarking enabled, so it stays null otherwise.
     */
    private WatermarkView mForegroundWatermarkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);

        // Read before init() because init uses mLoginAccount for the watermark uid.
        mLoginAccount = LoginAccountManager.getAccount();

        init();

        // Friends are shown when the account is in an open company, is whitelisted, or has no
        // company code; otherwise the add controls are hidden and the default no-friend layout
        // shows the whitelist tip, with no data loaded and no events subscribed.
        if (mLoginAccount.isOpenCompany() || mLoginAccount.isInWhiteList() ||
                TextUtils.isEmpty(mLoginAccount.getCompanyCode())) {
            // Flat mode is the starting mode, so the flat list is loaded first; the label keeps
            // its layout text until a popup item is picked.
            mOperationIcon.setVisibility(View.VISIBLE);
            mAddFriend.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.VISIBLE);
            loadFriendAndRefreshUI();
            // Registration happens after the first load, so events only patch data that already
            // exists.
            mEventBus = new EventBusHandler();
            EventBus.getDefault().register(mEventBus);
        } else {
            mOperationIcon.setVisibility(View.GONE);
            mAddFriend.setVisibility(View.GONE);
            mAddFriendTip.setText(R.string.you_need_added_in_white_list);
            mSideBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only what was registered; accounts that failed the gate never created the
        // handler.
        if (mEventBus != null) {
            EventBus.getDefault().unregister(mEventBus);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mFriendList directly; this works because the adapter was built over
        // that same list instance, so row order and list order match.
        onFriendLongClick(view, mFriendList.get(position));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onFriendClick(mFriendList.get(position));
    }

    @Override
    public void onFriendClick(SmallStaffBean smallStaffBean) {
        // Null beans are ignored so a bad row from either adapter opens nothing.
        if (smallStaffBean == null) {
            return;
        }

        String jid = smallStaffBean.getJid();

        // The session id is derived from the jid and passed as "sid" next to the jid itself.
        String sessionId = ProtocolUtils.getSessionIdByJid(jid);
        Intent intent = new Intent();
        intent.setClass(this, SessionActivity.class);
        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, smallStaffBean.getDisplayName());
        intent.putExtra("sid", sessionId);
        intent.putExtra(EventUtils.EXTRA_JID, jid);
        // When this screen was opened to pick a forward target, the forwarded message bundle is
        // passed on to the session screen unchanged.
        Bundle fwdBundle = getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
        if (fwdBundle != null) {
            intent.putExtra(EventUtils.EXTRA_FWD_MSG, fwdBundle);
        }

        startActivity(intent);
    }

    @Override
    public void onFriendLongClick(View view, final SmallStaffBean smallStaffBean) {
        // The menu needs the row view as its anchor, so both arguments are required.
        if (view == null || smallStaffBean == null) {
            return;
        }

        List<PopMenuItem> menuItems = new ArrayList<>();

        PopMenuItem item = new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_friends, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the task is queued; InnerHandler closes it when the task
                // posts any message.
                showProgressDialog();
                // The handler only closes the dialog and shows a toast; the list itself changes
                // only when a RemoveFriendEvent arrives.
                ThreadPoolManager.execute(new RemoveFriendRunnable(mHandler, smallStaffBean.getJid()));
            }
        });
        menuItems.add(item);

        LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(this, menuItems);
        popUpMenu.show(view);
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        mClassifyLayout = (RelativeLayout) findViewById(R.id.classify_layout);
        mClassifyLayout.setOnClickListener(this);
        mClassifyText = (TextView) findViewById(R.id.classify_text);
        mClassifyCount = (TextView) findViewById(R.id.classify_count);
        mOperationIcon = (IconText) findViewById(R.id.operation_icon);
        mOperationIcon.setOnClickListener(this);

        mFriendListView = (ListView) findViewById(R.id.friend_list_view);
        // Adapter and field share one ArrayList, so later refreshes call notifyDataSetChanged
        // instead of building a new adapter.
        mFriendListAdapter = new FriendListAdapter(this, mFriendList);
        mFriendListView.setAdapter(mFriendListAdapter);
        mFriendListView.setOnItemClickListener(this);
        mFriendListView.setOnItemLongClickListener(this);

        mFriendGroupListView = (ExpandableListView) findViewById(R.id.friend_group_list_view);
        // The activity is passed twice: once as the context and once as the FriendCallBack that
        // receives group-row clicks and long clicks.
        mFriendGroupListAdapter = new FriendGroupListAdapter(this, this,
                mFriendGroupBxList, mFriendOnlineStatus);
        mFriendGroupListView.setAdapter(mFriendGroupListAdapter);

        mNoFriendLayout = (LinearLayout) findViewById(R.id.no_friend_layout);
        mAddFriendTip = (TextView) findViewById(R.id.add_friend_tip);
        mNoFriendLayout.setVisibility(View.VISIBLE);// 默认显示无好友布局
        mLoadFailLayout = (LinearLayout) findViewById(R.id.loaded_fail_layout);
        mAddFriend = (Button) findViewById(R.id.add_friend);
        mAddFriend.setOnClickListener(this);

        mSideBar = (SideBar) findViewById(R.id.sideBar);
        TextView charText = (TextView) findViewById(R.id.list_position_text);
        // The side bar shows the selected letter in charText and scrolls mFriendListView; it is
        // hidden in group mode.
        mSideBar.setTextView(charText);
        mSideBar.setListView(mFriendListView);

        // A fresh account lookup decides watermarking, while the uid below comes from the field
        // set in onCreate.
        LoginAccount loginAccount = LoginAccountManager.getAccount();
        if (loginAccount.isHasWaterMark()) {
            // 界面开启水印
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
            String uid = mLoginAccount.getUid();
            SmallStaffBean smallStaffBean = SmallStaffCache.get(uid);
            // Both values start empty so a missing cache entry still yields text; for example,
            // with no cached staff the watermark uses an empty name and the uid as the code.
            String name = "";
            String employeeCode = "";
            if (smallStaffBean != null) {
                name = smallStaffBean.getName();
            }
            if (smallStaffBean != null) {
                employeeCode = smallStaffBean.getEmployeeCode();
            }
            // The uid also stands in when the staff has no employee code, so the second
            // placeholder is never empty.
            if (TextUtils.isEmpty(employeeCode)) {
                employeeCode = uid;
            }
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, name, employeeCode));
        }

        initPopupWindow();
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        // These three arrays are parallel and indexed together by the loop below, so they must
        // keep the same length and order.
        int[] iconResIds = {R.string.ttf_two_members_solid, R.string.ttf_group_solid};
        int[] iconColorResIds = {R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color};
        int[] tvResIds = {R.string.all, R.string.grouping};

        List<PopMenuItem> list = new ArrayList<>();
        PopMenuItem menuItem;
        // The loop runs over iconResIds.length, so a longer text or color array would be ignored
        // and a shorter one would throw.
        for (int i = 0; i < iconResIds.length; i++) {
            menuItem = new PopMenuItem(iconResIds[i], tvResIds[i]);
            menuItem.setIconColor(iconColorResIds[i]);
            list.add(menuItem);
        }

        mPopupWindow = new CommonMenuPopupWindow(this, list);
        mPopupWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is compared with the text resource ids, so the popup must use each item's
                // text resource as its row id. The label set here is also what the event handlers
                // read to tell which mode is shown.
                // mEventBus stays null when the account failed the gate in onCreate.
                if (mEventBus == null) {
                    return;
                }
                // Each branch hides the other mode's list; the load call then decides whether its
                // own list or the no-friend layout becomes visible.
                if (id == R.string.all) {
                    mFriendGroupListView.setVisibility(View.GONE);
                    mClassifyText.setText(R.string.all);
                    mClassifyCount.setVisibility(View.VISIBLE);
                    loadFriendAndRefreshUI();
                } else if (id == R.string.grouping) {
                    mFriendListView.setVisibility(View.GONE);
                    mClassifyText.setText(R.string.grouping);
                    mClassifyCount.setVisibility(View.GONE);
                    loadFriendGroupAndRefreshUI();
                }
            }
        });
    }

    /**
     * 数据库加载好友，并展示界面<br />
     * 按好友名的字母排序显示
     */
    private void loadFriendAndRefreshUI() {
        // Both collections are cleared before the reload so friends removed from storage
        // disappear; if storage returned a jid twice, the list would keep both entries while the
        // map would keep the last.
        mFriendList.clear();
        mFriendMap.clear();
        ArrayList<SmallStaffBean> friendList = ContactStorage.getAllFriends();
        // A null or empty result shows the no-friend layout; the count label below is still set,
        // with zero online and zero total.
        if (friendList == null || friendList.isEmpty()) {
            mSideBar.setVisibility(View.GONE);
            mFriendListView.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.GONE);
            mNoFriendLayout.setVisibility(View.VISIBLE);
        } else {
            mFriendList.addAll(friendList);
            for (SmallStaffBean bean : friendList) {
                mFriendMap.put(bean.getJid(), bean);
            }
            ComparatorFriend comparatorFriend = new ComparatorFriend();
            // Sorting uses SmallStaffBean's own compareTo, which the adapter and side bar then
            // display in that order.
            Collections.sort(mFriendList, comparatorFriend);

            mSideBar.setVisibility(View.VISIBLE);
            mFriendListView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            mNoFriendLayout.setVisibility(View.GONE);
        }
        mFriendListAdapter.notifyDataSetChanged();

        // Online count comes first and total second; for example, 5 friends with 2 reporting the
        // offline code gives (3, 5).
        mClassifyCount.setText(getString(R.string.all_friend_count,
                getOnlineCount(), mFriendList.size()));
    }

    /**
     * Reads live status from ContactStatus for each friend, so any status other than the offline
     * code counts as online, including unknown values.
     */
    private int getOnlineCount() {
        int onlineCount = 0;
        for (SmallStaffBean smallStaffBean : mFriendList) {
            // 8 表示离线
            if (ContactStatus.getOnlineStatus(smallStaffBean.getJid()) != 8) {
                ++onlineCount;
            }
        }
        return onlineCount;
    }

    /**
     * Group loads rebuild both the group list and the status snapshot from scratch, so stale
     * statuses from an earlier load are dropped.
     */
    private void loadFriendGroupAndRefreshUI() {
        mFriendGroupBxList.clear();
        mFriendOnlineStatus.clear();

        ArrayList<FriendGroupBx> friendGroupBxList = ContactStorage
                .getFriendGroups();
        // A null result is treated like an empty one.
        if (friendGroupBxList != null) {
            mFriendGroupBxList.addAll(friendGroupBxList);
        }

        // Group mode never uses the letter index, so the side bar is hidden in both outcomes.
        mSideBar.setVisibility(View.GONE);

        if (mFriendGroupBxList.isEmpty()) {
            mFriendGroupListView.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.GONE);
            mNoFriendLayout.setVisibility(View.VISIBLE);
        } else {
            // 显示在线好友
            FriendGroupBx onlineFriendGroupBx = new FriendGroupBx();
            FriendGroupBean onlineFriendGroupBean = new FriendGroupBean();
            ArrayList<SmallStaffBean> onlineStaffBeans = new ArrayList<>();
            onlineFriendGroupBean.setGroupName(getString(R.string.currently_online));
            for (FriendGroupBx bx : mFriendGroupBxList) {
                ArrayList<SmallStaffBean> smallStaffBeans = bx.getFriends();
                if (smallStaffBeans == null || smallStaffBeans.isEmpty()) {
                    continue;
                }
                for (SmallStaffBean bean : smallStaffBeans) {
                    String jid = bean.getJid();
                    // Every member of every non-empty group gets a snapshot entry here, which the
                    // member comparator later relies on.
                    mFriendOnlineStatus.put(jid, ContactStatus.getOnlineStatus(jid));
                    if (ContactStatus.getOnlineStatus(jid) != 8) {
                        onlineStaffBeans.add(bean);
                    }
                }
            }
            // The header count is the number of entries collected, duplicates included.
            onlineFriendGroupBean.setFriendCount(onlineStaffBeans.size());
            onlineFriendGroupBx.setFriendGroup(onlineFriendGroupBean);
            onlineFriendGroupBx.setFriends(onlineStaffBeans);

            // The real groups are sorted before the online group exists, and it is then inserted
            // at index 0, so it stays first whatever the group comparator says.
            sortGroups();// 在线好友固定在第一位置，分组排固定排序策略

            mFriendGroupBxList.add(0, onlineFriendGroupBx);
            // Runs after the insert so the online group's members are sorted too; all of them
            // already have snapshot entries because they came from the loop above.
            sortGroupMembers();

            mFriendGroupListView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            mNoFriendLayout.setVisibility(View.GONE);
        }

        // Notifies even when empty so the adapter drops rows from the previous load.
        mFriendGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.classify_layout:
                // Tapping the label toggles the mode popup.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.show(view, CommonMenuPopupWindow.Location.LEFT);
                }
                break;
            // The toolbar icon and the empty-state button both open the same add-friend screen.
            case R.id.operation_icon:// 添加好友
                Intent intent = new Intent();
                intent.setClass(this, SelectMethodAddFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.add_friend:// 去添加好友
                intent = new Intent();
                intent.setClass(this, SelectMethodAddFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The null check keeps one dialog at a time; InnerHandler resets the field to null so the next
     * removal can show it again.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(MyFriendActivity.this);
        // Not cancelable, so the user waits until the removal task reports back.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void sortGroupMembers() {
        for (FriendGroupBx bx : mFriendGroupBxList) {
            ArrayList<SmallStaffBean> list = bx.getFriends();
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Orders members online first, then by SmallStaffBean's natural order within each
            // half; for example, offline A and online B sort as B, A.
            Collections.sort(list, new Comparator<SmallStaffBean>() {
                @Override
                public int compare(SmallStaffBean lhs, SmallStaffBean rhs) {
                    // The identity and equal-jid shortcuts return 0 before any status lookup.
                    if (lhs == rhs) {
                        return 0;
                    }
                    String lhsJid = lhs.getJid();
                    String rhsJid = rhs.getJid();
                    if (TextUtils.equals(lhsJid, rhsJid)) {
                        return 0;
                    } else {
                        // Status comes from the snapshot taken in the same load, not from
                        // ContactStatus, so the order matches the online group that was built at
                        // the same time.
                        boolean lhsIsOnline = mFriendOnlineStatus.get(lhsJid)
                                != 8;
                        boolean rhsIsOnline = mFriendOnlineStatus.get(rhsJid)
                                != 8;
                        if (lhsIsOnline == rhsIsOnline) {
                            // 同为在线或离线按名字排序
                            return lhs.compareTo(rhs);
                        } else {
                            return lhsIsOnline ? -1 : 1;
                        }
                    }
                }
            });
        }
    }

    /**
     * Orders groups by their FriendGroupBean natural order; called only before the online group is
     * inserted.
     */
    private void sortGroups() {
        Collections.sort(mFriendGroupBxList, new Comparator<FriendGroupBx>() {
            @Override
            public int compare(FriendGroupBx lhs, FriendGroupBx rhs) {
                if (lhs == rhs) {
                    return 0;
                }
                // Compares the wrapped group beans, so each FriendGroupBx must carry a non-null
                // friend group.
                return lhs.getFriendGroup().compareTo(rhs.getFriendGroup());
            }
        });
    }

    /**
     * 更新好友信息
     */
    private void updateFriendInfo(SmallStaffBean smallStaffBean) {
        // Null input leaves the screen unchanged, which also covers add-or-update events without a
        // staff bean.
        if (smallStaffBean == null) {
            return;
        }

        String jid = smallStaffBean.getJid();

        // A known jid hands the new data to the cached instance's clone method; that instance is
        // the same object held in mFriendList, so the list is neither edited nor re-sorted on this
        // path.
        if (mFriendMap.containsKey(jid)) {
            mFriendMap.get(jid).clone(smallStaffBean);
        } else {
            mFriendMap.put(jid, smallStaffBean);
            // A new friend is added to both collections and the whole list is re-sorted, keeping
            // the letter order the side bar expects.
            mFriendList.add(smallStaffBean);
            ComparatorFriend comparatorFriend = new ComparatorFriend();
            Collections.sort(mFriendList, comparatorFriend);
        }

        // After this call at least one friend exists, so the list is always shown and the empty
        // layouts are hidden.
        mSideBar.setVisibility(View.VISIBLE);
        mFriendListView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mNoFriendLayout.setVisibility(View.GONE);
        mFriendListAdapter.notifyDataSetChanged();

        // Recomputed from live status because the new or changed friend may shift the online
        // count.
        mClassifyCount.setText(getString(R.string.all_friend_count,
                getOnlineCount(), mFriendList.size()));
    }

    /**
     * 好友排序比较器
     */
    public class ComparatorFriend implements Comparator<SmallStaffBean> {
        /**
         * The constructor is private, so only this activity creates instances.
         */
        private ComparatorFriend() {
        }

        @Override
        public int compare(SmallStaffBean lhs, SmallStaffBean rhs) {
            // The identity check returns 0 without calling compareTo; all other pairs use
            // SmallStaffBean's natural order.
            if (lhs == rhs) {
                return 0;
            }
            return lhs.compareTo(rhs);
        }
    }

    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, so no dialog
            // or toast touches a closing screen.
            if (MyFriendActivity.this.isFinishing()) {
                return;
            }

            // The dialog is closed for every message, including what values not listed below,
            // before the toast is chosen.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // 375 删除成功，376 删除失败
            switch (msg.what) {
                case 375:
                    Toast.makeText(MyFriendActivity.this, R.string.delete_friend_success, Toast.LENGTH_SHORT).show();
                    break;
                case 376:
                    Toast.makeText(MyFriendActivity.this, R.string.delete_friend_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 用于接收EventBus通知
     */
    public class EventBusHandler {
        /**
         * Private constructor; the instance is created only by onCreate, which then registers it
         * with the default EventBus.
         */
        private EventBusHandler() {
        }

        /**
         * Every subscriber here runs on the main thread, so it can update views and the shared
         * collections directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffEvent(final ContactEvents.UpdateSmallStaffEvent updateSmallStaffEvent) {
            SmallStaffBean smallStaffBean = updateSmallStaffEvent.getStaff();
            if (smallStaffBean == null) {
                return;
            }
            // The mode is read from the label text; in group mode any staff change triggers a full
            // group reload rather than a patch.
            if (TextUtils.equals(mClassifyText.getText(), getString(R.string.all))) {
                updateFriendInfo(smallStaffBean);
            } else {
                loadFriendGroupAndRefreshUI();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddFriendGroupEvent(ContactEvents.AddFriendGroupEvent addFriendGroupEvent) {
            // New groups matter only in group mode; flat mode does not show groups, so the event
            // is ignored there.
            if (TextUtils.equals(mClassifyText.getText(), getString(R.string.grouping))) {
                loadFriendGroupAndRefreshUI();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateFriendEvent(ContactEvents.AddOrUpdateFriendEvent addOrUpdateFriendEvent) {
            // No null check is needed here because updateFriendInfo returns early on a null bean.
            SmallStaffBean smallStaffBean = addOrUpdateFriendEvent.getStaff();
            if (TextUtils.equals(mClassifyText.getText(), getString(R.string.all))) {
                updateFriendInfo(smallStaffBean);
            } else {
                loadFriendGroupAndRefreshUI();
            }
        }

        /**
         * 删除好友
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveFriendEvent(ContactEvents.RemoveFriendEvent removeFriendEvent) {
            // Unlike the other events, this one reads the staff bean without a null check.
            String jid = removeFriendEvent.getStaff().getJid();
            if (TextUtils.equals(mClassifyText.getText(), getString(R.string.all))) {
                // An unknown jid is ignored in flat mode because there is nothing to remove.
                if (!mFriendMap.containsKey(jid)) {
                    return;
                }
                SmallStaffBean smallStaffBean = mFriendMap.get(jid);
                mFriendMap.remove(jid);
                // The bean is taken from the map first so the exact instance held in the list is
                // the one removed.
                mFriendList.remove(smallStaffBean);

                // With friends left, only the adapter and count change; removing the last friend
                // switches to the no-friend layout and sets the count to zero online and zero
                // total.
                if (!mFriendList.isEmpty()) {
                    mFriendListAdapter.notifyDataSetChanged();

                    mClassifyCount.setText(getString(R.string.all_friend_count,
                            getOnlineCount(), mFriendList.size()));
                } else {
                    mSideBar.setVisibility(View.GONE);
                    mFriendListView.setVisibility(View.GONE);
                    mLoadFailLayout.setVisibility(View.GONE);
                    mNoFriendLayout.setVisibility(View.VISIBLE);
                    mClassifyCount.setText(getString(R.string.all_friend_count,
                            getOnlineCount(), mFriendList.size()));
                }
            } else {
                // Group mode always reloads, because the removed friend may sit in several groups
                // and in the online group.
                loadFriendGroupAndRefreshUI();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent updatePresenceEvent) {
            // Nothing is loaded in either mode, so presence changes cannot affect the screen.
            if (mFriendList.isEmpty() && mFriendGroupBxList.isEmpty()) {
                return;
            }
            ArrayList<String> jids = updatePresenceEvent.getUserIds();
            if (jids == null || jids.isEmpty()) {
                return;
            }
            boolean isUpdate = false;
            // For example, jids ["a", ""] where "a" is in the flat list skip the empty entry and
            // mark an update because of "a".
            for (String jid : jids) {
                if (TextUtils.isEmpty(jid)) {
                    continue;
                }
                // Flat-mode entries need no stored update because the flat adapter and
                // getOnlineCount read status from ContactStatus when they run.
                for (SmallStaffBean bean : mFriendList) {
                    if (TextUtils.equals(bean.getJid(), jid)) {
                        isUpdate = true;
                    }
                }
                // Group-mode statuses live in the snapshot, so only jids already in it are
                // refreshed; friends not loaded in a group are left out.
                if (mFriendOnlineStatus.containsKey(jid)) {
                    isUpdate = true;
                    mFriendOnlineStatus.put(jid, ContactStatus.getOnlineStatus(jid));
                }
            }
            // Only the visible mode's adapter is notified; the group list is not re-sorted, so
            // member order keeps the statuses from the last full load.
            if (isUpdate) {
                if (TextUtils.equals(mClassifyText.getText(), getString(R.string.all))) {
                    mFriendListAdapter.notifyDataSetChanged();
                    mClassifyCount.setText(getString(R.string.all_friend_count,
                            getOnlineCount(), mFriendList.size()));
                } else {
                    mFriendGroupListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
