/*
 * Shows a list of sessions chosen by the string-list extra in the launching intent. Each entry is
 * built from the SessionCache item with the same id and is marked as a service session.
 * `listItemUI` is the one list shared with `SessionListAdapter`: `refreshListView` rebuilds it on
 * create and on each `UpdateSessionListCacheEvent`, and `deleteListItem` removes rows when
 * `refreshHandler` gets results back from `DeleteServiceSessionRunnable`. Tapping a row opens
 * `SessionActivity`. Swiping or long-pressing a row opens a delete menu that runs the deletion on
 * the thread pool. A static weak reference holds the instance while it is resumed.
 */
package com.mivaro.snmessenger.session;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.events.CacheEvents.UpdateSessionListCacheEvent;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.DeleteServiceSessionRunnable;
import com.mivaro.snmessenger.businessunit.SyncServiceNoRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenu;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuCreator;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuItem;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuListView;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuListView.OnMenuItemClickListener;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMMenu.ChildStyle;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceSessionListActivity extends SNBaseActivity {
	
	public static final String TAG = ServiceSessionListActivity.class.getSimpleName();
	/**
	 * Static weak reference to the resumed instance. `onResume` sets it, and `onPause` and a row
	 * tap clear it. Being weak, it does not keep a finished activity alive.
	 */
	private static WeakReference<ServiceSessionListActivity> mActivity = new WeakReference<ServiceSessionListActivity>(null);

    private final MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();
    /**
     * The same list object the adapter shows. Reads by position and replacements are done while
     * synchronized on it, so a position from the list view maps to the row on screen.
     */
    private final CopyOnWriteArrayList<SessionListItemEntity> listItemUI = new CopyOnWriteArrayList<SessionListItemEntity>();
	private TextView mTitleTextView;
	private SwipeMenuListView listview;
    private LongClickPopUpMenu longClick;
    private SessionListItemEntity longClickItem;
    private EventBusHandler mEventBusHandler;
    private SessionListAdapter listItemAdapter = null;
    /**
     * Ids of the sessions to show. The intent extra overwrites this default, and `getSessionList`
     * treats a null or empty list as nothing to show.
     */
    private ArrayList<String> mSessionIdList = new ArrayList<String>();

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. It is
     * handed to each `DeleteServiceSessionRunnable` so results come back here.
     */
    private final Handler refreshHandler = new ActivityHandler(this);
	/**
	 * A single progress dialog reused by every deletion. The first delete creates it, and handler
	 * code 10044 dismisses it.
	 */
	private ProgressDialog mDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_session_list);

        // Get session id list.
        Intent intent = getIntent();
        if (intent != null) {
            // `getStringArrayListExtra` returns null when the extra is absent, which replaces the
            // empty default list.
            mSessionIdList = intent.getStringArrayListExtra("com.mivaro.snmessenger.intent.extra.SESSION_ENTITY_LIST");
        }

        // View initialization.
        final RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.service_session_layout);
        mTitleTextView = (TextView) titlebar.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.service_number);
        final View back = titlebar.findViewById(R.id.title_icon);
        back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceSessionListActivity.this.finish();
			}
		});
        
        listview = (SwipeMenuListView) findViewById(R.id.service_session_list);
        
        //创建菜单项
        SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Width in dp, converted to pixels so the button keeps the same physical size on
				// screens of any density.
				final int DELTE_BUTTON_WIDTH = 90;
                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setBackground(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.session_list_delete_button)));
                item3.setWidth(DensityUtils.dip2px(DELTE_BUTTON_WIDTH));
                item3.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item3);
			}
        };
        listview.setMenuCreator(creator);
        
        //设置MenuItem的Click监听
        listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds exactly one menu item, so index 0 is always the delete button.
				switch (index) {
                case 0:
                	synchronized (listItemUI) {
                		//删除会话
                		onDeleteSession(listItemUI.get(position).getCacheItem().getSessionId());
                		break;
                	}
                default:
                	break;
                }
			}
		});

        // Refresh list view.
        refreshListView();

        listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Set deactivate.
                ServiceSessionListActivity.setActivateActivity(null);

                // Get current session entity.
                SessionListItemEntity currentSessionEntity;
                synchronized (listItemUI) {
                    currentSessionEntity = listItemUI.get(position);
                }
                
                if (currentSessionEntity == null) {
                    LogX.w(TAG, "onItemClick() ---- currentSessionEntity is null.");
                    return;
                }
                
                SessionListCacheItem cacheItem = currentSessionEntity.getCacheItem();
                MessageBean bean = cacheItem.getLastBean();
                String sessionId = cacheItem.getSessionId();
                // The service code normally comes from the session's last message bean.
                String srvCode = bean.getSrvCode();

                // When the JID taken from the session id equals `SpecialContacts.BEAN_JID_NODE`,
                // that JID is sent as `service_code` instead of the bean's code.
                String user = ProtocolUtils.getJidBySessionId(sessionId);
                if (TextUtils.equals(user, SpecialContacts.BEAN_JID_NODE)) {
                	// 特殊联系人会话以其JID作为srvCode
                	srvCode = user;
                }
                
                // Start SessionActivity.
                Intent intent = new Intent();
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", cacheItem.getSessionName());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
                intent.putExtra("service_code", srvCode);
                // `SessionActivity` receives the session name, the session id, the service code
                // and `FROM_CONTACTS` set to true.
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
                intent.setClass(ServiceSessionListActivity.this, SessionActivity.class);
                ServiceSessionListActivity.this.startActivity(intent);
            }
        });
        
        /**
         * 长按弹出删除菜单
         */
        listview.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // Create popup menu.
                longClick = new LongClickPopUpMenu(ServiceSessionListActivity.this, view);
				
                // Get current session entity.
                synchronized (listItemUI) {
                    longClickItem = listItemUI.get(position);
                }
                
                if (longClickItem == null) {
                    LogX.w(TAG, "onItemLongClick() ---- longClickItem is null.");
                    return false;
                }
                
                SessionListCacheItem cacheItem = longClickItem.getCacheItem();
				// Captured as final, so the menu deletes the session that was pressed even if
				// `longClickItem` changes before the tap.
				final String sessionId = cacheItem.getSessionId();
                
                // Add menu item.
                longClick.addMenuItem(R.string.ttf_trash, R.string.delete_from_session, new OnClickListener() {
					@Override
					public void onClick(View currentView) {
						// Dismiss popup menu.
	                    longClick.dismissMenu();
	                    
	                    // An empty session id closes the popup without showing the delete menu.
	                    if (!TextUtils.isEmpty(sessionId)) {
	                        onDeleteSession(sessionId);
	                    }
					}
				});
                
                // Show popup menu.
                longClick.showPopMenu();
                
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        
        // 注册广播接收器
        IntentFilter mFilter = new IntentFilter();
        // Only this action is filtered. The receiver just redraws the adapter.
        mFilter.addAction("com.mivaro.snmessenger.intent.action.event.SERVICE_NO_UPDATE");
        registerReceiver(mReceiver, mFilter);
        
        // 注册EventBus事件接收器
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        
        // Starts a background sync of service numbers unless it has already been done.
        syncServiceNumber();
	}
	
	/**
	 * Queues `SyncServiceNoRunnable` on the thread pool only while `UserDataSyncFlags` says
	 * service numbers are not yet synced. Until that flag is set, each `onCreate` queues it again.
	 */
	private void syncServiceNumber() {
		boolean hasSyncedServiceNo = UserDataSyncFlags.getInstance().hasSyncedServiceNo();
		if (!hasSyncedServiceNo) {
    		SyncServiceNoRunnable syncServiceNoRunnable = new SyncServiceNoRunnable();
    		ThreadPoolManager.execute(syncServiceNoRunnable);
    	}
	}
	
	private void replaceListItem(CopyOnWriteArrayList<SessionListItemEntity> newItems) {
        // Clear and add happen under one lock. A null `newItems`, for example when no ids were
        // passed, leaves the list empty.
        synchronized (listItemUI) {
            listItemUI.clear();
            if (newItems != null) {
                listItemUI.addAll(newItems);
            }
        }
    }
	
	/**
	 * Removes only the first row whose session id matches. With no match the list is left
	 * unchanged. The break stops the loop right after the removal shifts the later rows down.
	 */
	private void deleteListItem(String sessionId) {
		synchronized (listItemUI) {
            int size = listItemUI.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(sessionId, listItemUI.get(i).getCacheItem().getSessionId())) {
                	listItemUI.remove(i);
                    break;
                }
            }
        }
	}
	
	/**
	 * Marks this instance active each time it becomes visible, and broadcasts the action that
	 * cancels the message notification.
	 */
	public void onResume() {
		super.onResume();
        this.setActivateActivity(this);
        Intent tdIntent = new Intent("com.mivaro.snmessenger.intent.action.CANCEL_MESSAGE_NOTIFICATION"); // 通知取消消息通知栏
        sendBroadcast(tdIntent);
	}
	
	public void onPause() {
		// The active reference is cleared before `super.onPause`.
		this.setActivateActivity(null);
		super.onPause();
	}

	// 刷新
    private synchronized void refreshListView() {
        // Get new data source.
        final CopyOnWriteArrayList<SessionListItemEntity> newListItem = getSessionList(mSessionIdList);
        // The list is rebuilt from the cache each time rather than patched, so a session that has
        // left `SessionCache` also leaves this list.
        replaceListItem(newListItem);

        synchronized (listItemUI) {
            try {
                // The first call wraps `listItemUI` itself in the adapter. Later calls change that
                // same list object, so `notifyDataSetChanged` is enough.
                if (listItemAdapter == null) {
                    listItemAdapter = new SessionListAdapter(ServiceSessionListActivity.this, listItemUI);
                    listview.setAdapter(listItemAdapter);
                } else {
                    listItemAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                LogX.e(TAG, e);
                listItemAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Walks the cache in its own order and keeps items whose id is in `sessionIdList`. For
     * example, ids [a, c] against cache items a, b, c give entities for a and c, each with
     * `setService(true)`. Ids not found in the cache are dropped. Null or empty ids return null;
     * an empty cache returns an empty list.
     */
    private static CopyOnWriteArrayList<SessionListItemEntity> getSessionList(ArrayList<String> sessionIdList) {
    	if (sessionIdList == null || sessionIdList.size() == 0) {
    		return null;
    	}
    	
        CopyOnWriteArrayList<SessionListItemEntity> data = new CopyOnWriteArrayList<SessionListItemEntity>();
        HashList<String, SessionListCacheItem> list = SessionCache.getSessionList();
        if (list != null && !list.isEmpty()) {
        	// A HashSet gives constant-time lookups, and duplicate ids collapse into one.
        	HashSet<String> sessionIdSet = new HashSet<String>(sessionIdList);
            for (SessionListCacheItem item : list) {
            	String sessionId = item.getSessionId();
                SessionListItemEntity entity;
                if (sessionIdSet.contains(sessionId)) {
                    entity = new SessionListItemEntity(item);
                    entity.setService(true);
                    data.add(entity);
                }
            }
        }

        return data;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes directly and returns true, so the default key handling does not run.
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    public void onDestroy() {
        // Undoes both registrations made in `onCreate`, so the receiver and the subscriber do not
        // outlive the activity.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(mEventBusHandler);
        super.onDestroy();
    }
    
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored.
            if (ServiceSessionListActivity.this.isFinishing()) {
                return;
            }
            final String action = intent.getAction();
            LogX.d(TAG, "onReceive() ---- " + action);
            if (action.equals("com.mivaro.snmessenger.intent.action.event.SERVICE_NO_UPDATE")) {
            	// Redraws the rows from the current list without re-reading the cache.
            	ServiceSessionListActivity.this.listItemAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 获取当前activity
     * 
     * @return 当前activity
     */
    public synchronized static ServiceSessionListActivity getActivateActivity() {
        // Returns null when no instance is currently resumed.
        return mActivity.get();
    }

    /**
     * 设置当前activity
     * 
     * @param activity 当前activity
     */
    public synchronized static void setActivateActivity(ServiceSessionListActivity activity) {
        // The old reference is cleared first, so passing null leaves no active activity.
        mActivity.clear();
        if (activity != null) {
            mActivity = new WeakReference<ServiceSessionListActivity>(activity);
        }
    }

    private class ActivityHandler extends Handler {
        /**
         * Hides the outer static field. This reference points at the instance that created the
         * handler.
         */
        protected final WeakReference<ServiceSessionListActivity> mActivity;

        private ActivityHandler(ServiceSessionListActivity activity) {
            mActivity = new WeakReference<ServiceSessionListActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ServiceSessionListActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            
            switch (msg.what) {
                case SessionConsts.MSG_CONFIRM_SESSION_DELETE:
                	String sessionId = (String) msg.obj;
                    // `MSG_CONFIRM_SESSION_DELETE` removes the row only while `SessionUtils` still
                    // returns the session for `msg.obj`.
                    if (SessionUtils.getSession(sessionId) != null) {
                        activity.deleteListItem(sessionId);
                        activity.listItemAdapter.notifyDataSetChanged();
                    }
                    break;

                case 10044:
                    // Code 10044 removes the row without that check, then dismisses the progress
                    // dialog if it is showing.
                    String syncSessionId = (String) msg.obj;
                    activity.deleteListItem(syncSessionId);
                    activity.listItemAdapter.notifyDataSetChanged();
                    if (ServiceSessionListActivity.this.mDialog != null && ServiceSessionListActivity.this.mDialog.isShowing()) {
                    	ServiceSessionListActivity.this.mDialog.dismiss();
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * Shows three choices: two delete options and a cancel entry. Each delete option shows the
     * progress dialog and runs `DeleteServiceSessionRunnable` with `refreshHandler`. The flag is
     * false for the option labelled local-only and true for the option labelled with-server.
     */
    private void onDeleteSession(final String sessionId) {
        IMMenu menu = new IMMenu(this);
        menu.addChild(ChildStyle.UP, R.string.delete_chat_history_only_local, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on first use and re-shown afterwards.
                if (ServiceSessionListActivity.this.mDialog == null) {
                	ServiceSessionListActivity.this.mDialog = IMProgressDialog.show(ServiceSessionListActivity.mActivity.get(), //
                    		null, R.string.loading_wait_dialog, Gravity.CENTER);
                } else {
                	ServiceSessionListActivity.this.mDialog.show();
                }
                final Runnable runnable = new DeleteServiceSessionRunnable(refreshHandler, sessionId, false);
                ThreadPoolManager.execute(runnable);
            }
        });
        menu.addChild(ChildStyle.DOWN, R.string.delete_chat_history_with_server, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceSessionListActivity.this.mDialog == null) {
                	ServiceSessionListActivity.this.mDialog = IMProgressDialog.show(ServiceSessionListActivity.mActivity.get(), //
                			null, R.string.loading_wait_dialog, Gravity.CENTER);
                } else {
                	ServiceSessionListActivity.this.mDialog.show();
                }
                final Runnable runnable = new DeleteServiceSessionRunnable(refreshHandler, sessionId, true);
                ThreadPoolManager.execute(runnable);
            }
        });
        // Cancel has no listener, so it only closes the menu.
        menu.addChild(ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    /**
     * A separate object is registered with EventBus. MAIN thread mode makes `refreshListView`
     * touch the views on the UI thread.
     */
    private class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionListCacheEvent(UpdateSessionListCacheEvent event) {
        	// Any session cache update triggers a full rebuild from the cache.
        	ServiceSessionListActivity.this.refreshListView();
        }
    }
}
