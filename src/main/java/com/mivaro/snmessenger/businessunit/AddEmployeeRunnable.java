/*
 * Asks the server to add a member to the enterprise by mobile number and name, then maps the
 * response code to a Handler message. Code zero sends 893 with the entity. Codes one to five send
 * 895 with a localized error string resolved here. Any other code sends 894 with the entity, and a
 * null response or no login sends an empty 894.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddEmployeeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class AddEmployeeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMobile;
    private String mEmployeeName;

    public AddEmployeeRunnable(Handler handler, String mobile, String employeeName) {
        mHandler = handler;
        mMobile = mobile;
        mEmployeeName = employeeName;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(894);
            return;
        }

        AddEmployeeEntity addEmployeeEntity = HttpExecutorManager.addEmployee(mMobile, mEmployeeName);
        // The message is obtained before the null check so that each code branch only fills what
        // and obj. When the response is null it is left unsent.
        Message msg = mHandler.obtainMessage();
        if (addEmployeeEntity != null) {
            int code = addEmployeeEntity.getCode();
            if (code == 0) {
                msg.what = 893;
                msg.obj = addEmployeeEntity;
            } else if (code == 1) {
                msg.what = 895;
                // Each error string is resolved here from app resources, so the receiver can show
                // msg.obj directly without a lookup of its own.
                msg.obj = SnApp.getApplication().getString(R.string.request_parameter_is_incorrect);
            } else if (code == 2) {
                msg.what = 895;
                msg.obj = SnApp.getApplication().getString(R.string.only_enterprise_administrators_can_add_members);
            } else if (code == 3) {
                msg.what = 895;
                msg.obj = SnApp.getApplication().getString(R.string.mobile_number_has_been_registered);
            } else if (code == 4) {
                msg.what = 895;
                msg.obj = SnApp.getApplication().getString(R.string.exceed_maximum_number_of_employees);
            } else if (code == 5) {
                msg.what = 895;
                msg.obj = SnApp.getApplication().getString(R.string.exception_adding_enterprise_member);
            } else {
                msg.what = 894;
                msg.obj = addEmployeeEntity;
            }
            // sendToTarget delivers to the Handler the message was obtained from, which is
            // mHandler.
            msg.sendToTarget();
        } else {
            mHandler.sendEmptyMessage(894);
        }
    }
}
