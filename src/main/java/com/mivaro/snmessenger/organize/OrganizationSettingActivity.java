/*
 * Lets the user rename a department, move it under a different parent, or delete it. onCreate
 * reads the department entity and a root flag from the launching intent, fills the form, and
 * registers an inner EventBus subscriber. Saving and deleting each build a runnable that is handed
 * mHandler and queued on the thread pool, behind one shared non-cancelable progress dialog;
 * mHandler dismisses that dialog and then finishes the screen or shows a failure toast. Choosing a
 * parent opens a selection screen tagged with this class's simple name, and the matching
 * SelectEvent stores the pick in mSelectedOrgEntity, which replaces the original parent id on the
 * next save.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RemoveOrgRunnable;
import com.mivaro.snmessenger.businessunit.UpdateOrgRunnable;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OrganizationSettingActivity.class.getSimpleName();

    /**
     * Department being edited, taken from the intent; its id is cached in mOrgId and its parent id
     * is the default parent on save.
     */
    private UserOrganizeEntity mOrgEntity;
    /**
     * When true, tapping the parent row only shows a toast and the parent cannot be changed.
     */
    private boolean mIsRoot = false;

    private EditText mOrgNameEdit;

    private View mParentOrgLayout;
    private TextView mParentOrgNameTV;

    private TextView mRemoveOrg;

    private String mOrgId;
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Stays null until a parent is picked through the EventBus handler; while null, saving sends
     * the original parent id.
     */
    private UserOrganizeEntity mSelectedOrgEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_setting);

        Intent intent = getIntent();
        mIsRoot = intent.getBooleanExtra(EventUtils.EXTRA_CURRENT_ORG_IS_ROOT, false);
        // The entity is dereferenced on the next line, so the intent must carry it or getId()
        // throws a NullPointerException.
        mOrgEntity = (UserOrganizeEntity) intent.getParcelableExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY);
        mOrgId = mOrgEntity.getId();

        initView();

        // A separate handler object is registered rather than the activity itself; onDestroy
        // unregisters this same instance.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a save or delete that is still running so it does not outlive the screen; both
        // references are cleared either way, which also lets the guards in updateOrg and removeOrg
        // start fresh.
        if (mUpdateOrgRunnable != null && mUpdateOrgRunnable.isExisting()) {
            ThreadPoolManager.cancel(mUpdateOrgRunnable);
        }
        mUpdateOrgRunnable = null;

        if (mRemoveOrgRunnable != null && mRemoveOrgRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRemoveOrgRunnable);
        }
        mRemoveOrgRunnable = null;

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.departmental_settings);
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.title_operate_text).setOnClickListener(this);

        mOrgNameEdit = (EditText) findViewById(R.id.org_name);
        // The name field is kept within the watcher's limit of 50 while the user types.
        mOrgNameEdit.addTextChangedListener(new LimitLengthTextWatcher(mOrgNameEdit, 50));

        mParentOrgLayout = findViewById(R.id.parent_org_layout);
        mParentOrgLayout.setOnClickListener(this);
        mParentOrgNameTV = (TextView) findViewById(R.id.parent_org_name);

        mRemoveOrg = (TextView) findViewById(R.id.remove_org);
        mRemoveOrg.setOnClickListener(this);

        // The form starts with the current name and parent name; the parent text is overwritten
        // when a new parent is selected.
        mOrgNameEdit.setText(mOrgEntity.getOrgName());
        mParentOrgNameTV.setText(mOrgEntity.getParentName());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_operate_text:
                // Trimmed before checking, so a name of only spaces becomes empty and is rejected
                // with a toast.
                String orgName = mOrgNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(orgName)) {
                    Toast.makeText(this, R.string.org_name_cannot_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no new parent chosen, the existing parent id is resent so only the name
                // changes.
                if (mSelectedOrgEntity == null) {
                    updateOrg(mOrgId, orgName, mOrgEntity.getParentId());
                } else {
                    updateOrg(mOrgId, orgName, mSelectedOrgEntity.getId());
                }
                break;


            case R.id.back:
                finish();
                break;

            case R.id.parent_org_layout:
                // A root department has no parent to change, so the picker is never opened for it.
                if (mIsRoot) {
                    Toast.makeText(this, R.string.current_department_is_superior_can_not_operate, Toast.LENGTH_SHORT).show();
                    break;
                }

                Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder()
                        .setMemberSelectType(3)
                        .setOrgMode(1)
                        .setShowMemberSelectBar(false)
                        .setTitle(getResources().getString(R.string.select_superior_departments))
                        .setCurrentOrgEntity(mOrgEntity)
                        .setLocateType("ORG")
                        .create());
                // The tag must be set before the picker starts: onMemberSelectEvent drops any
                // SelectEvent whose source differs from this class's simple name.
                MemberSelectEventManager.getInstance().setSelectFrom(OrganizationSettingActivity.class.getSimpleName());
                startActivity(intent);
                break;

            case R.id.remove_org:
                // Deletion needs confirmation; the negative button has no listener, and only the
                // positive button calls removeOrg.
                new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.sure_delete_department)
                        .setMessage(R.string.remove_org_notify)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeOrg(mOrgId);
                            }
                        }).create().show(getFragmentManager(), null);
                break;

            default:
                break;
        }
    }

    /**
     * Repeated taps are ignored while the previous delete task still reports itself as existing.
     */
    private void removeOrg(String id) {
        if (mRemoveOrgRunnable != null && mRemoveOrgRunnable.isExisting()) {
            return;
        }

        showProgressDialog();
        mRemoveOrgRunnable = new RemoveOrgRunnable(mHandler, id);
        ThreadPoolManager.execute(mRemoveOrgRunnable);
    }

    /**
     * One dialog is shared by save and delete; it is not cancelable, so it stays until mHandler
     * dismisses it and resets the field to null.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(this.getFragmentManager(), null);
    }

    private RemoveOrgRunnable mRemoveOrgRunnable;
    private UpdateOrgRunnable mUpdateOrgRunnable;
    /**
     * Created on the main thread with the activity, so replies arrive on the UI thread. Once the
     * activity is finishing, messages are ignored; otherwise the progress dialog is dismissed
     * first and then the message code is acted on.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // Codes 488 and 498 close the screen; 489 shows the delete-failure toast and 499
                // the update-failure toast, leaving the form open for another try.
                case 488:
                    finish();
                    break;

                case 489:
                    Toast.makeText(OrganizationSettingActivity.this, R.string.remove_org_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 498:
                    finish();
                    break;
                case 499:
                    Toast.makeText(OrganizationSettingActivity.this, R.string.update_org_fail, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives selection results from the parent picker; the private constructor leaves only the
     * activity able to create it.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * MAIN thread mode is needed because the handler writes to a TextView.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = OrganizationSettingActivity.class.getSimpleName();
            // Selections started from other screens carry a different source tag and are ignored
            // here.
            if (!TextUtils.equals(event.getSelectFrom(), selectFrom)) {
                return;
            }

            // Only the label and the stored entity change; nothing is sent until the user saves,
            // which then uses this entity's id as the parent.
            mSelectedOrgEntity = event.getOrganizeEntity();
            mParentOrgNameTV.setText(mSelectedOrgEntity.getOrgName());
        }
    }

    private EventBusHandler mEventBusHandler;

    /**
     * Same guard as removeOrg: a save still in progress blocks a second one. The parentId passed
     * in is either the original parent or the newly selected one.
     */
    private void updateOrg(String orgId, String orgName, String parentId) {
        if (mUpdateOrgRunnable != null && mUpdateOrgRunnable.isExisting()) {
            return;
        }

        showProgressDialog();
        mUpdateOrgRunnable = new UpdateOrgRunnable(mHandler, orgId, orgName, parentId);
        ThreadPoolManager.execute(mUpdateOrgRunnable);
    }
}
