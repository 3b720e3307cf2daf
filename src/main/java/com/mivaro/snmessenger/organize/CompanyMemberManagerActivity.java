/*
 * Screen for adding a member to an organization, or for editing and deleting an existing one,
 * chosen by whether an employee entity arrives in the launch intent. In edit mode the full staff
 * record is fetched on a worker thread and posted back to InnerHandler, which fills the form
 * through refreshData. Add, update and remove also run as thread-pool runnables, and their result
 * codes come back through the same handler. Department and leader pickers answer through EventBus
 * to EventBusHandler, while the contact and gender pickers answer through onActivityResult.
 * getMemberStaff combines the form with the picked department and leader into the StaffBean sent
 * to the server.
 */
package com.mivaro.snmessenger.organize;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.RemoveOrgMemberEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddOrgMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.RemoveOrgMemberRunnable;
import com.mivaro.snmessenger.businessunit.UpdateOrgMemberRunnable;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyMemberManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CompanyMemberManagerActivity.class.getSimpleName();

    /**
     * Maximum lengths that LimitLengthTextWatcher enforces on the matching fields; the phone field
     * gets no limit here.
     */
    private static final int MEMBER_NAME_LIMIT_LENGTH = 50;
    private static final int MEMBER_EMPLOYEE_CODE_LIMIT_LENGTH = 20;
    private static final int MEMBER_DUTY_LIMIT_LENGTH = 50;
    private static final int MEMBER_EMAIL_LIMIT_LENGTH = 50;

    private EventBusHandler mEventBusHandler;

    private EditText mName;
    private EditText mPhoneNumber;
    private EditText mEmployeeCode;
    private EditText mDuty;
    private EditText mEmail;
    private TextView mDepartment;
    private TextView mGenderText;
    private TextView mLeader;
    private Button mDelete;

    private Button mSave;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Sex code sent with the member. refreshData treats 1 as male, and the gender picker returns 1
     * or 2, or 0 when it was opened without a value and closed without a tap.
     */
    private int mGender;

    /**
     * Set only by the save-and-continue button. After a successful add it makes the handler clear
     * the form instead of finishing, and both add outcomes leave it false.
     */
    private boolean mIsNeedContinueAdd = false;

    /**
     * mOrganizeEntity is the organization passed in at launch and is used for display.
     * mSelectedOrgEntity starts equal to it and is replaced by a department pick, and its id is
     * what add and update send.
     */
    private UserOrganizeEntity mOrganizeEntity;
    private UserOrganizeEntity mSelectedOrgEntity;
    private UserEmployeeEntity mEmployeeEntity;

    /**
     * mEmpStaff holds the loaded record of the member being edited and stays null in add mode.
     * mLeaderStaff is the leader picked in this session and stays null until a pick arrives.
     */
    private StaffBean mEmpStaff;
    private SmallStaffBean mLeaderStaff;

    /**
     * Receives results from the background runnables. It is created with the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the screen has started finishing are dropped, so no toast
            // or dialog work happens on a closing activity.
            if (isFinishing()) {
                return;
            }
            // Every result closes the progress dialog first, including unrecognised codes, so the
            // spinner never outlives a reply.
            dismissProgressDialog();
            switch (msg.what) {
                // Result of the full-record lookup started in onCreate; either branch ends in
                // refreshData filling the form.
                case 114:
                    //优先使用查询得到的详细数据，否则使用传入的员工数据
                    if (msg.obj != null) {
                        mEmpStaff = (StaffBean)msg.obj;
                    } else if (mEmployeeEntity != null) {
                        mEmpStaff = mEmployeeEntity.getStaffBean();
                    }

                    refreshData();
                    break;

                // Removal succeeded, so the screen closes.
                case 490:
                    Toast.makeText(CompanyMemberManagerActivity.this,R.string.delete_successfully,Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                // Removal failed. A result entity whose code is 1 gets the
                // cannot-delete-main-admin message, while a null entity or any other code gets the
                // generic failure toast.
                case 491:
                    RemoveOrgMemberEntity removeOrgMemberEntity = (RemoveOrgMemberEntity) msg.obj;
                    if (removeOrgMemberEntity != null && removeOrgMemberEntity.getCode() == 1) {
                        Toast.makeText(CompanyMemberManagerActivity.this, R.string.cannot_delete_main_admin, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CompanyMemberManagerActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Add succeeded. After save-and-continue the form is cleared for the next member
                // and the flag reset; after the Done button the screen closes.
                case 502:
                    Toast.makeText(CompanyMemberManagerActivity.this,R.string.add_member_success,Toast.LENGTH_SHORT).show();
                    if (mIsNeedContinueAdd) {
                        resetUi();
                        mIsNeedContinueAdd = false;
                    } else {
                        finish();
                    }
                    break;

                // Add failed. A non-null payload is shown verbatim as the error text via
                // String.valueOf, otherwise a generic message appears. The flag is cleared so that
                // a later successful Done closes the screen.
                case 503:
                    Object addObject = msg.obj;
                    if (addObject != null) {
                        Toast.makeText(CompanyMemberManagerActivity.this,String.valueOf(addObject),Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CompanyMemberManagerActivity.this,R.string.add_member_fail,Toast.LENGTH_SHORT).show();
                    }
                    mIsNeedContinueAdd = false;
                    break;

                // A successful update closes the screen; the failure case below keeps it open with
                // the form intact.
                case 500:
                    Toast.makeText(CompanyMemberManagerActivity.this,R.string.update_member_success,Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case 501:
                    Toast.makeText(CompanyMemberManagerActivity.this,R.string.update_member_fail,Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }

    private Handler mHandler = new InnerHandler();

    /**
     * Intent extras must be read before initViews, because initViews picks the add or edit layout
     * from mEmployeeEntity, and the views must exist before refreshData writes to them. In edit
     * mode the form stays empty behind a progress dialog until the handler's lookup result
     * arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_member);
        Intent intent = getIntent();
        mEmployeeEntity = intent.getParcelableExtra(EventUtils.EXTRA_ORG_EMP_ENTITY);
        mOrganizeEntity = intent.getParcelableExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY);
        // Until a department is picked, add and update target the organization the screen was
        // opened from.
        mSelectedOrgEntity = mOrganizeEntity;
        initViews();
        if (mEmployeeEntity != null) {
            String jid = mEmployeeEntity.getStaffBean().getJid();

            showProgressDialog(R.string.loading_wait_dialog);
            ThreadPoolManager.execute(new GetFullVCardRunnable(mHandler,jid));
        } else {
            refreshData();
        }
        // EventBus registers the inner handler object, not the activity; onDestroy unregisters the
        // same object.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /**
     * Wires click listeners and length limits, then switches between two modes. Add mode enables
     * the leader picker and save-and-continue; edit mode shows delete. In edit mode the leader row
     * gets no listener, so the leader cannot be changed there.
     */
    private void initViews(){
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title_text);

        TextView save = findViewById(R.id.title_operate_text);
        save.setText(R.string.done);
        save.setOnClickListener(this);
        findViewById(R.id.contact_select_layout).setOnClickListener(this);
        mName = findViewById(R.id.name);
        mName.addTextChangedListener(new LimitLengthTextWatcher(mName,MEMBER_NAME_LIMIT_LENGTH));
        mPhoneNumber = findViewById(R.id.phone_number);
        mEmployeeCode = findViewById(R.id.employee_code);
        mEmployeeCode.addTextChangedListener(new LimitLengthTextWatcher(mEmployeeCode,MEMBER_EMPLOYEE_CODE_LIMIT_LENGTH));

        mDuty = findViewById(R.id.duty);
        mDuty.addTextChangedListener(new LimitLengthTextWatcher(mDuty,MEMBER_DUTY_LIMIT_LENGTH));

        mEmail = findViewById(R.id.email);
        mEmail.addTextChangedListener(new LimitLengthTextWatcher(mEmail,MEMBER_EMAIL_LIMIT_LENGTH));

        findViewById(R.id.department_layout).setOnClickListener(this);
        mDepartment = findViewById(R.id.department);

        findViewById(R.id.gender_layout).setOnClickListener(this);
        mGenderText = findViewById(R.id.gender);

        mLeader = findViewById(R.id.leader);

        mSave = findViewById(R.id.save_and_continue);
        mDelete = findViewById(R.id.delete);
        if (mEmployeeEntity == null) {
            findViewById(R.id.leader_layout).setOnClickListener(this);
            title.setText(R.string.add_member);
            mSave.setVisibility(View.VISIBLE);
            mSave.setOnClickListener(this);
        } else {
            title.setText(R.string.edit_member);
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(this);
        }
    }

    /**
     * Fills the form from mEmpStaff. In add mode only the department label is set, from the launch
     * organization.
     */
    private void refreshData() {

        if (mEmpStaff == null) {
            mDepartment.setText(mOrganizeEntity.getOrgName());
        } else {
            mName.setText(mEmpStaff.getName());
            mPhoneNumber.setText(mEmpStaff.getBusinessTelephone());
            mEmployeeCode.setText(mEmpStaff.getEmployeeCode());
            // The employee code becomes read-only once a member is loaded; the other text fields
            // stay editable.
            mEmployeeCode.setEnabled(false);
            mDuty.setText(mEmpStaff.getJob());
            mEmail.setText(mEmpStaff.getEmail());
            mDepartment.setText(mOrganizeEntity.getOrgName());
            mGender = mEmpStaff.getSex();
            // Any sex value other than 1, including 0, shows the female label here.
            mGenderText.setText(mEmpStaff.getSex() == 1 ? R.string.male : R.string.female);
            // Sets the label only. mLeaderStaff stays null, so getMemberStaff falls back to the
            // entity's leader values unless a new leader is picked.
            setLeader(mEmpStaff.getLeaderName(), mEmpStaff.getLeaderId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.contact_select_layout:
                // The system contact picker opens only after READ_CONTACTS is granted; a denial is
                // only logged. Request code 1037 must match the case in onActivityResult.
                requestPermissionsIfNecessary(new String[]{ Manifest.permission.READ_CONTACTS },
                        new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                Intent contactsIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(contactsIntent,1037);
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG,"permission denied");
                            }
                        });

                break;
            case R.id.department_layout:
                // The department choice comes back as an EventBus event, not as an activity
                // result.
                Intent selectDeIntent = MemberSelectIntentFactory.create(this,
                        new SelectParamsEntity.Builder()
                                .setMemberSelectType(3)
                                .setOrgMode(1)
                                .setShowMemberSelectBar(false)
                                .setTitle(getResources().getString(R.string.select_superior_departments))
                                .setCurrentOrgEntity(mOrganizeEntity)
                                .setLocateType("ORG")
                                .create());
                // Tags the pick with this class's simple name; EventBusHandler ignores any event
                // whose selectFrom differs.
                MemberSelectEventManager.getInstance().setSelectFrom(CompanyMemberManagerActivity.class.getSimpleName());
                startActivity(selectDeIntent);
                break;
            case R.id.save_and_continue:
                // Validation runs before the flag is set, so a rejected form leaves the flag
                // false.
                if (!checkParams()) return;
                mIsNeedContinueAdd = true;
                addOrgMember();
                break;
            case R.id.leader_layout:
                // The leader pick uses the same tag and event type as the department pick; the
                // handler tells them apart by whether the event carries an organization.
                Intent selectIntent = MemberSelectIntentFactory.create(this,
                        new SelectParamsEntity.Builder()
                                .setMemberSelectType(3)
                                .setOrgMode(2)
                                .setShowMemberSelectBar(false)
                                .setTitle(getResources().getString(R.string.select_department_leader))
                                .create());
                MemberSelectEventManager.getInstance().setSelectFrom(CompanyMemberManagerActivity.class.getSimpleName());
                startActivity(selectIntent);
                break;
            case R.id.gender_layout:
                Intent intent = new Intent(CompanyMemberManagerActivity.this, EditGenderActivity.class);
                // The current sex is passed only once a record is loaded. Otherwise the picker
                // starts with nothing selected and returns 0 unless a row is tapped.
                if (mEmpStaff != null) {
                    intent.putExtra(EventUtils.EXTRA_ORG_EMP_SEX, mEmpStaff.getSex());
                }
                // Request code 1036 must match the gender case in onActivityResult.
                startActivityForResult(intent, 1036);
                break;
            case R.id.title_operate_text:
                // Done updates in edit mode and adds in add mode. With the flag false, a
                // successful add closes the screen.
                if (!checkParams()) return;
                if (mEmployeeEntity != null) {
                    updateOrgMember();
                } else {
                    addOrgMember();
                }
                break;
            case R.id.delete:
                removeOrgMember();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a fresh form snapshot with the selected department's id; the reply arrives in the
     * handler as the update success or failure case.
     */
    private void updateOrgMember(){
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new UpdateOrgMemberRunnable(mHandler,getMemberStaff(),mSelectedOrgEntity.getId()));

    }

    private void addOrgMember(){
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new AddOrgMemberRunnable(mHandler,getMemberStaff(),mSelectedOrgEntity.getId()));
    }

    /**
     * Deletion runs only from the confirmation dialog's positive button; cancel has no listener
     * and just dismisses. The removal is keyed by the employee code of the entity passed in at
     * launch, not by the form field.
     */
    private void removeOrgMember(){
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.confirm_to_delete_employees)
                .setMessage(R.string.delete_employees_auto_logout_group)
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.please_wait);
                        ThreadPoolManager.execute(new RemoveOrgMemberRunnable(mHandler,mEmployeeEntity.getStaffBean().getEmployeeCode()));
                    }
                }).create().show(getFragmentManager(),null);
    }

    /**
     * Clears the text fields for the next entry. mGender, mLeaderStaff and mSelectedOrgEntity keep
     * their values, so the next member added reuses the last gender, leader and department unless
     * they are picked again, even though the department label is blank.
     */
    private void resetUi() {
        mName.setText(null);
        mPhoneNumber.setText(null);
        mEmployeeCode.setText(null);
        mDuty.setText(null);
        mEmail.setText(null);
        mDepartment.setText(null);
        mLeader.setText(null);
    }

    /**
     * Text is copied untrimmed, although checkParams trims while validating. The department field
     * carries the visible label text, while the organization id travels separately to the
     * runnable.
     */
    private StaffBean getMemberStaff() {
        StaffBean staffBean = new StaffBean();
        staffBean.setName(mName.getText().toString());
        staffBean.setBusinessTelephone(mPhoneNumber.getText().toString());
        staffBean.setEmployeeCode(mEmployeeCode.getText().toString());
        staffBean.setJob(mDuty.getText().toString());
        staffBean.setEmail(mEmail.getText().toString());
        staffBean.setDepartment(mDepartment.getText().toString());
        staffBean.setSex(mGender);

        // Each leader value prefers the leader picked in this session and, independently, falls
        // back to the loaded entity's leader in edit mode; in add mode without a pick both stay
        // null. Example: in edit mode, a picked leader with a jid but an empty employee code gives
        // the picked jid and the entity's old leader id.
        String leaderJid = null;
        String employeeCode = null;
        if (mLeaderStaff != null) {
            leaderJid = mLeaderStaff.getJid();
            employeeCode = mLeaderStaff.getEmployeeCode();
        }

        if (TextUtils.isEmpty(leaderJid)) {
            if (mEmployeeEntity != null) {
                leaderJid = mEmployeeEntity.getStaffBean().getLeaderJid();
            }
        }

        if (TextUtils.isEmpty(employeeCode)) {
            if (mEmployeeEntity != null) {
                employeeCode = mEmployeeEntity.getStaffBean().getLeaderId();
            }
        }

        staffBean.setLeaderId(employeeCode);
        staffBean.setLeaderJid(leaderJid);

        return staffBean;
    }

    /**
     * Checks run in the order name, phone, employee code, email. The first failure shows its toast
     * and returns false, so only one message appears. Email is optional and checked only when
     * non-blank, and the phone is only checked for being non-empty.
     */
    private boolean checkParams(){
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this,R.string.member_name_null_tip,Toast.LENGTH_SHORT).show();
            return false;
        }
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this,R.string.member_phone_null_tip,Toast.LENGTH_SHORT).show();
            return false;
        }
        String employeeCode = mEmployeeCode.getText().toString().trim();
        if (TextUtils.isEmpty(employeeCode)) {
            Toast.makeText(this,R.string.employee_code_null_tip,Toast.LENGTH_SHORT).show();
            return false;
        } else if (!LogicUtils.isEmployeeCodeLegal(employeeCode)){
            Toast.makeText(this,R.string.incorrect_work_number_enter_correct_characters,Toast.LENGTH_LONG).show();
            return false;
        }
        String email = mEmail.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            if (!LogicUtils.isEmailLegal(email)) {
                Toast.makeText(this, R.string.member_email_not_legal, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or a cancelled picker leaves the form untouched.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Looks up the picked contact's display name and id and closes that cursor. It then
            // queries that contact's phone rows and takes the first number that
            // LogicUtils.isChinaPhoneLegal accepts. Name and phone are written only together, so a
            // contact without an accepted number changes nothing.
            case 1037:
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor=contentResolver.query(data.getData(),new String[]{ContactsContract
                        .Contacts.DISPLAY_NAME,ContactsContract.Contacts._ID},null,null,null);
                if (cursor!=null&&cursor.moveToFirst()) {
                    String phoneStr=null;
                    String name=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts
                            .DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract
                            .Contacts._ID));
                    cursor.close();
                    cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                    if(cursor!=null&&cursor.getCount()>=0){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if(LogicUtils.isChinaPhoneLegal(number)){
                                // Only spaces are removed: a number written as "138 0000 0000"
                                // would be stored as "13800000000".
                                phoneStr=number.replaceAll(" ","");
                                break;
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                        if (TextUtils.isEmpty(phoneStr)) {
                            Toast.makeText(this,R.string.contact_has_no_mobile_number,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mName.setText(name);
                        mPhoneNumber.setText(phoneStr);
                    }else{
                        Toast.makeText(this,R.string.contact_get_fail,Toast.LENGTH_SHORT).show();
                        if(cursor!=null){
                           cursor.close();
                        }
                    }

                }else{
                    Toast.makeText(this,R.string.contact_get_fail,Toast.LENGTH_SHORT).show();
                    if(cursor!=null){
                        cursor.close();
                    }
                }
                break;
            // Gender result. A value of 2 shows the female label and any other value, including
            // the 0 default, shows male, while mGender keeps the raw value.
            case 1036:
                mGender = data.getIntExtra(EventUtils.EXTRA_FRIEND_SEX, 0);
                mGenderText.setText(mGender == 2
                        ? R.string.female : R.string.male);
                break;
        }
    }

    /**
     * Only one dialog exists at a time, so a call while one is showing does nothing and the first
     * message stays. The dialog is not cancelable and stays until the handler dismisses it.
     */
    private void showProgressDialog(int resId) {
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(),null);
    }

    /**
     * Nulling the field lets the next showProgressDialog create a new dialog.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * With both parts the name_employee_code_format string is used, and a single part is shown
     * alone. With neither part the current label is left unchanged rather than cleared.
     */
    private void setLeader(String name, String employeeCode) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(employeeCode)) {
            mLeader.setText(getString(R.string.name_employee_code_format, name, employeeCode));
        } else if (!TextUtils.isEmpty(name)) {
            mLeader.setText(name);
        } else if (!TextUtils.isEmpty(employeeCode)) {
            mLeader.setText(employeeCode);
        }

    }

    /**
     * Receives picker results on the main thread. Both pickers share the same selectFrom tag, so
     * an event carrying an organization is treated as a department pick and any other event as a
     * leader pick.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            if (!TextUtils.equals(event.getSelectFrom(), CompanyMemberManagerActivity.class.getSimpleName())) {
                return;
            }
            if (event.getOrganizeEntity() != null) {
                mSelectedOrgEntity = event.getOrganizeEntity();
                mDepartment.setText(mSelectedOrgEntity.getOrgName());
            } else {
                mLeaderStaff = event.getStaffBean();
                String name = mLeaderStaff.getName();
                String employeeCode = mLeaderStaff.getEmployeeCode();
                setLeader(name, employeeCode);
            }
        }
    }
}
