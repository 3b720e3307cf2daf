/*
 * Builder-style holder for one permission request: the activity, the permission string, a request
 * code, a callback, a reject policy, a UI config and optional dialog-cancel and help-click
 * listeners. Each setter assigns its fields and returns this, so calls can be chained after
 * construction, and the getters expose the same fields to whatever processes the request. Only the
 * activity and reject policy receive values in the constructor; the other fields stay null or zero
 * until set.
 */
package com.mivaro.mobile.epa.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivaro.mobile.epa.permission.policy.CallbackPolicy;
import com.mivaro.mobile.epa.permission.policy.RejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;

/**
 *
 * 权限请求类
 */
public class PermissionRequest {

    @NonNull
    public String permission;

    /**
     * Stays 0 when requestCode(...) is never called.
     */
    public int requestCode;

    public PermissionCallBack callBack;

    public RejectPolicy rejectPolicy;

    public UIConfig uiConfig;

    /**
     * Final, so it is fixed at construction and is the one field no setter can replace.
     */
    @NonNull
    public final Activity activity;

    public DialogInterface.OnCancelListener dialogCancelListener;
    public View.OnClickListener helpClickListener;

    public PermissionRequest(@NonNull Activity activity) {
        // Defaulting to CallbackPolicy gives requests built without withRejectPolicy a non-null
        // policy; passing null to withRejectPolicy later still replaces it with null.
        this.rejectPolicy = new CallbackPolicy();
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Sets only the callback and leaves any listeners assigned through the other overloads
     * untouched.
     */
    public PermissionRequest callBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public PermissionRequest withRejectPolicy(RejectPolicy policy){
        this.rejectPolicy = policy;
        return this;
    }

    public PermissionRequest withUIConfig(UIConfig config){
        this.uiConfig = config;
        return this;
    }

    /**
     * 设置回调及Dialog取消监听
     */
    public PermissionRequest callBack(PermissionCallBack callBack, DialogInterface.OnCancelListener dialogCancelListener) {
        // Unlike the one-argument overload, this overwrites the cancel listener even when the
        // argument is null.
        this.callBack = callBack;
        this.dialogCancelListener = dialogCancelListener;
        return this;
    }

    /**
     * 设置回调、Dialog取消监听及帮助点击监听
     */
    public PermissionRequest callBack(PermissionCallBack callBack, DialogInterface.OnCancelListener dialogCancelListener, View.OnClickListener helpClickListener) {
        this.callBack = callBack;
        this.dialogCancelListener = dialogCancelListener;
        this.helpClickListener = helpClickListener;
        return this;
    }


    @NonNull
    public String getPermission() {
        return permission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionCallBack getCallBack() {
        return callBack;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    public DialogInterface.OnCancelListener getDialogCancelListener() {
        return dialogCancelListener;
    }

    public View.OnClickListener getHelpClickListener() {
        return helpClickListener;
    }

    /**
     * Null unless withUIConfig was called.
     */
    public UIConfig getUIConfig(){
        return uiConfig;
    }

    public RejectPolicy getRejectPolicy(){
        return rejectPolicy;
    }
}
