/*
 * Shows the user's special-attention staff list and lets them follow more people or unfollow one.
 * Followed ids come from AttentionManager or from events. GetStaffRunnable runs on the thread
 * pool, fetches vCards only for ids missing from SmallStaffCache, and reports back through
 * mHandler, which rebuilds mDataList from the cache, sorts it and refreshes the adapter that
 * shares that list. Adding goes through the member-select screen, whose result returns as an
 * EventBus event, and unfollowing uses a long-press menu. Both post an AttentionPeopleRunnable
 * whose result also lands in mHandler, and follow-list change events start a fresh load.
 */
package com.mivaro.snmessenger.quickAccess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AttentionPeopleRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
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

public class AttentionPeopleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Upper bound on followed people; the add action offers only the remaining room, e.g. 50 - 12
     * already followed = 38 selectable.
     */
    public static final int MAX_NUM_OF_ATTENTION = 50;
    private AttentionPeopleAdapter mAdapter;
    private EventBusHandler mEventBusHandler;
    /**
     * The same list object is handed to the adapter in initView, so it must be cleared and
     * refilled in place, never replaced, for notifyDataSetChanged to show the change.
     */
    private ArrayList<SmallStaffBean> mDataList = new ArrayList<>();
    /**
     * Ids currently followed; reload events replace the whole list, while each GetStaffRunnable
     * works on its own copy.
     */
    private ArrayList<String> mAttentionJids = new ArrayList<>();
    /**
     * Created on the thread that builds the activity, so results posted from pool threads are
     * handled on the main thread, in sequence with the EventBus subscribers that also write
     * mAttentionJids.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Results that arrive after finish() are dropped, so no toast or dialog call reaches a
            // closing activity.
            if (isFinishing()) {
                return;
            }

            // Every result branch dismisses the progress dialog first, since showProgressDialog is
            // called before each request.
            switch (msg.what) {
                case 100://网络错误
                    dismissProgressDialog();
                    Toast.makeText(AttentionPeopleActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Codes 709 and 1032 both rebuild the list; an id stays out of mDataList while
                // SmallStaffCache has no entry for it, e.g. 5 followed ids with 4 cached give 4
                // rows.
                case 709:
                case 1032:
                    dismissProgressDialog();
                    //关注员工列表中有且只有完整的员工信息才能显示
                    mDataList.clear();
                    for (String uid : mAttentionJids) {
                        SmallStaffBean staff = SmallStaffCache.get(uid);
                        if (staff != null) {
                            mDataList.add(staff);
                        }
                    }
                    // Sorted by SmallStaffBean's own ordering after each rebuild, so row order
                    // does not follow the order of mAttentionJids.
                    Collections.sort(mDataList, new ComparatorUser());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1010:
                    dismissProgressDialog();
                    Toast.makeText(AttentionPeopleActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 710:
                    dismissProgressDialog();
                    Toast.makeText(AttentionPeopleActivity.this, R.string.search_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private ListView mList;
    private ProgressBarDialogFragment mProgressDialog;


    /**
     * Dismisses and nulls the dialog so the next showProgressDialog creates a new one; does
     * nothing when no dialog is open.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Wires the title bar actions and binds the adapter to mDataList; onItemLongClick relies on
     * mList and mAdapter being set here.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.special_attention);
        TextView operate = (TextView) findViewById(R.id.title_operate_text);
        operate.setText(R.string.snim_add);
        operate.setOnClickListener(this);

        mAdapter = new AttentionPeopleAdapter(this, mDataList);
        mList = (ListView) findViewById(R.id.attention_people_list);
        mList.setAdapter(mAdapter);
        mList.setOnItemLongClickListener(this);
    }

    /**
     * Only one dialog exists at a time: a second call while one is open does nothing, and the
     * dialog cannot be cancelled by the user, so it stays until a handler branch dismisses it.
     */
    private void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:

                // The picker excludes ids already followed and the logged-in user's own uid.
                ArrayList<String> exceptJids = new ArrayList<>(mAttentionJids);
                exceptJids.add(LoginAccountManager.getAccount().getUid());
                //添加员工到特别关注列表
                SelectParamsEntity entity = new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.special_attention))
                        .setMaxCount(MAX_NUM_OF_ATTENTION - mAttentionJids.size())
                        .setExceptJids(exceptJids)
                        .create();
                Intent intent = MemberSelectIntentFactory.create(AttentionPeopleActivity.this, entity);
                // Tags the selection with this class's simple name; onMemberSelectEvent ignores
                // selections carrying any other tag.
                MemberSelectEventManager.getInstance().setSelectFrom(AttentionPeopleActivity.class.getSimpleName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_people);

        //获取关注的员工Jid
        showProgressDialog();
        // Loading starts before initView creates mAdapter; the handler result can only be
        // processed on the main thread after onCreate returns, so the adapter exists by then.
        mAttentionJids = AttentionManager.getAttentionPeoples();
        GetStaffRunnable runnable = new GetStaffRunnable(mHandler, mAttentionJids);
        ThreadPoolManager.execute(runnable);

        initView();
        //注册事件响应
        mEventBusHandler = new EventBusHandler();
        // A separate inner object is registered rather than the activity itself; onDestroy
        // unregisters the same instance.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件响应
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //跳过HeaderView及越界位置
        int headerCount = mList.getHeaderViewsCount();
        // Ignores header rows and positions past the data, e.g. with one header, positions 0 and
        // count + 1 are rejected while position 3 maps to mDataList index 2.
        if (position < headerCount || position >= mAdapter.getCount() + headerCount) {
            return true;
        }

        List<PopMenuItem> menuList = new ArrayList<>();

        //取消关注员工菜单
        final String jid = mDataList.get(position - headerCount).getJid();
        PopMenuItem cancelAttentionItem = new PopMenuItem(R.string.ttf_delete, R.string.unfollow_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> jidList = new ArrayList<>();
                jidList.add(jid);
                showProgressDialog();
                // This unfollow path passes 0; the add path in onMemberSelectEvent passes 1 to the
                // same runnable.
                AttentionPeopleRunnable runnable = new AttentionPeopleRunnable(mHandler, jidList, 0);
                ThreadPoolManager.execute(runnable);
            }
        });
        menuList.add(cancelAttentionItem);

        LongClickPopUpMenu menu = new LongClickPopUpMenu(this, menuList);
        menu.show(view);
        // Returning true consumes the long press, skipped positions included, so no ordinary item
        // click follows.
        return true;
    }

    /**
     * Runs on a pool thread. Sends 1032 at once when there are no ids or every id is already
     * cached; otherwise it hands the uncached ids to GetVcardsRunnable, which reports to the same
     * handler.
     */
    public class GetStaffRunnable extends BusinessRunnable {
        public ArrayList<String> mJids;
        public Handler mHandler;

        public GetStaffRunnable(Handler handler, ArrayList<String> jids) {
            mHandler = handler;
            // Copied so a later reassignment of mAttentionJids does not change a request already
            // queued.
            mJids = new ArrayList<>(jids);
        }

        @Override
        public void run() {
            if (null == mJids || mJids.isEmpty()) {
                mHandler.sendEmptyMessage(1032);
                return;
            }

            //员工信息缓存不包括则重新获取
            Map<String, Long> vcardRequestMap = new HashMap<>();
            // Collects only ids absent from SmallStaffCache; cached staff are not fetched again.
            for (String jid : mJids) {
                SmallStaffBean smallStaff = SmallStaffCache.get(jid);
                if (null == smallStaff) {
                    vcardRequestMap.put(jid, -1L);
                }
            }

            //本地信息都获取到了
            if (vcardRequestMap.isEmpty()) {
                mHandler.sendEmptyMessage(1032);
                return;
            }

            //从网络获取数据
            GetVcardsRunnable runnable = new GetVcardsRunnable(mHandler, vcardRequestMap);
            ThreadPoolManager.execute(runnable);
        }
    }

    /**
     * Orders staff by SmallStaffBean.compareTo, returning 0 at once when both arguments are the
     * same object.
     */
    public class ComparatorUser implements Comparator<SmallStaffBean> {
        private ComparatorUser() {}

        @Override
        public int compare(SmallStaffBean user1, SmallStaffBean user2) {
            if (user1 == user2) {
                return 0;
            }
            return user1.compareTo(user2);
        }
    }

    /**
     * All subscribers run on the main thread, so their writes to mAttentionJids and
     * mProgressDialog are not interleaved with mHandler's work.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAttentionPeopleEvent(LogicEvents.AddAttentionPeopleEvent event) {
            // Add and remove events re-read the full list from AttentionManager and reload it,
            // rather than patching mDataList.
            mAttentionJids = AttentionManager.getAttentionPeoples();
            GetStaffRunnable runnable = new GetStaffRunnable(mHandler, mAttentionJids);
            ThreadPoolManager.execute(runnable);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveAttentionPeopleEvent(LogicEvents.RemoveAttentionPeopleEvent event) {
            mAttentionJids = AttentionManager.getAttentionPeoples();
            GetStaffRunnable runnable = new GetStaffRunnable(mHandler, mAttentionJids);
            ThreadPoolManager.execute(runnable);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllAttentionPeopleEvent(LogicEvents.UpdateAllAttentionPeopleEvent event) {
            // Here the new id list comes from the event itself instead of AttentionManager.
            mAttentionJids = event.getUids();
            GetStaffRunnable runnable = new GetStaffRunnable(mHandler, mAttentionJids);
            ThreadPoolManager.execute(runnable);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Member-select results meant for other screens are skipped.
            if (!TextUtils.equals(event.getSelectFrom(), AttentionPeopleActivity.class.getSimpleName())) {
                return;
            }

            showProgressDialog();
            ArrayList<String> jids = event.getSelectedJids();
            // The selected ids go through the same runnable the unfollow menu uses, with flag 1
            // instead of 0; its result returns to mHandler.
            AttentionPeopleRunnable request = new AttentionPeopleRunnable(mHandler, jids, 1);
            ThreadPoolManager.execute(request);
        }
    }
}
