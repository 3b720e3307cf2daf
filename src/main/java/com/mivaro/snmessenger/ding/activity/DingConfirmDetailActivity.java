/*
 * Shows which members of one DING message have confirmed it and which have not, with two radio
 * tabs that switch the list between two adapters. init loads the message from storage by session
 * id and wraps each member in a staff record, taken from the cache or created with only the jid.
 * It sorts confirmed members newest confirmation first and starts a background vcard fetch for
 * members whose small vcard was never synced. Staff records are kept in mMemberMap and the same
 * objects are placed in the lists, so vcard results from the handler or the event bus update them
 * in place and only need an adapter refresh. A confirm event for this session adds the member to
 * the confirmed list and removes its staff record from the not-confirmed list.
 */
package com.mivaro.snmessenger.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMemberBx;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.ding.adapter.DingConfirmAdapter;
import com.mivaro.snmessenger.ding.adapter.DingNotConfirmAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DingConfirmDetailActivity extends BaseActivity implements View.OnClickListener {
    private DingConfirmAdapter mConfirmAdapter;
    private DingNotConfirmAdapter mNotConfirmAdapter;
    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyViewTip;
    private RadioButton mConfirmedButton, mNotConfirmedButton;

    private EventBusHandler mEventBusHandler;
    /**
     * Keyed by jid. Each value is the same object placed in the lists, which lets in-place updates
     * appear in both adapters.
     */
    private HashMap<String, SmallStaffBean> mMemberMap;
    /**
     * Each confirmed entry pairs the member record, which supplies the confirm time for sorting,
     * with the shared staff record.
     */
    private ArrayList<DingMemberBx> mConfirmList;
    private ArrayList<SmallStaffBean> mNotConfirmList;
    private String mDingSessionId;
    /**
     * The vcard fetch started in init is given this handler. Case 709 treats msg.obj as a list of
     * staff records. Messages that arrive once the activity is finishing are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 709:
                    @SuppressWarnings("unchecked")
                    List<SmallStaffBean> staffs = (List<SmallStaffBean>) msg.obj;
                    doAfterGetVcard(staffs);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Orders confirmed members by confirm time, latest first. The same object or the same jid
     * compares equal regardless of time. Example: confirm times 200 and 100 put the 200 member
     * first.
     */
    private Comparator<DingMemberBx> mConfirmComparator = new Comparator<DingMemberBx>() {

        @Override
        public int compare(DingMemberBx lhs, DingMemberBx rhs) {
            if (lhs == rhs) {
                return 0;
            }
            DingMemberBean m1 = lhs.getMember();
            DingMemberBean m2 = rhs.getMember();
            String jid1 = m1.getJid();
            String jid2 = m2.getJid();
            if (TextUtils.equals(jid1, jid2)) {
                return 0;
            }
            long confirmTime1 = m1.getConfirmTime();
            long confirmTime2 = m2.getConfirmTime();
            if (confirmTime1 > confirmTime2) {
                return -1;
            } else if (confirmTime1 == confirmTime2) {
                return 0;
            }
            return 1;
        }
    };

    /**
     * Called after a confirmation arrives. It recounts both tabs and re-sorts so the new
     * confirmation moves to the top, then refreshes both adapters.
     */
    private void doAfterConfirmChanged() {
        mConfirmedButton.setText(getString(R.string.ding_confirmed_count, mConfirmList.size()));
        mNotConfirmedButton.setText(getString(R.string.ding_not_confirmed_count, mNotConfirmList.size()));
        Collections.sort(mConfirmList, mConfirmComparator);
        mConfirmAdapter.notifyDataSetChanged();
        mNotConfirmAdapter.notifyDataSetChanged();
    }

    /**
     * Only staff already in mMemberMap are updated; others are skipped. The existing object is
     * updated through clone rather than the map entry being replaced, so the references held by
     * the lists stay the same.
     */
    private void doAfterGetVcard(List<SmallStaffBean> staffs) {
        if (staffs == null || staffs.isEmpty()) {
            return;
        }
        boolean changed = false;
        SmallStaffBean findStaff = null;
        for (SmallStaffBean staff : staffs) {
            String jid = staff.getJid();
            findStaff = mMemberMap.get(jid);
            if (findStaff == null) {
                continue;
            }
            changed = true;
            findStaff.clone(staff);

        }
        if (changed) {
            mConfirmAdapter.notifyDataSetChanged();
            mNotConfirmAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        Intent intent = getIntent();
        mDingSessionId = intent.getStringExtra(EventUtils.EXTRA_DING_SESSION_ID);
        DingMessageBx dingMessage = DingMessageStorage.getDingMessage(mDingSessionId);
        // Without the stored message there is nothing to show, so the screen closes with a toast,
        // and view setup and adapter creation are skipped.
        if (dingMessage == null) {
            finish();
            Toast.makeText(this, R.string.ding_message_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        setupViews();
        ArrayList<DingMemberBean> dingMembers = dingMessage.getMembers();
        mMemberMap = new HashMap<String, SmallStaffBean>(dingMembers.size());
        mConfirmList = new ArrayList<DingMemberBx>();
        mNotConfirmList = new ArrayList<SmallStaffBean>();
        // Holds the jids that need a vcard fetch, each mapped to -1.
        HashMap<String, Long> jids = new HashMap<String, Long>(dingMembers.size());
        UserDataSyncFlags syncFlags = UserDataSyncFlags.getInstance();
        for (DingMemberBean ding : dingMembers) {
            String jid = ding.getJid();
            SmallStaffBean staff = SmallStaffCache.get(jid);
            // When the cache has no record, a new one holding only the jid is used, so the member
            // is still listed and can be filled in later by doAfterGetVcard.
            if (staff == null) {
                staff = new SmallStaffBean();
                staff.setJid(jid);
            }
            mMemberMap.put(jid, staff);
            // Only members whose small vcard has never been synced are queued for fetching.
            if (!syncFlags.hasSyncedSmallVcard(jid)) {
                jids.put(jid, -1L);
            }
            if (ding.isConfirm()) {
                DingMemberBx dingMemberBx = new DingMemberBx();
                dingMemberBx.setMember(ding);
                dingMemberBx.setStaff(staff);
                mConfirmList.add(dingMemberBx);
            } else {
                mNotConfirmList.add(staff);
            }
        }
        if (!jids.isEmpty()) {
            // The fetch runs on the thread pool and reports back through mHandler.
            ThreadPoolManager.execute(new GetVcardsRunnable(mHandler, jids));
        }
        mConfirmedButton.setText(getString(R.string.ding_confirmed_count, mConfirmList.size()));
        mNotConfirmedButton.setText(getString(R.string.ding_not_confirmed_count, mNotConfirmList.size()));
        Collections.sort(mConfirmList, mConfirmComparator);
        mConfirmAdapter = new DingConfirmAdapter(this, mConfirmList);
        mNotConfirmAdapter = new DingNotConfirmAdapter(this, mNotConfirmList);
        // The list starts on the not-confirmed adapter.
        mListView.setAdapter(mNotConfirmAdapter);

    }

    private void setupViews() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.read_details);
        mListView = (ListView) findViewById(R.id.ding_confirm_list);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyViewTip = (TextView) findViewById(R.id.empty_view_tip);
        // Both tabs share one empty view; its icon and text are changed whenever the tab switches.
        mListView.setEmptyView(mEmptyView);
        RadioGroup categoryGroup = (RadioGroup) findViewById(R.id.ding_confirm_category_group);
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the not-confirmed tab selects the confirmed list.
                if (checkedId == R.id.not_confirm_category) {
                    mListView.setAdapter(mNotConfirmAdapter);
                    mEmptyViewTip.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                            R.drawable.operation_successed), null, null);
                    mEmptyViewTip.setText(R.string.all_members_read);
                } else {
                    mListView.setAdapter(mConfirmAdapter);
                    mEmptyViewTip.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.operation_canceled), null, null);
                    mEmptyViewTip.setText(R.string.ding_confirmed_no_data);
                }
            }
        });
        mConfirmedButton = (RadioButton) findViewById(R.id.confirm_category);
        mNotConfirmedButton = (RadioButton) findViewById(R.id.not_confirm_category);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_confirm_detail);
        init();
        // Registration happens after init, so the handlers below run against the maps and lists
        // that init built.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so it can update the adapters directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> staffs = event.getStaffs();
            doAfterGetVcard(staffs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConfirmDingMessageEvent(DingEvents.ConfirmDingMessageEvent event) {
            String sessionId = event.getSessionId();
            if (!TextUtils.equals(sessionId, mDingSessionId)) {
                return;
            }
            String jid = event.getJid();
            SmallStaffBean staff = mMemberMap.get(jid);
            // Jids that are not members of this message are ignored.
            if (staff == null) {
                return;
            }
            // A new member record is built from the event's jid, confirm time and session id,
            // marked as confirmed.
            DingMemberBx dingMemberBx = new DingMemberBx();
            DingMemberBean member = new DingMemberBean();
            member.setJid(jid);
            member.setConfirm(true);
            member.setConfirmTime(event.getConfirmTime());
            member.setSessionId(sessionId);
            dingMemberBx.setStaff(staff);
            dingMemberBx.setMember(member);
            mConfirmList.add(dingMemberBx);
            mNotConfirmList.remove(staff);
            doAfterConfirmChanged();
        }

    }
}
