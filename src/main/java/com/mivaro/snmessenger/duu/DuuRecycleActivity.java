/*
 * Shows the recycle bin: the recent DUU messages whose session category is 1. loadData filters
 * RecentDuuMessageCache into mDuuDeleteMessageBxs, the list the adapter holds, and shows either
 * that list or the no-data text. An inner EventBusHandler, registered in onCreate and unregistered
 * in onDestroy, reruns loadData on the main thread whenever the DUU message cache is updated.
 */
package com.mivaro.snmessenger.duu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.duu.adapter.DuuRecycleListAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuuRecycleActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = DuuRecycleActivity.class.getSimpleName();

	private ListView listview;
	private DuuRecycleListAdapter adapter;
	private ArrayList<DuuMessageBx> mDuuDeleteMessageBxs = new ArrayList<DuuMessageBx>();
	private Context mContext;
	private TextView mNoData;
	private EventBusHandler mEventBusHandler;

	private void initTitle() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		IconText operationIcon1 = (IconText) findViewById(R.id.operation_icon1);
		IconText operationIcon2 = (IconText) findViewById(R.id.operation_icon2);
		title.setText(R.string.recycle_bin);
		// Both title icons are blanked, leaving only the back button active.
		operationIcon1.setText("");
		operationIcon2.setText("");
	}

	private void initView(){
		initTitle();
		mNoData = (TextView) findViewById(R.id.tv_nodota);
		listview = (ListView) findViewById(R.id.duu_recycle_list);
		adapter = new DuuRecycleListAdapter(mContext,mDuuDeleteMessageBxs);
		listview.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	private void loadData(){
		// The adapter holds this same list, so it is refilled in place and notified, never
		// replaced.
		mDuuDeleteMessageBxs.clear();
		adapter.notifyDataSetChanged();
		HashList<String, DuuMessageBx> messages = RecentDuuMessageCache.getAllDuuMessages();
		// A null or empty cache leaves the list empty, which shows the no-data text below.
		if(messages!=null&&messages.size()>0){
			for(int i=0;i<messages.size();i++){
				DuuMessageBx duuMessageBx = messages.get(i);
				if(duuMessageBx.getSession().getCategory()==1){//已删除群
					mDuuDeleteMessageBxs.add(duuMessageBx);
				}
			}
		}
		// Exactly one of the list and the no-data text is visible after each load.
		if(mDuuDeleteMessageBxs.size()>0){
			listview.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duu_recycle);
		mContext = this;
		mEventBusHandler = new EventBusHandler();
		// A separate handler object is registered rather than the activity, so only its subscriber
		// method receives events.
		EventBus.getDefault().register(mEventBusHandler);
		initView();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	public class EventBusHandler {
		private EventBusHandler() {
		}

		/**
		 * Delivered on the main thread, so loadData can touch the adapter and views directly.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateDuuMessageCacheEvent(CacheEvents.UpdateDuuMessageCacheEvent event) {
			LogX.i(TAG, "onUpdateDuuMessageCacheEvent()");
			loadData();
		}
	}

}
