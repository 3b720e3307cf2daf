/*
 * Saves a message's file to the cloud store by running SaveAsPanAsyncTask, after refusing with a
 * long toast when not logged in.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.util.SaveAsPanAsyncTask;

/**
 * 点击事件主控器-保存同事云
 * 
 *
 */
public class SaveToCloudListener implements View.OnClickListener{
	private SessionItemEntity mEntity;
	public SaveToCloudListener(SessionItemEntity entity){
		mEntity = entity;
	}
	@Override
	public void onClick(View v) {
		if(!SnApp.getApplication().isLoginOK()){
			Toast.makeText(SnApp.getAppContext(),
					R.string.login_fail, Toast.LENGTH_LONG).show();
			return;
		}
		// A new task is built on each click, since an AsyncTask instance can execute only once.
		SaveAsPanAsyncTask task = new SaveAsPanAsyncTask(mEntity);
		task.execute();
	}

}
