/*
 * Shows a shared calendar's colour, its name and two member lists, one for members who can view
 * and one for members who can edit, and saves changes to them. Loading and saving each run on a
 * pool thread through a runnable that reports back to mHandler with a message code. Adding members
 * opens a member picker activity looked up by class name. The picker's choice comes back as an
 * EventBus event, and mAddMember decides which list receives it. showProgress opens a progress
 * dialog before each request, and the handler dismisses it on any message.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.ShareCalendarAdapter;
import com.mivaro.calendar.businessunit.GetKalendarRunnable;
import com.mivaro.calendar.businessunit.SaveKalendarRunnable;
import com.mivaro.calendar.customview.CalendarProgressBarDialogFragment;
import com.mivaro.calendar.customview.LimitedVisibleItemsListView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetKalendarEntity;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.entity.BaseSelectParamsEntity;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 分享Kalendar
 */

public class ShareCalendarActivity extends CalendarBaseActivity implements View.OnClickListener {

    private static final String TAG = ShareCalendarActivity.class.getSimpleName();
    /**
     * -1 when the extra is missing, which triggers finish().
     */
    private int mKalendarId;
    private View mColorSignView;
    private TextView mCalendarNameTv;
    private ArrayList<KalendarEntity> mViewEntities = new ArrayList<>(); //可查看成员
    private ArrayList<KalendarEntity> mEditEntities = new ArrayList<>(); //可编辑成员
    private CalendarProgressBarDialogFragment mProgressDialog;
    private LimitedVisibleItemsListView mShareViewEmpList;
    private ShareCalendarAdapter mShareViewEmpAdapter;
    private LimitedVisibleItemsListView mShareEditEmpList;
    private ShareCalendarAdapter mShareEditEmpAdapter;
    /**
     * Set just before the picker opens: true sends the next selection to the viewer list, false
     * sends it to the editor list.
     */
    private boolean mAddMember = false;
    private EventBusHandler mEventBusHandler;
    /**
     * Calendar record from the last load; it stays null until a 135 message arrives and is passed
     * unchanged to the save request.
     */
    private KalendarEntity mEntity;
    /**
     * Copied onto every member row added through the picker.
     */
    private String mKalendarColor;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity. Code 135 carries a GetKalendarEntity to display. Codes 136 and 154 show a
     * toast and close the screen. Code 155 shows a toast and stays open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the finishing check, so the dialog is cleared even when the activity is
            // already closing.
            dissmissProgress();
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 135:
                    GetKalendarEntity kalendarEntity = (GetKalendarEntity) msg.obj;
                    mEntity = kalendarEntity.getKalendar();
                    // The lists are cleared and refilled in place because each adapter was built
                    // on these same list objects.
                    mViewEntities.clear();
                    if (kalendarEntity.getShareViewEmpList() != null) {
                        mViewEntities.addAll(kalendarEntity.getShareViewEmpList());
                    }
                    mShareViewEmpAdapter.notifyDataSetChanged();
                    mEditEntities.clear();
                    if (kalendarEntity.getShareEditEmpList() != null) {
                        mEditEntities.addAll(kalendarEntity.getShareEditEmpList());
                    }
                    mShareEditEmpAdapter.notifyDataSetChanged();
                    if (mEntity != null) {
                        mKalendarColor = mEntity.getKalendarColor();
                        if (!TextUtils.isEmpty(mKalendarColor)) {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse; the fallback gives the same blue used when no colour
                            // is set.
                            try {
                                mColorSignView.setBackgroundColor(Color.parseColor(mKalendarColor));
                            } catch (IllegalArgumentException e) {
                                LogX.e(TAG,"kalendarColor:"+mKalendarColor,e);
                                mColorSignView.setBackgroundColor(getResources().getColor(R.color.worm_blue));
                            }
                        } else {
                            mColorSignView.setBackgroundColor(getResources().getColor(R.color.worm_blue));
                        }
                        mCalendarNameTv.setText(mEntity.getCalendarName());
                    }
                    break;
                case 136:
                    Toast.makeText(ShareCalendarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 154:
                    Toast.makeText(ShareCalendarActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 155:
                    Toast.makeText(ShareCalendarActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kalendar_setting_detail);
        mKalendarId = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.KALENDAR_ID", -1);
        if (mKalendarId == -1) {
            finish();
        }
        initView();
        getKalendarDetailReq();
        mEventBusHandler = new EventBusHandler();
        // Registers a separate handler object rather than the activity; onDestroy unregisters it
        // so events stop reaching a destroyed screen.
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

    private void getKalendarDetailReq() {
        showProgress();
        // The result comes back through mHandler as a 135 or 136 message.
        ThreadPoolManager.execute(new GetKalendarRunnable(mHandler, mKalendarId));
    }

    private void initView() {
        mColorSignView = (View) findViewById(R.id.color_sign_view);
        mCalendarNameTv = (TextView) findViewById(R.id.calendar_name_text);
        mShareViewEmpList = (LimitedVisibleItemsListView) findViewById(R.id.viewable_member_list);
        mShareEditEmpList = (LimitedVisibleItemsListView) findViewById(R.id.modifiable_member_list);
        mShareViewEmpAdapter = new ShareCalendarAdapter(this, mViewEntities);
        mShareViewEmpAdapter.setDeleteListener(new ShareCalendarAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // Removes by position from the list the adapter shows; the change is only local
                // until save is pressed.
                mViewEntities.remove(position);
                mShareViewEmpAdapter.notifyDataSetChanged();
            }
        });
        mShareViewEmpList.setAdapter(mShareViewEmpAdapter);
        mShareEditEmpAdapter = new ShareCalendarAdapter(this, mEditEntities);
        mShareEditEmpAdapter.setDeleteListener(new ShareCalendarAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                mEditEntities.remove(position);
                mShareEditEmpAdapter.notifyDataSetChanged();
            }
        });
        mShareEditEmpList.setAdapter(mShareEditEmpAdapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.add_view_member_layout).setOnClickListener(this);
        findViewById(R.id.add_modify_member_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.save) {
            saveKalendarReq();
        }
        if (v.getId() == R.id.add_view_member_layout) {
            mAddMember = true;
            addOrModifyShareMember();
        }
        if (v.getId() == R.id.add_modify_member_layout) {
            mAddMember = false;
            addOrModifyShareMember();
        }
    }

    private void saveKalendarReq() {
        showProgress();
        // Sends the current record together with the edited lists; the handler's 154 or 155
        // message reports the outcome.
        ThreadPoolManager.execute(new SaveKalendarRunnable(mHandler, mEntity, mViewEntities, mEditEntities));
    }

    /**
     * Builds the picker's exclusion list from the user's own uid plus companyCode concatenated
     * with employeeId for every member of both lists, so people already shared are hidden
     * whichever list is being extended. Up to 500 people can be picked, and nothing starts
     * preselected. If the picker class cannot be loaded, the exception is caught and no screen
     * opens.
     */
    private void addOrModifyShareMember() {
        try {
            ArrayList<KalendarEntity> allEntities = new ArrayList<>();
            allEntities.addAll(mViewEntities);
            allEntities.addAll(mEditEntities);
            String openId = LoginAccountManager.getAccount().getUid();
            ArrayList<String> exceptJids = new ArrayList<>();
            exceptJids.add(openId);
            ArrayList<SmallStaffBean> selectedStaffs = new ArrayList<>();
            for (KalendarEntity data : allEntities) {
                exceptJids.add(data.getCompanyCode() + data.getEmployeeId());
            }
            Intent intent = new Intent(this, Class.forName("com.mivaro.snmessenger.memberselect.MemberSelectActivity"));
            BaseSelectParamsEntity paramsEntity = new BaseSelectParamsEntity
                    .Builder().setTitle(getString(R.string.choose_people_to_share))
                    .setMaxCount(500)
                    .setExceptJids(exceptJids)
                    .setSelectedStaffs(selectedStaffs).create();
            // Tags the selection with this class's name; onMemberSelectEvent ignores events whose
            // origin differs.
            MemberSelectEventManager.getInstance().setSelectFrom(ShareCalendarActivity.class.getSimpleName());
            intent.putExtra(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, paramsEntity);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A private constructor plus the subscribe method keeps event delivery on this object, which
     * is created only in onCreate.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            if (!TextUtils.equals(event.getSelectFrom(), ShareCalendarActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> list = event.getList();
            // Each picked person becomes a new row with display name, employee code, company code
            // and the calendar colour. The same rows go to the viewer list when mAddMember is true
            // and to the editor list otherwise. A null list only refreshes the adapter.
            if (mAddMember) {
                if (list != null) {
                    for (SmallStaffBean staff : list) {
                        KalendarEntity kalendarEntity = new KalendarEntity();
                        kalendarEntity.setEmployeeName(staff.getDisplayName());
                        kalendarEntity.setEmployeeId(staff.getEmployeeCode());
                        kalendarEntity.setCompanyCode(staff.getCompanyCode());
                        kalendarEntity.setKalendarColor(mKalendarColor);
                        mViewEntities.add(kalendarEntity);
                    }
                }
                mShareViewEmpAdapter.notifyDataSetChanged();
            } else {
                if (list != null) {
                    for (SmallStaffBean staff : list) {
                        KalendarEntity kalendarEntity = new KalendarEntity();
                        kalendarEntity.setEmployeeName(staff.getDisplayName());
                        kalendarEntity.setEmployeeId(staff.getEmployeeCode());
                        kalendarEntity.setCompanyCode(staff.getCompanyCode());
                        kalendarEntity.setKalendarColor(mKalendarColor);
                        mEditEntities.add(kalendarEntity);
                    }
                }
                mShareEditEmpAdapter.notifyDataSetChanged();
            }
        }
    }

    // 显示进度条
    private void showProgress() {
        // At most one dialog is kept; dissmissProgress clears the reference so the next request
        // can show a new one.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = new CalendarProgressBarDialogFragment();
        mProgressDialog.show(getFragmentManager(), null);
    }

    // 隐藏进度条
    private void dissmissProgress() {
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }
}
