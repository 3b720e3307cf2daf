/*
 * Searches DUU messages as the user types and lists the matches. Each text change stores the key
 * in mSearchKey and starts a search on the thread pool. Only one search runs at a time, and keys
 * typed meanwhile just mark a search as pending. The result is applied on the main thread, and if
 * a search is pending the same runnable runs again and reads the latest mSearchKey.
 */
package com.mivaro.snmessenger.duu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.duu.adapter.DuuSearchListAdapter;

import java.util.ArrayList;

public class DuuSearchActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mInputText;
	/** 
	 * <pre>
	 *  1.搜索可能是异步操作
	 *  2.要保证mSearchKey的最终一致性
	 */
	private volatile String mSearchKey = "";
	private static final int DUU_SEARCH_PAGE_SIZE = 30;
	private ArrayList<DuuMessageBx> mDuuMessages = new ArrayList<DuuMessageBx>();
	private RecyclerView mRv;
	private DuuSearchListAdapter mSearchAdapter;
	private BusinessRunnable mDuuSearchRunnable;
	/**
	 * This flag and mDuuSearchRunnable are read and written only on the main thread, in the text
	 * watcher and in the posted result block.
	 */
	private boolean mHasPendingDuuSearch;
	private Handler mUiHandler = new Handler();
	private Context mContext;
	private View mNormalResultLayout;
	
	private void init() {
		setupViews();
	}
	
	private void setupViews() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_delete).setOnClickListener(this);
		mRv = (RecyclerView) findViewById(R.id.rv_duu_search);
		mRv.setLayoutManager(new LinearLayoutManager(mContext));
		mSearchAdapter = new DuuSearchListAdapter(mContext, mDuuMessages);
		mRv.setAdapter(mSearchAdapter);
		mInputText = (EditText) findViewById(R.id.title_text);
		mInputText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				// Skips a search when the text is unchanged.
				if (TextUtils.equals(key, mSearchKey)) {
					return;
				}
				mSearchKey = key;
				// An empty key hides the results without a query; a running search sees the empty
				// key when it finishes and resets state instead of showing its result.
				if (TextUtils.isEmpty(key)) {
					mNormalResultLayout.setVisibility(View.GONE);
					return;
				}
				search();
			}
		});
		mInputText.requestFocus();
		mNormalResultLayout = findViewById(R.id.normal_result);
	}
	
	private void search() {
		// Example: typing "a" starts a search, and typing "ab" then "abc" before it returns only
		// sets the pending flag. After the "a" result is shown, the runnable runs once more with
		// "abc", so "ab" is never queried.
		if (mDuuSearchRunnable != null) {
			mHasPendingDuuSearch = true;
			return;
		}
		mDuuSearchRunnable = new BusinessRunnable() {
			
			@Override
			public void run() {
				// Passes Long.MAX_VALUE and a page size of DUU_SEARCH_PAGE_SIZE, which is 30.
				final ArrayList<DuuMessageBx> messages = DuuMessageStorage.searchDuuMessages(
						mSearchKey, Long.MAX_VALUE, DUU_SEARCH_PAGE_SIZE);
				mUiHandler.post(() -> {
					if (TextUtils.isEmpty(mSearchKey)) {
						mNormalResultLayout.setVisibility(View.GONE);
						mHasPendingDuuSearch = false;
						mDuuSearchRunnable = null;
						return;
					}
					// Old results are cleared before new ones are added, so a null or empty result
					// leaves the list empty and the results layout hidden.
					mDuuMessages.clear();
					mSearchAdapter.notifyDataSetChanged();
					if (messages != null && !messages.isEmpty()) {
						mDuuMessages.addAll(messages);
						mSearchAdapter.notifyDataSetChanged();
					}
					if (mDuuMessages.isEmpty()) {
						mNormalResultLayout.setVisibility(View.GONE);
					} else {
						mNormalResultLayout.setVisibility(View.VISIBLE);
					}
					
					if (mHasPendingDuuSearch) {
						mHasPendingDuuSearch = false;
						// Reruns the same runnable; mDuuSearchRunnable stays non-null, so further
						// keys keep queuing as pending.
						ThreadPoolManager.execute(mDuuSearchRunnable);
					} else {
						mDuuSearchRunnable = null;
					}
				});
			}
		};
		ThreadPoolManager.execute(mDuuSearchRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duu_search);
		mContext = this;
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_delete:
			// Clearing the text goes through the text watcher, which hides the results.
			mInputText.setText("");
			break;
		default:
			break;
		}
	}

}
