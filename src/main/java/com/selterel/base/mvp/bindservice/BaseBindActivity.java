/*
 * Ties an activity to a bound service whose class is the subclass's first type argument. On each
 * onResume, unless autoBnd returns false, the service is started and then bound through the
 * application context. When the connection arrives, the callback casts the binder to IV, sets
 * isBind and calls the onServiceBind hook. A disconnect clears both and calls onServiceStop.
 * onPause unbinds when autoUnbind returns true, and isBind keeps bind and unbind from each running
 * twice in a row.
 */
package com.selterel.base.mvp.bindservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selterel.base.androidcomponent.base.BaseActivity;
import com.selterel.utils.android.PluLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 关联服务基类
 * 当关联的服务连接以后,就会有行为回调:
 * onServiceBind()
 */

public abstract class BaseBindActivity<S extends BaseBindService, IV extends IServiceView> extends BaseActivity {

    public IV iService;

    public boolean isBind;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PluLog.e(">>>onServiceConnected---------name：" + name);
            isBind = true;
            iService = (IV) service;
            onServiceBind();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PluLog.e(">>>onServiceDisconnected---------name：" + name);
            isBind = false;
            iService = null;
            onServiceStop();
        }
    };

    public void bindService() {
        if (!isBind) {
            PluLog.e(">>>bindService---------!!!");
            // 服务类型取自子类声明的第一个泛型参数
            Type type = getClass().getGenericSuperclass();
            // The cast to ParameterizedType holds only when the runtime class directly extends
            // this one with concrete type arguments; with a further subclass, getGenericSuperclass
            // returns a plain Class and the cast throws.
            Class<S> tclass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            Intent intent = new Intent(getApplicationContext(), tclass);
            // Starting the service before binding keeps it running after the last unbind, until it
            // is stopped.
            getApplicationContext().startService(intent);
            getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    public void unbindService() {
        if (isBind) {
            try {
                PluLog.e(">>>unBindService---------!!!");
                getApplicationContext().unbindService(serviceConnection);
                isBind = false;
            } catch (Exception e) {
                PluLog.e(">>>unBindService-----Exception:" + e.toString());
                isBind = false;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (autoUnbind()) unbindService();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoBnd()) bindService();
    }

    public abstract boolean autoUnbind();

    public boolean autoBnd() {
        return true;
    }

    public void onServiceBind() {

    }

    public void onServiceStop() {

    }
}
