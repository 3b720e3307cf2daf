/*
 * Searches the user's later items by text and lists the results page by page. Tapping a row opens
 * CreateLaterActivity with that item, and a long press offers a status toggle or a delete. Each
 * query, update or delete runs as a runnable on ThreadPoolManager and replies through mHandler
 * with a message code. The handler closes the progress dialog and applies the outcome to
 * mLaterMap, which backs the adapter. mChangeLaterEntity remembers which row an update or delete
 * is for until its reply arrives. A new search clears the list, and scrolling to the bottom
 * fetches the next page.
 */
package com.mivaro.snmessenger.later;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.http.LaterQueryByContentEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.LaterQueryByContentRunnable;
import com.mivaro.snmessenger.businessunit.LaterUpdateRunnable;
import com.mivaro.snmessenger.businessunit.RemoveLaterRunnable;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 稍后处理搜索界面
 */
public class LaterSearchActivity extends BaseActivity {

	private static final String TAG = LaterSearchActivity.class.getSimpleName();
	private static final int PAGE_SIZE = 20;

	private ListView mListView;
	private LaterListAdapter mListAdapter;
	private TextView mSearchText;
	/**
	 * Items keyed by id but read by list position. The adapter shares this same instance, so any
	 * change here must be followed by notifyDataSetChanged.
	 */
	private HashList<String, LaterEntity> mLaterMap = new HashList<String, LaterEntity>();
	private String mQueryContent;
	private RemoveLaterRunnable mRemoveRunnable;
	private LaterUpdateRunnable mUpdateRunnable;
	private LaterQueryByContentRunnable mQueryRunnable;
	private ProgressBarDialogFragment mProgressDialog;
	/**
	 * 长按弹出菜单
	 */
	private LongClickPopUpMenu mLongClickPopUpMenu;
	/**
	 * 稍后处理消息对象
	 */
	private LaterEntity mChangeLaterEntity;

