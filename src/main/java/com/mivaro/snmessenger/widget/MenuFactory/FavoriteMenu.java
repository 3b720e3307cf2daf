/*
 * Menu item that saves a service-number message as a favorite. On click it builds a FavoriteBean
 * from the SrvMsgBean and serializes it to JSON. It then submits AddFavoriteRunnable to the thread
 * pool and shows a progress dialog. The runnable reports back through FavoriteHandler, which
 * closes the dialog and shows a success or failure toast. Without a bean, or when the JSON string
 * is empty, the click does nothing and the popup stays open.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class FavoriteMenu extends ClickableMenuItem {

    /**
     * Kept across clicks so a new click can check whether the previous submission is still
     * reported by isExisting(); if so the click is ignored.
     */
    private AddFavoriteRunnable mAddFavoriteRunnable = null;
    private SrvMsgBean mBean;
    /**
     * Created with Handler's no-argument constructor, so it is bound to the looper of the thread
     * that constructs the menu.
     */
    private Handler mHandler = new FavoriteHandler();
    public ProgressDialog mProgressialog;

    public FavoriteMenu(Context context, MessageData data, LongClickPopUpMenu popupdMenu, SrvMsgBean bean) {
        super(context, data, popupdMenu);
        mBean = bean;
        mTextId = R.string.favorites;
        mIconId = R.string.ttf_favorite;
    }

    @Override
    public void onClick(View v) {
        // 转换成收藏实体
        String favoriteInfo = null;
        if (getFavoriteBean() != null) {
            favoriteInfo = getFavoriteBean().toJsonString();
        }
        // 如果转换后的json串为空或者已经执行了，就不执行后续逻辑
        if (TextUtils.isEmpty(favoriteInfo) || (null != mAddFavoriteRunnable && mAddFavoriteRunnable.isExisting())) {
            return;
        }
        mAddFavoriteRunnable = new AddFavoriteRunnable(mHandler, favoriteInfo);
        ThreadPoolManager.execute(mAddFavoriteRunnable);
        mProgressialog = IMProgressDialog.show(mContext, null, R.string.adding_favorite, Gravity.CENTER);
        super.onClick(v);
    }

    private FavoriteBean getFavoriteBean() {
        // The fixed string serviceMessage and the message's service code are passed alongside the
        // bean's fields; with no bean the result is null.
        return mBean != null ? new FavoriteBean(mData.getSrvCode(), mBean.getTitle(), mBean.getContent(), mBean.getImg(), mBean.getMlink(),
                                                "serviceMessage", mBean.getType(), mBean.getHlink(), mBean.getPlink()) : null;
    }

    private class FavoriteHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10063: // 收藏成功
                    if (null != mProgressialog) {
                        mProgressialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.add_favorite_success, Toast.LENGTH_LONG).show();
                    break;
                case 10064: // 收藏失败
                    if (null != mProgressialog) {
                        mProgressialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.add_favorite_fail, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }
}
