/*
 * Application-level setup that runs as a BaseApplicationLogic. onCreate runs a fixed sequence: it
 * points LiveNetAppLogic at the production environment, gives ResManager a common factory of
 * resource controls, and installs a global RxJava error handler that logs errors. initPreLogic,
 * initLogicHooks and initPostLogic have empty bodies. Every step is final, so a subclass can
 * extend onCreate but cannot replace a step.
 */
package com.mivaro.live.base.init;

import androidx.annotation.NonNull;

import com.selterel.base.clean.base.UseCaseControl;
import com.selterel.base.clean.base.UseCaseGroupControl;
import com.selterel.base.clean.rx.RxControl;
import com.selterel.livenet.LiveNetAppLogic;
import com.selterel.livenet.RestApi;
import com.mivaro.live.base.tga.core.BaseApplicationLogic;
import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResManager;
import com.selterel.utils.android.PluLog;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: app相关初始化
 */

public class AppApplicationLogic extends BaseApplicationLogic {


    @Override
    public void onCreate() {
        super.onCreate();
        initPreLogic();
        initLogicHooks();
        initEnvironment();
        initCommonRes();
        initRxErrorHandler();
        initPostLogic();
    }


    public final void initPreLogic() {

    }


    public final void initLogicHooks() {
    }


    /**
     * 设置接口环境为PRD
     */
    public final void initEnvironment() {
        LiveNetAppLogic.setupEnvironment(RestApi.Environment.PRD);
    }

    /**
     * 设置通用的ResManager
     */
    public final void initCommonRes() {
        ResManager.instance().setCommonResFactory(new ResManager.ResFactory() {
            @NonNull
            @Override
            public List<ResControl> createResControl() {
                List<ResControl> list = new ArrayList<>();
                list.add(new RxControl());
                list.add(new UseCaseControl());
                list.add(new UseCaseGroupControl());
                return list;
            }
        });
    }


    /**
     * 打印RxJava未处理的错误
     */
    public final void initRxErrorHandler() {
        // Replaces any handler set earlier in the process. RxJava routes here the errors that no
        // subscriber can receive, and they are printed rather than rethrown.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PluLog.e("RxErrorHandler error:" + throwable.toString());
                throwable.printStackTrace();
            }
        });
    }

    public final void initPostLogic() {
    }
}
