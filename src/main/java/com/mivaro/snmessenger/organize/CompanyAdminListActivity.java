/*
 * Shows the company's administrators in a sorted list and lets the user add or remove them. Each
 * server call runs as a runnable on ThreadPoolManager and reports back through mHandler, which
 * dismisses the progress dialog, updates mAdmins (the same list the adapter holds) and notifies
 * the adapter. Adding starts from the member picker: onClick tags the selection with this class's
 * simple name, and EventBusHandler accepts only events carrying that tag, filters out staff
 * already listed and calls addAdmins. initViews starts the query when the activity is created, and
 * onDestroy cancels any running runnable and unregisters the event subscriber.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.CompanyAdminEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddCompanyAdminsRunnable;
import com.mivaro.snmessenger.businessunit.QueryCompanyAdminsRunnable;
import com.mivaro.snmessenger.businessunit.RemoveCompanyAdminRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's remove callback so that trash-icon taps reach removeAdmin and its
 * confirmation dialog.
 */
public class CompanyAdminListActivity extends BaseActivity implements View.OnClickListener, CompanyAdminListAdapter.RemoveAdminCallBack {
    private static final String TAG = CompanyAdminListActivity.class.getSimpleName();

    /**
     * The adapter shares this list by reference, so it is changed in place with clear, add and
     * remove rather than reassigned; assigning a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<CompanyAdminEntity> mAdmins = new ArrayList<>();
    /**
     * Staff sent in the pending add request; the success case in mHandler turns them into list
     * entries without a second query and then clears the list.
     */
    private ArrayList<SmallStaffBean> mAddedStaffBeans;
    private SideBar mSideBar;
    private TextView mDialogText;
    private ListView mAdminListView;
    private CompanyAdminListAdapter mAdminsAdapter;

