/*
 * Creates a new organization under a chosen parent. The parent starts as the organization passed
 * in the intent; tapping the parent row opens the member selector, whose pick comes back as an
 * EventBus event and replaces it. Saving trims and checks the name, then runs AddOrgRunnable on
 * the thread pool. The runnable reports back through mHandler, which closes the progress dialog
 * and the screen. onDestroy cancels a pending runnable and unregisters the event subscriber.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddOrgRunnable;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加组织架构
 */
public class AddOrganizationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddOrganizationActivity.class.getSimpleName();

    /**
     * Organization from the intent; never reassigned, so the selector always opens at it and the
     * initial parent name comes from it.
     */
    private UserOrganizeEntity mOrgEntity;

    private EditText mOrgNameEdit;
    private LinearLayout mParentOrgLayout;
    private TextView mParentOrgNameTV;


    private ProgressBarDialogFragment mProgressDialog;


    /**
     * Parent the new organization is created under; starts as the same object as mOrgEntity and is
     * replaced by each selector result.
     */
    private UserOrganizeEntity mSelectedOrgEntity;

    /**
     * At most one add runs at a time: addOrg returns early while this one is still running.
     */
    private AddOrgRunnable mAddOrgRunnable;

    private EventBusHandler mEventBusHandler;

    /**
     * Built with no Looper argument during activity construction, so it is bound to the main
     * thread and handles the runnable's results there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the screen started closing are dropped.
            if (isFinishing())
                return;

            // The dialog is closed for any message, before the outcome is checked.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // 496: add succeeded, 497: add failed
            switch (msg.what) {
                case 496:
                    finish();
                    break;
                case 497:
                    Toast.makeText(AddOrganizationActivity.this, R.string.add_org_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * The progress dialog is non-cancelable and shown before queuing, which together with the
     * running check blocks a second save until a result arrives.
     */
    private void addOrg(String orgName, String parentOrgId) {
        if (null != mAddOrgRunnable && mAddOrgRunnable.isExisting())
            return;
        showProgressDialog();
        mAddOrgRunnable = new AddOrgRunnable(mHandler, orgName, parentOrgId);
        ThreadPoolManager.execute(mAddOrgRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_organization);

        // The intent must carry this entity, because initView reads its name straight away.
        mSelectedOrgEntity = mOrgEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY);

        initView();

        // The handler instance is kept so onDestroy can unregister the same object.
        mEventBusHandler = new EventBusHandler();
        //监听成员选择结果
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Asks the pool to cancel an add that is still running.
        if (null != mAddOrgRunnable && mAddOrgRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddOrgRunnable);
        }
        mAddOrgRunnable = null;

        if(null != mEventBusHandler){
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.add_subdivisions);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.title_operate_text).setOnClickListener(this);

        mOrgNameEdit = findViewById(R.id.org_name_edit);
        mOrgNameEdit.addTextChangedListener(new LimitLengthTextWatcher(mOrgNameEdit, 50));

        mParentOrgLayout = findViewById(R.id.parent_org_layout);
        mParentOrgNameTV = findViewById(R.id.parent_org_name);

        mParentOrgLayout.setOnClickListener(this);

        mParentOrgNameTV.setText(mOrgEntity.getOrgName());

    }


    private void showProgressDialog() {
        // A dialog already showing is reused, so repeated calls do not stack dialogs.
        if (null != mProgressDialog) return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
                // 所属部门
            case R.id.parent_org_layout:
                Intent intent = MemberSelectIntentFactory.create(this,
                        new SelectParamsEntity.Builder().setMemberSelectType(3)
                                .setOrgMode(1)
                                .setShowMemberSelectBar(false)
                                .setCurrentOrgEntity(mOrgEntity)
                                .setLocateType("ORG")
                                .create());
                // Tags the coming selection with this class name; the subscriber ignores
                // selections with any other tag.
                MemberSelectEventManager.getInstance().setSelectFrom(AddOrganizationActivity.class.getSimpleName());
                startActivity(intent);
                break;

            case R.id.title_operate_text:
                // Trimming makes a name of only spaces count as empty, e.g. "   " shows the toast
                // and nothing is sent.
                String orgName = mOrgNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(orgName)) {
                    Toast.makeText(this, R.string.org_name_cannot_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                addOrg(orgName, mSelectedOrgEntity.getId());
                break;
            default:
                break;
        }
    }


    @SuppressWarnings("unused")
    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * Delivered on the main thread, so the text view can be updated directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // 不是同一页
            if (!TextUtils.equals(event.getSelectFrom(), AddOrganizationActivity.class.getSimpleName())) {
                return;
            }
            // Only the selected parent changes; mOrgEntity stays, so reopening the selector starts
            // from the original organization.
            mSelectedOrgEntity = event.getOrganizeEntity();
            mParentOrgNameTV.setText(mSelectedOrgEntity.getOrgName());
        }
    }
}
