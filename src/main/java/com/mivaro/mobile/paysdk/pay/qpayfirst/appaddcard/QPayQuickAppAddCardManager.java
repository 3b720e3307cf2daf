/*
 * Coordinates a card-adding round trip through a bank app. startBankAppAddCard stores the activity
 * and listener, opens the bank URL with an ACTION_VIEW intent and, if the launch succeeded, shows
 * a waiting fragment. The round trip ends in one of two ways. Either the back activity calls
 * appAddCardSuccess, which removes the fragment, brings the task forward and passes the bank code
 * on, or the waiting fragment's button reports an abort. Both ways clear the listener and
 * activity, so the listener hears at most one outcome.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.appaddcard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

/**
 * 快捷支付
 * @desc 跳转银行 App添加银行卡过程中 回调结果处理及Fragment添加移除管理类
 */

public class QPayQuickAppAddCardManager {

    /**
     * Lazily created singleton that holds the round-trip state while the user is in the bank app.
     */
    public static QPayQuickAppAddCardManager instance;

    public AppAddCardAbortListener abortListener;

    /**
     * Set by startBankAppAddCard and cleared when the round trip ends. appAddCardSuccess checks it
     * before touching fragments.
     */
    public BaseActivity mActivity;

    public interface AppAddCardAbortListener{
        void onAppAddCardAbort();
        void onAppAddCardSuccess(String bankCode);
    }

    public static QPayQuickAppAddCardManager getInstance(){
        if(instance == null) {
            instance = new QPayQuickAppAddCardManager();
        }
        return instance;
    }

    /**
     * 银行回调成功
     */
    public void appAddCardSuccess(String bankCode){
        LogUtils.e("QPayQuickAppAddCardManager","appAddCardSuccess:"+bankCode+"---mAppAddCardAbortListener:"+abortListener);
        // If the wait was already aborted, no activity is held, so fragment removal and bringing
        // the task forward are skipped; both would dereference mActivity.
        if (mActivity != null) {
            removeWaitingFragment();
            //置顶APP
            bringAppToFront();
        }
        LogUtils.e("QPayQuickAppAddCardManager","closeShowFragment:success");
        if (abortListener != null){
            abortListener.onAppAddCardSuccess(bankCode);
            // Cleared after the call, so a repeated bank link does not notify the same listener
            // twice.
            abortListener = null;
        }
        mActivity = null;
    }

    public final void removeWaitingFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Runs pending commits so that a fragment whose add is still queued can be found by its
        // tag.
        fm.executePendingTransactions();
        QPayQuickAppAddCardWaitingFragment fragment = (QPayQuickAppAddCardWaitingFragment) fm.findFragmentByTag(QPayQuickAppAddCardWaitingFragment.TAG);
        FragmentTransaction ft = null;
        if (fragment != null)
            ft = fm.beginTransaction();
        // Removes only a fragment that was found. commitAllowingStateLoss avoids the exception
        // that a normal commit throws once the activity has saved its state, as it may have while
        // in the background.
        if (ft != null)
            ft.remove(fragment).commitAllowingStateLoss();
    }

    public final void bringAppToFront() {
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs mActivity to be non-null. It moves that activity's task to the front, with home
        // behind it.
        activityManager.moveTaskToFront(mActivity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
    }

    /**
     * 显示等待页面
     */
    public final void showAppAddCardWaitingFragment(BaseActivity activity){
        final QPayQuickAppAddCardWaitingFragment fragment = new  QPayQuickAppAddCardWaitingFragment();
        // An abort clears the listener and activity, so a later success link skips fragment
        // removal and notifies no one.
        fragment.setAppAddCardWaitingAbortListener(new QPayQuickAppAddCardWaitingFragment.AppAddCardWaitingAbortListener(){
            @Override
            public void onAppAddCardWaitingAbort() {
                // 添加银行卡返回取消
                LogUtils.e("QPayQuickAppAddCardManager","showAppAddCardWaitingFragment:onAppAddCardAbort---mAppAddCardAbortListener:"+abortListener);
                if(null != abortListener) {
                    abortListener.onAppAddCardAbort();
                    abortListener = null;
                }
                mActivity = null;
            }

        });
        activity.addFragment(fragment, QPayQuickAppAddCardWaitingFragment.TAG, true);
    }


    public void startBankAppAddCard(String url,BaseActivity activity,AppAddCardAbortListener listener){
        mActivity = activity;
        toBankApp(url,mActivity,listener);
        // toBankApp clears abortListener when the launch throws, so a mismatch means the listener
        // was already told of the abort and no waiting page is shown. With a null listener both
        // values stay null, so the waiting page is shown either way.
        if (abortListener != listener) {
            mActivity = null;
            return;
        }
        //显示等待fragment
        showAppAddCardWaitingFragment(mActivity);
    }

    /**
     * 去银行App添加银行卡
     */
    public void toBankApp(String url,Context context,AppAddCardAbortListener listener){
        try {
            // Set before the launch, so it is already in place when the bank app returns.
            abortListener = listener;
            //调用银行 App 添加银行卡，结束以后回调到此
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // A launch failure, such as no app handling the URL, clears the listener and reports
            // the abort at once.
            abortListener = null;
            if (listener != null) {
                listener.onAppAddCardAbort();
            }
        }
    }

}