	/**
	 * Codes come in pairs as handled here: 764 and 765 for a status update that succeeded or
	 * failed, 762 and 763 for a delete, and 768 and 769 for a search.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity starts finishing are dropped without touching
			// the views.
			if (isFinishing()) {
				return;
			}
			// Every reply, including an unknown code, closes the progress dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case 764:
				if (mChangeLaterEntity != null) {
					// Sets the local status to the one update sent ("0" or "2" become "1", any
					// other becomes "0"), so the row changes without a reload.
					if ("0".equals(mChangeLaterEntity.getStatus()) || "2".equals(mChangeLaterEntity.getStatus())) {
						mChangeLaterEntity.setStatus("1");
					} else {
						mChangeLaterEntity.setStatus("0");
					}
					mListAdapter.notifyDataSetChanged();
				}
				break;
			case 765:
				Toast.makeText(LaterSearchActivity.this, R.string.modify_failed_try_later, Toast.LENGTH_SHORT).show();
				break;
			case 762:
				if (mChangeLaterEntity != null) {
					mLaterMap.remove(mChangeLaterEntity.getId());
				}
				mListAdapter.notifyDataSetChanged();
				break;
			case 763:
				Toast.makeText(LaterSearchActivity.this, R.string.delete_failed_try_later, Toast.LENGTH_SHORT).show();
				break;
			case 768:
				LaterQueryByContentEntity me = (LaterQueryByContentEntity) msg.obj;
				// A null result or a count of 0 clears every row loaded so far, not just the rows
				// of the requested page.
				if (me == null || me.getCount() == 0) {
					mLaterMap.clear();
					mListAdapter.notifyDataSetChanged();
				} else {
					ArrayList<LaterEntity> newLaters = me.getLaters();
					if (newLaters != null && !newLaters.isEmpty()) {
						for (LaterEntity laterEntity : newLaters) {
							mLaterMap.add(laterEntity.getId(), laterEntity);
						}
						mListAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 769:
				Toast.makeText(LaterSearchActivity.this, R.string.search_failed_check_net, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_later_search_layout);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.search);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.list);
		mListAdapter = new LaterListAdapter(this, mLaterMap, true);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// The position is used directly as an index into mLaterMap, so the adapter rows
				// must keep the same order as the map.
				it.putExtra(EventUtils.EXTRA_INFO, (Parcelable) mLaterMap.get(position));
				it.setClass(LaterSearchActivity.this, CreateLaterActivity.class);
				startActivity(it);
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {
				final LaterEntity entity = mLaterMap.get(position);
				List<PopMenuItem> popMenu = new ArrayList<PopMenuItem>();
				// Status "1" offers "untreated" and every other status offers "processed". Both
				// call update, which flips the status.
				if ("1".equals(entity.getStatus())) {
					popMenu.add(new PopMenuItem(R.string.ttf_warn, R.string.untreated,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									update(entity);
								}
							}));
				} else {
					popMenu.add(new PopMenuItem(R.string.ttf_circle_checkbox1_on,
							R.string.processed, new OnClickListener() {
								@Override
								public void onClick(View v) {
									update(entity);
								}
							}));
				}
				popMenu.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								remove(entity);
							}
						}));
				mLongClickPopUpMenu = new LongClickPopUpMenu(LaterSearchActivity.this, popMenu);
				mLongClickPopUpMenu.show(convertView);
				return true;
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogX.d(TAG, "onScrollStateChanged scrollState = " + scrollState);
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					// Asks for the next page only once the scroll has stopped at the bottom; query
					// then ignores the request if no search text is set or a query is already
					// running.
					if (UiUtils.isViewBottomReached(view)) {
						query();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mSearchText = (TextView) findViewById(R.id.search_text);
		mSearchText.setOnEditorActionListener(onEditorActionListener);
	}

	// 键盘搜索键触发查询
	private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action starts a query, but true is returned for every action, so all
			// of them are consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Clearing first makes the paging in query start again at page 1.
				mQueryContent = mSearchText.getText().toString();
				mLaterMap.clear();
				mListAdapter.notifyDataSetChanged();
				query();
			}
			return true;
		}
	};

	/**
	 * 按内容分页查询稍后处理
	 */
	private void query() {
		if (TextUtils.isEmpty(mQueryContent)) {
			return;
		}
		// Only one query runs at a time; a second request is dropped, not queued.
		if (mQueryRunnable != null && mQueryRunnable.isExisting()) {
			return;
		}
		showProgressDialog(R.string.loading_ellipsis);
		// Gives a 1-based page number from the rows already loaded: 0 rows give page 1, 20 give
		// page 2, and 35 give 35 / 20 + 1 = 2, so a short last page is requested again.
		int startIndex = mLaterMap.size() / PAGE_SIZE + 1;
		mQueryRunnable = new LaterQueryByContentRunnable(mHandler, mQueryContent, startIndex, PAGE_SIZE);
		ThreadPoolManager.execute(mQueryRunnable);
	}

	/**
	 * 删除稍后处理
	 * 
	 * @param entity
	 *            稍后处理对象
	 */
	private void remove(LaterEntity entity) {
		// While a delete is running, another delete request is ignored and mChangeLaterEntity
		// keeps pointing at the first row.
		if (mRemoveRunnable != null && mRemoveRunnable.isExisting()) {
			return;
		}
		// Set before the runnable starts so the handler knows which row to remove. update writes
		// the same field, so the handler applies a result to whichever row was set last.
		mChangeLaterEntity = entity;
		showProgressDialog(R.string.handling);
		mRemoveRunnable = new RemoveLaterRunnable(mHandler, entity.getId());
		ThreadPoolManager.execute(mRemoveRunnable);
	}

	/**
	 * 处理状态切换
	 */
	public void update(LaterEntity entity) {
		if (mUpdateRunnable != null && mUpdateRunnable.isExisting()) {
			return;
		}
		mChangeLaterEntity = entity;
		showProgressDialog(R.string.handling);
		// Status "0" or "2" is sent as "1", and any other status is sent as "0". The 764 branch of
		// the handler repeats this mapping on the local copy.
		if ("0".equals(entity.getStatus()) || "2".equals(entity.getStatus())) {
			mUpdateRunnable = new LaterUpdateRunnable(mHandler, "1", entity.getId());
		} else {
			mUpdateRunnable = new LaterUpdateRunnable(mHandler, "0", entity.getId());
		}
		ThreadPoolManager.execute(mUpdateRunnable);
	}

	/**
	 * 显示加载进度条
	 */
	private void showProgressDialog(int stringId) {
		// Closes any dialog still showing, so only one progress dialog exists at a time.
		dismissProgressDialog();
		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setMessage(stringId);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}

	/**
	 * 关闭进度条
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
