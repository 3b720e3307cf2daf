/*
 * Collects a new company member's phone number and name and submits them with AddEmployeeRunnable
 * on the thread pool, showing a non-cancelable progress dialog until mHandler receives a result
 * code. Code 893 opens a success dialog that either closes the screen or clears the form for the
 * next member. Codes 894 and 895 show toasts. The member's details can also be filled from the
 * phone's contacts: after READ_CONTACTS is granted, a contact picker is launched, and
 * onActivityResult takes the first phone number that passes LogicUtils.isChinaPhoneLegal.
 */
package com.mivaro.snmessenger.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AddEmployeeEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddEmployeeRunnable;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 录入成员信息
 */
public class AddCompanyMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the log line written when the contacts permission is denied.
     */
    private static final String TAG = AddCompanyMemberActivity.class.getSimpleName();

    /** 手机号 */
    private EditText mMemberPhone;
    /** 姓名 */
    private EditText mMemberName;

    /** 添加员工线程 */
    private AddEmployeeRunnable mAddEmployeeRunnable;
    /** 等待框 */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Bound to the main Looper because the activity creates it on the UI thread, so the dialogs
     * and toasts below are safe to show here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // The progress dialog is dismissed for every message code, including codes not listed
            // below, before any result is shown.
            dismissProgressDialog();
            switch (msg.what) {
            // 添加成功
            case 893:
                showSuccessDialog();
                break;
            // 添加失败
            case 894:
                // Picks the toast text in three cases: a null payload gives network_error, an
                // entity with an empty error message gives add_failed_try_later, and otherwise the
                // entity's own error message is shown.
                String errorMsg = msg.obj == null ? getString(R.string.network_error) : TextUtils
                        .isEmpty(((AddEmployeeEntity) msg.obj).getErrorMsg()) ? getString(R.string.add_failed_try_later)
                        : ((AddEmployeeEntity) msg.obj).getErrorMsg();
                Toast.makeText(AddCompanyMemberActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                break;
            // 显示返回的提示文字
            case 895:
                // For this code obj must be a String, since it is cast directly.
                String text = (String) msg.obj;
                Toast.makeText(AddCompanyMemberActivity.this, text, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_member_layout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.choose_from_phone_contacts).setOnClickListener(this);
        TextView skip = (TextView) findViewById(R.id.title_operate_text);
        skip.setText(R.string.snim_skip);
        // Skip and back both just close the screen without adding anyone.
        skip.setOnClickListener(this);

        mMemberPhone = (EditText) findViewById(R.id.member_phone);
        mMemberName = (EditText) findViewById(R.id.member_name);
        findViewById(R.id.add_member).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_member:
            addEmployee();
            break;
        case R.id.back:
        case R.id.title_operate_text:
            finish();
            break;
        case R.id.choose_from_phone_contacts:
            // Contacts are read only after the runtime permission is granted; a denial is only
            // logged, and the form stays as it is.
            String[] requestPermissions = { "android.permission.READ_CONTACTS" };
            requestPermissionsIfNecessary(requestPermissions, new PermissionResultAction() {
                @Override
                public void onDenied() {
                    LogX.d(TAG, "permission denied");
                }

                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The result comes back to onActivityResult under request code 1094.
                    startActivityForResult(intent, 1094);
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks (resultCode 0, RESULT_CANCELED) and results without data are ignored.
        if (data == null) {
            return;
        }
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 1094) {
            ContentResolver contentResolver = getContentResolver();
            // The first query reads the picked contact's display name and _ID; the _ID is used to
            // look up its phone numbers.
            Cursor cursor = contentResolver.query(data.getData(), new String[] { ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Contacts._ID }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String temp = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The first cursor is closed before the second query opens, so both cursors are
                // never held at once.
                cursor.close();
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, "contact_id = ?",
                        new String[] { id }, null);
                // getCount is never negative, so only the null check matters. A contact with zero
                // numbers gives a cursor where moveToFirst fails and isAfterLast is true, the loop
                // is skipped, phone stays null, and the no-mobile toast is shown.
                if (phones != null && phones.getCount() >= 0) {
                    phones.moveToFirst();
                    String phone = null;
                    while (!phones.isAfterLast()) {
                        String tempNumber = phones.getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // The first number that passes the check is taken, with spaces stripped;
                        // numbers that fail are skipped.
                        if (LogicUtils.isChinaPhoneLegal(tempNumber)) {
                            phone = tempNumber.replaceAll(" ", "");
                            break;
                        }
                        phones.moveToNext();
                    }
                    phones.close();
                    // Name and phone are filled together, and only when a valid number was found;
                    // the name is never filled on its own.
                    if (!TextUtils.isEmpty(phone)) {
                        mMemberName.setText(temp);
                        mMemberPhone.setText(phone);
                        return;
                    }
                    Toast.makeText(AddCompanyMemberActivity.this, R.string.contact_has_no_mobile_number,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when the phone query returned a null cursor.
                Toast.makeText(AddCompanyMemberActivity.this, R.string.contact_get_fail, Toast.LENGTH_SHORT).show();
                if (phones != null) {
                    phones.close();
                }
                return;
            }
            // Reached when the picked contact query returned null or no rows.
            Toast.makeText(AddCompanyMemberActivity.this, R.string.contact_get_fail, Toast.LENGTH_SHORT).show();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加员工
     */
    private void addEmployee() {
        // Only one submission at a time; taps while a submission is running are ignored.
        if (mAddEmployeeRunnable != null && mAddEmployeeRunnable.isExisting()) {
            return;
        }
        // The progress dialog cannot be cancelled, so it blocks input until the handler dismisses
        // it on the result.
        showProgressDialog(R.string.handling);
        // Phone and name are passed as typed; nothing in this class checks them first.
        String phone = mMemberPhone.getText().toString();
        String name = mMemberName.getText().toString();
        mAddEmployeeRunnable = new AddEmployeeRunnable(mHandler, phone, name);
        ThreadPoolManager.execute(mAddEmployeeRunnable);
    }

    /**
     * 显示添加成功对话框
     */
    private void showSuccessDialog() {
        // The success dialog is not cancelable, so the user has to choose either done or keep
        // adding.
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle(R.string.add_successfully).setMessage(R.string.download_douya_from_the_link_in_the_text_message)
                .setNegativeButton(R.string.done, new View.OnClickListener() {
                    public void onClick(View v) {
                        // 点击“完成”按钮，关闭当前页面
                        finish();
                    }
                }).setPositiveButton(R.string.keep_adding, new View.OnClickListener() {
                    public void onClick(View v) {
                        // 点击“添加成功”页面上的“继续添加”按钮，继续在“录入成员信息”页面添加下一个员工信息    
                        mMemberPhone.setText("");
                        mMemberName.setText("");
                    }
                });
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    /**
     * 隐藏等待框
     */
    private void dismissProgressDialog() {
        // The field is nulled after dismissing, so repeated calls are harmless.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 显示等待框
     */
    private void showProgressDialog(int message) {
        // Any dialog still showing is dismissed first, so at most one progress dialog is held.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
}
