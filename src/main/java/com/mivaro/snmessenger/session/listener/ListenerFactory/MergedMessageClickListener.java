/*
 * Opens the merged-forward message detail screen when a session item is clicked. If login is not
 * OK, a short toast is shown and nothing else happens. Otherwise the item's MessageBean and
 * session id go to MergedMessageDetailActivity through an Intent started from the stored Context.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.MergedMessageDetailActivity;

/**
 * 合并转发短信点击事件
 *
 */
public class MergedMessageClickListener implements View.OnClickListener {
    /**
     * The item whose message is opened; it is read only at click time, so the bean sent is
     * whatever the entity holds then.
     */
    private SessionItemEntity mEntity;
    private final Context mContext;

    public MergedMessageClickListener(Context context, SessionItemEntity entity) {
        this.mEntity = entity;
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT).show();
            return;
        }

        MessageBean messageBean = mEntity.getMessage();
        Intent intent = new Intent();
        intent.setClass(mContext, MergedMessageDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, messageBean);
        intent.putExtra("sid", mEntity.getSessionId());
        mContext.startActivity(intent);
    }
}
