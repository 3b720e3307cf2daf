/*
 * Builds the Intent that opens MemberSelectActivity, carrying the selection parameters as a
 * Parcelable extra under the shared member-select key.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Context;
import android.content.Intent;

import com.mivaro.imengine.util.EventUtils;

/**
 * intent创建工厂类
 * */
public class MemberSelectIntentFactory {
    public static final Intent create(Context context, SelectParamsEntity selectParamsEntity){
        Intent intent = new Intent(context, MemberSelectActivity.class);
        intent.putExtra(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
        return intent;
    }
}