    private QueryCompanyAdminsRunnable mQueryCompanyAdminsRunnable;
    private AddCompanyAdminsRunnable mAddCompanyAdminsRunnable;
    private RemoveCompanyAdminRunnable mRemoveCompanyAdminRunnable;
    private TextView mAddAdmin;
    private EventBusHandler mEventBusHandler;
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_admin_list);
        initViews();
        // The subscriber is a separate object so that registration covers only
        // onMemberSelectEvent; onDestroy unregisters it.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request is cancelled only while it is still running, and the field is then cleared;
        // mHandler also checks isFinishing, so results that arrive late change nothing.
        if (mQueryCompanyAdminsRunnable != null && mQueryCompanyAdminsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mQueryCompanyAdminsRunnable);
        }
        mQueryCompanyAdminsRunnable = null;
        if (mRemoveCompanyAdminRunnable != null && mRemoveCompanyAdminRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRemoveCompanyAdminRunnable);
        }
        mRemoveCompanyAdminRunnable = null;
        if (mAddCompanyAdminsRunnable != null && mAddCompanyAdminsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddCompanyAdminsRunnable);
        }
        mAddCompanyAdminsRunnable = null;
        if(mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /**
     * Receives selections from the member picker on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent selectEvent) {
            // The picker posts the same event type for every caller; the source name set in
            // onClick keeps selections made for other screens from being added here.
            if(!TextUtils.equals(selectEvent.getSelectFrom(), CompanyAdminListActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> list = selectEvent.getList();
            handleSelectedStaffBeans(list);
        }
    }

    /**
     * Reduces the picked staff to those not already admins and sends one add request for them.
     * Example: with admins A and B, picking B and C gives jids [C] and mAddedStaffBeans [C];
     * picking only A and B returns without sending a request.
     */
    private void handleSelectedStaffBeans(ArrayList<SmallStaffBean> list) {
        if(list == null || list.isEmpty()) {
            return;
        }
        mAddedStaffBeans = new ArrayList<>();
        // The map is used as a set of existing jids, giving constant-time lookups.
        HashMap<String, Boolean> existingJids = new HashMap<>();
        for(CompanyAdminEntity entity : mAdmins) {
            existingJids.put(entity.getSmallStaffBean().getJid(), true);
        }

        ArrayList<String> jids = new ArrayList<>();
        for(SmallStaffBean bean : list) {
            if(!existingJids.containsKey(bean.getJid())) {
                jids.add(bean.getJid());
                mAddedStaffBeans.add(bean);
            }
        }

        if(jids.isEmpty()) {
            return;
        }

        addAdmins(jids);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper; it
     * receives the result codes sent by the three runnables.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped.
            if(isFinishing()) {
                return;
            }

            // Every result, success or failure, closes the single progress dialog shown for the
            // request.
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // admin list queried
                case 486: {
                    if (msg.obj == null) {
                        return;
                    }
                    ArrayList<CompanyAdminEntity> list = (ArrayList<CompanyAdminEntity>) msg.obj;

                    // The queried list replaces the current contents entirely and is then sorted
                    // with CompanyAdminComparator.
                    mAdmins.clear();
                    if(list != null) {
                        mAdmins.addAll(list);
                        CompanyAdminComparator comparator = new CompanyAdminComparator();
                        Collections.sort(mAdmins, comparator);
                    }

                    mAdminsAdapter.notifyDataSetChanged();
                    break;
                }

                // admin removed
                case 492: {
                    if (msg.obj == null) {
                        return;
                    }

                    // Removes only the first entry with the removed jid, then stops scanning.
                    String jid = (String)msg.obj;
                    Iterator<CompanyAdminEntity> iterator = mAdmins.iterator();
                    while (iterator.hasNext()) {
                        CompanyAdminEntity next = iterator.next();
                        if (TextUtils.equals(jid, next.getSmallStaffBean().getJid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    mAdminsAdapter.notifyDataSetChanged();
                    break;
                }

                // removing admin failed
                case 493:
                    Toast.makeText(CompanyAdminListActivity.this, R.string.delete_company_admin_fail, Toast.LENGTH_SHORT).show();
                    break;

                // admins added
                case 494: {
                    // Entries are built locally from the staff sent in the request instead of
                    // querying again; they get user type 1, so the adapter shows them with the
                    // trash icon.
                    if(mAddedStaffBeans == null) {
                        return;
                    }

                    for(SmallStaffBean staffBean : mAddedStaffBeans) {
                        CompanyAdminEntity entity = new CompanyAdminEntity();
                        entity.setSmallStaffBean(staffBean);
                        entity.setUserType(1);
                        mAdmins.add(entity);
                    }

                    mAddedStaffBeans.clear();
                    CompanyAdminComparator comparator = new CompanyAdminComparator();
                    Collections.sort(mAdmins, comparator);
                    mAdminsAdapter.notifyDataSetChanged();
                    break;
                }

                // adding admins failed
                case 495:
                    Toast.makeText(CompanyAdminListActivity.this, R.string.add_admin_fail, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Puts entries of user type 2 or 5 first, then orders by the staff compare key. Example: a
     * type-5 entry keyed "Z" sorts before a type-1 entry keyed "A"; two type-1 entries keyed "B"
     * and "A" sort as A, then B.
     */
    public class CompanyAdminComparator implements Comparator<CompanyAdminEntity> {
        @Override
        public int compare(CompanyAdminEntity lhs, CompanyAdminEntity rhs) {
            if(lhs == rhs) {
                return 0;
            }

            SmallStaffBean lhsBean = lhs.getSmallStaffBean();
            SmallStaffBean rhsBean = rhs.getSmallStaffBean();

            // The inner branches run only when exactly one side is type 2 or 5; when both or
            // neither are, the compare keys decide the order.
            if((lhs.getUserType() == 2 || lhs.getUserType() == 5) != (rhs.getUserType() == 2 || rhs.getUserType() == 5)) {
                if(lhs.getUserType() == 2 || lhs.getUserType() == 5) {
                    return -1;
                }

                if(rhs.getUserType() == 2 || rhs.getUserType() == 5) {
                    return 1;
                }
            }

            return lhsBean.getCompareKey().compareTo(rhsBean.getCompareKey());
        }
    }

    /**
     * A query that is already running is not started again.
     */
    private void queryCompanyAdmins() {
        if (mQueryCompanyAdminsRunnable != null && mQueryCompanyAdminsRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mQueryCompanyAdminsRunnable = new QueryCompanyAdminsRunnable(mHandler);
        ThreadPoolManager.execute(mQueryCompanyAdminsRunnable);
    }

    /**
     * The call is ignored while an add request is still running.
     */
    public void addAdmins(ArrayList<String> newAdmins) {
        if (mAddCompanyAdminsRunnable != null && mAddCompanyAdminsRunnable.isExisting()) {
            return;
        }

        showProgressDialog();
        mAddCompanyAdminsRunnable = new AddCompanyAdminsRunnable(mHandler, newAdmins);
        ThreadPoolManager.execute(mAddCompanyAdminsRunnable);
    }

    public void initViews() {
        View backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.admin);
        mSideBar = (SideBar) findViewById(R.id.sideBar);

        View noAdminView = findViewById(R.id.no_admin_layout);

        mAdminListView = (ListView) findViewById(R.id.admin_list);
        mAdminListView.setEmptyView(noAdminView);

        mAddAdmin = (TextView) findViewById(R.id.add_admin);
        mAddAdmin.setOnClickListener(this);

        // The query result reaches mHandler only as a later main-thread message, so the adapter
        // set just below already exists when the result arrives.
        queryCompanyAdmins();
        mAdminsAdapter = new CompanyAdminListAdapter(this, mAdmins, this);
        mAdminListView.setAdapter(mAdminsAdapter);
        mSideBar.setListView(mAdminListView);

        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mDialogText.setVisibility(View.INVISIBLE);
        mSideBar.setTextView(mDialogText);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_admin) {
            Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder().setMemberSelectType(3)
                    .setOrgMode(3)
                    .setShowMemberSelectBar(true)
                    .setTitle(getResources().getString(R.string.add_administrator)).create());
            // The source name has to be set before the picker starts, because EventBusHandler
            // ignores events whose source differs.
            MemberSelectEventManager.getInstance().setSelectFrom(CompanyAdminListActivity.class.getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * Called from the adapter's trash icon. Empty jids and taps made while a removal is running
     * are ignored, and the request starts only after the user confirms.
     */
    @Override
    public void removeAdmin(String jid) {
        if(TextUtils.isEmpty(jid)) {
            return;
        }

        if (mRemoveCompanyAdminRunnable != null && mRemoveCompanyAdminRunnable.isExisting()) {
            return;
        }
        showConfirmDialog(jid);
    }

    private void showConfirmDialog(final String jid) {
        // Cancel only closes the dialog; OK shows progress and starts the removal, whose result
        // returns to mHandler as the removed or failed case. The dialog is not cancelable, so it
        // closes only through one of its buttons.
        CustomDialogFragment confirmDialog = new CustomDialogFragment.TwoButtonsBuilder(CompanyAdminListActivity.this)
                .setMessage(R.string.sure_delete_admin)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        mRemoveCompanyAdminRunnable = new RemoveCompanyAdminRunnable(mHandler, jid);
                        ThreadPoolManager.execute(mRemoveCompanyAdminRunnable);
                    }
                })
                .create();
        confirmDialog.setCancelable(false);
        confirmDialog.show(getFragmentManager(), null);
    }

    /**
     * Keeps at most one progress dialog. mHandler dismisses it and clears the field on every
     * result, so overlapping requests share one dialog, and the first result to arrive closes it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);

    }
}
