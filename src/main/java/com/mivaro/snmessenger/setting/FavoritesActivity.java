/*
 * Shows the user's saved favorites as a paged, searchable list in which each entry can be opened,
 * forwarded or deleted. Server work runs as GetFavoritesRunnable and RemoveFavoriteRunnable on
 * ThreadPoolManager and reports back through mHandler by message code. The handler updates mData,
 * picks which of the normal, failure, no-favorites and no-search-result layouts is visible, and
 * refreshes the adapter. mFavoritesResultAll holds a snapshot of all pages loaded without a search
 * key, so typing in the search bar filters that snapshot locally and clearing the text replays it.
 * The list footer offers the next page whenever a result reports one.
 */
package com.mivaro.snmessenger.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.GetFavoritesRunnable;
import com.mivaro.snmessenger.businessunit.GetFavoritesRunnable.FavoritesResult;
import com.mivaro.snmessenger.businessunit.RemoveFavoriteRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.entity.FavoriteEntity;
import com.mivaro.snmessenger.search.StandardSearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends SNBaseActivity
{
	/**
	 * 收藏列表的数据
	 */
	private List<FavoriteEntity> mData = new ArrayList<FavoriteEntity>();

	/**
	 * 收藏列表
	 */
	private ListView                      mListView;
	/**
	 * Inflated once in init and then added to or removed from the list, depending on whether the
	 * latest result has a next page.
	 */
	private View                          mListFooterView;
	/**
	 * The handler switches these layouts per result; mListView is found inside mNormalLayout, so
	 * hiding mNormalLayout (failure case) also hides the list.
	 */
	private LinearLayout                  mNormalLayout, mFailLayout, mNoFavoritesLayout, mNoSearchResultLayout;
	private FavoritesListAdapter          mFavoritesAdapter;
	/**
	 * Snapshot of every page loaded without a search key. It is created from the first unsearched
	 * result, rebuilt from mData on each later unsearched page, pruned on delete, and used as the
	 * source for local filtering and for restoring the full list when the search text is cleared.
	 */
	private FavoritesResult               mFavoritesResultAll;
	/**
	 * Kept so getFavorites can skip starting a second request while this one still reports
	 * isExisting, and so stopThread can cancel it.
	 */
	private GetFavoritesRunnable          mGetFavoritesRunnable;
	/**
	 * Same role as mGetFavoritesRunnable, but for deletes started from the long-click menu.
	 */
	private RemoveFavoriteRunnable        mRemoveFavoriteRunnable;
	/**
	 * Holds only the most recently shown dialog; the handler dismisses it on any message,
	 * including the locally posted filter messages.
	 */
	private ProgressDialog                mProgressialog;
	private StandardSearchBar             mSearchBar;
	private LayoutInflater                mInflater;
	/**
	 * Rebuilt on each long click; kept as a field so the menu item listeners can dismiss it.
	 */
	private LongClickPopUpMenu            mLongClickPopUpMenu;

	/**
	 * Created with no Looper argument while the activity is being built on the main thread, so
	 * messages from the worker runnables are handled on the UI thread, where view changes are
	 * allowed.
	 */
	private Handler                       mHandler     = new Handler() {
		                                                   @Override
		                                                   public void handleMessage(Message msg)
		                                                   {
			                                                   if (mProgressialog != null)
			                                                   {
				                                                   mProgressialog.dismiss();
			                                                   }

			                                                   // 145 and 10068 carry list data, 146 resets to the
			                                                   // failure view, 149 to 151 report delete outcomes
			                                                   // with toasts; the other codes fall through to
			                                                   // default and only refresh the adapter.
			                                                   switch (msg.what)
			                                                   {
				                                                   case 145:
					                                                   FavoritesResult result = (FavoritesResult) msg.obj;
					                                                   // The result's entities are converted into the UI
					                                                   // FavoriteEntity type used by mData and the adapter.
					                                                   final List<FavoriteEntity> dataList = FavoriteEntity.parse(result.getDataList());
					                                                   // A positive value makes configListFooterView show a
					                                                   // "see more" footer for that page; any other value
					                                                   // removes the footer.
					                                                   int nextPageNo = result.getNextPageNo();
					                                                   String searchKey = result.getSearchKey();
					                                                   mNormalLayout.setVisibility(View.VISIBLE);

					                                                   // An empty first page picks the empty view by search
					                                                   // key: no key means the user has no favorites, a key
					                                                   // means the search matched nothing. An empty later
					                                                   // page takes the else branch, which appends nothing
					                                                   // and keeps the rows already shown.
					                                                   if ((dataList == null || dataList.isEmpty()) && result.isFirstPage())
					                                                   {
						                                                   mData.clear();
						                                                   mFailLayout.setVisibility(View.GONE);
						                                                   if (TextUtils.isEmpty(searchKey))
						                                                   {
							                                                   mNoFavoritesLayout.setVisibility(View.VISIBLE);
							                                                   mNoSearchResultLayout.setVisibility(View.GONE);
						                                                   }
						                                                   else
						                                                   {
							                                                   mNoFavoritesLayout.setVisibility(View.GONE);
							                                                   mNoSearchResultLayout.setVisibility(View.VISIBLE);
						                                                   }
						                                                   mListView.setVisibility(View.GONE);
					                                                   }
					                                                   else
					                                                   {
						                                                   mFailLayout.setVisibility(View.GONE);
						                                                   mNoFavoritesLayout.setVisibility(View.GONE);
						                                                   mNoSearchResultLayout.setVisibility(View.GONE);
						                                                   mListView.setVisibility(View.VISIBLE);
						                                                   // Only a first page or a snapshot replay replaces the
						                                                   // list; later pages from the "see more" footer are appended.
						                                                   if (result.isFirstPage() || result == mFavoritesResultAll)
						                                                   {
							                                                   mData.clear();
						                                                   }
						                                                   mData.addAll(dataList);
						                                                   // Only unsearched results update the snapshot, so a
						                                                   // server search never replaces the full list used
						                                                   // for local filtering. The snapshot is rebuilt from
						                                                   // all of mData, not only this page: after page 1
						                                                   // with 20 items and page 2 with 5, it holds 25
						                                                   // entries and page number 2.
						                                                   if (TextUtils.isEmpty(searchKey))
						                                                   {
							                                                   List<com.mivaro.imengine.entity.http.FavoriteEntity> list = new ArrayList<com.mivaro.imengine.entity.http.FavoriteEntity>();
							                                                   for (FavoriteEntity entity : mData)
							                                                   {
								                                                   list.add(entity.getSource());
							                                                   }
							                                                   if (mFavoritesResultAll == null)
							                                                   {
								                                                   // FavoritesResult is an inner class, so it needs an
								                                                   // enclosing GetFavoritesRunnable instance; that
								                                                   // runnable is never executed. The empty search key
								                                                   // makes a later replay of this snapshot take the
								                                                   // unsearched path again.
								                                                   mFavoritesResultAll = new GetFavoritesRunnable().new FavoritesResult(result.getPageNo(), result
								                                                           .getTotalCount(), "", list);
							                                                   }
							                                                   else
							                                                   {
								                                                   mFavoritesResultAll.setPageNo(result.getPageNo());
								                                                   mFavoritesResultAll.setTotalCount(result.getTotalCount());
								                                                   mFavoritesResultAll.setDataList(list);
							                                                   }
						                                                   }
						                                                   // Runs before the empty check below, so the footer
						                                                   // state already matches nextPageNo when that check
						                                                   // decides what to show.
						                                                   configListFooterView(nextPageNo, searchKey);
						                                                   // mData can only be empty here when nothing has been
						                                                   // loaded and this page or replay added nothing; with
						                                                   // no further page to offer, the same empty views as
						                                                   // an empty first page are shown.
						                                                   if (mData.isEmpty() && nextPageNo == -1)
						                                                   {
							                                                   mFailLayout.setVisibility(View.GONE);
							                                                   if (TextUtils.isEmpty(searchKey))
							                                                   {
								                                                   mNoFavoritesLayout.setVisibility(View.VISIBLE);
								                                                   mNoSearchResultLayout.setVisibility(View.GONE);
							                                                   }
							                                                   else
							                                                   {
								                                                   mNoFavoritesLayout.setVisibility(View.GONE);
								                                                   mNoSearchResultLayout.setVisibility(View.VISIBLE);
							                                                   }
							                                                   mListView.setVisibility(View.GONE);
						                                                   }
					                                                   }
					                                                   break;
				                                                   case 146:
					                                                   // A failed load discards all rows and shows only the
					                                                   // failure layout; mFavoritesResultAll is kept, so
					                                                   // clearing the search text can still restore the
					                                                   // last full list.
					                                                   mData.clear();
					                                                   mFailLayout.setVisibility(View.VISIBLE);
					                                                   mNoFavoritesLayout.setVisibility(View.GONE);
					                                                   mNoSearchResultLayout.setVisibility(View.GONE);
					                                                   mNormalLayout.setVisibility(View.GONE);
					                                                   break;
				                                                   case 149:
					                                                   // The value is unboxed from a Long and compared
					                                                   // below with each entity's favorite code.
					                                                   long favoriteCode = (Long) msg.obj;
					                                                   // obj carries the deleted favorite's code; only the
					                                                   // first entry with that code is removed.
					                                                   for (FavoriteEntity entity : mData)
					                                                   {
						                                                   if (entity.getFavoriteCode() == favoriteCode)
						                                                   {
							                                                   mData.remove(entity);
							                                                   break;
						                                                   }
					                                                   }
					                                                   // Removes the deleted code from the snapshot too, so
					                                                   // clearing the search text or filtering again does
					                                                   // not bring the deleted favorite back. Entries are
					                                                   // converted through parse and back to their source
					                                                   // objects to compare codes.
					                                                   if (mFavoritesResultAll != null && mFavoritesResultAll.getDataList() != null)
					                                                   {
						                                                   List<com.mivaro.imengine.entity.http.FavoriteEntity> rest = new ArrayList<com.mivaro.imengine.entity.http.FavoriteEntity>();
						                                                   for (FavoriteEntity bean : FavoriteEntity.parse(mFavoritesResultAll.getDataList()))
						                                                   {
							                                                   if (bean.getFavoriteCode() != favoriteCode)
							                                                   {
								                                                   rest.add(bean.getSource());
							                                                   }
						                                                   }
						                                                   mFavoritesResultAll.setDataList(rest);
					                                                   }
					                                                   // The no-favorites view is shown only when the list
					                                                   // is empty and has no footer; with a footer there
					                                                   // are still pages left to load, so the list stays
					                                                   // visible with just the "see more" row.
					                                                   if (mData.isEmpty() && mListView.getFooterViewsCount() == 0)
					                                                   {
						                                                   mNormalLayout.setVisibility(View.VISIBLE);
						                                                   mFailLayout.setVisibility(View.GONE);
						                                                   mNoFavoritesLayout.setVisibility(View.VISIBLE);
						                                                   mNoSearchResultLayout.setVisibility(View.GONE);
						                                                   mListView.setVisibility(View.GONE);
					                                                   }
					                                                   Toast.makeText(FavoritesActivity.this, R.string.deletesuc, Toast.LENGTH_LONG).show();
					                                                   break;
				                                                   case 150:
					                                                   Toast.makeText(FavoritesActivity.this, R.string.delete_fail, Toast.LENGTH_LONG).show();
					                                                   break;
				                                                   case 151:
					                                                   Toast.makeText(FavoritesActivity.this, R.string.favorite_not_exist, Toast.LENGTH_LONG).show();
					                                                   break;
				                                                   case 10068:
					                                                   // Posted by onSearchTextChanged with entries
					                                                   // filtered from the snapshot; an empty list shows
					                                                   // the no-search-result view, because this path only
					                                                   // runs for a non-empty search text.
					                                                   List<FavoriteEntity> localList = (List<FavoriteEntity>) msg.obj;
					                                                   mNormalLayout.setVisibility(View.VISIBLE);
					                                                   mData.clear();
					                                                   if (localList == null || localList.isEmpty())
					                                                   {
						                                                   mFailLayout.setVisibility(View.GONE);
						                                                   mNoFavoritesLayout.setVisibility(View.GONE);
						                                                   mNoSearchResultLayout.setVisibility(View.VISIBLE);
						                                                   mListView.setVisibility(View.GONE);
					                                                   }
					                                                   else
					                                                   {
						                                                   mFailLayout.setVisibility(View.GONE);
						                                                   mNoFavoritesLayout.setVisibility(View.GONE);
						                                                   mNoSearchResultLayout.setVisibility(View.GONE);
						                                                   mListView.setVisibility(View.VISIBLE);
						                                                   mData.addAll(localList);
						                                                   // Filtered results come only from the local
						                                                   // snapshot, so the "see more" footer, which would
						                                                   // page the server, is removed.
						                                                   removeFooterViewIfNeeded();
					                                                   }
					                                                   break;
				                                                   default:
					                                                   break;
			                                                   }
			                                                   // Runs for every message code, so any list change
			                                                   // made above becomes visible even when the case only
			                                                   // showed a toast.
			                                                   mFavoritesAdapter.notifyDataSetChanged();
			                                                   super.handleMessage(msg);
		                                                   }
	                                                   };
	private StandardSearchBar.OnSearchListener mOnSearchListener = new StandardSearchBar.OnSearchListener() {
		                                                   @Override
		                                                   public void onSearch(String key)
		                                                   {
			                                                   // A null key becomes "", so a submit without text
			                                                   // loads page 1 as an unsearched request and updates
			                                                   // the snapshot.
			                                                   if (key == null)
			                                                   {
				                                                   key = "";
			                                                   }
			                                                   // Submitting always asks the server for page 1 with
			                                                   // the key; getFavorites ignores the call while a
			                                                   // previous load is still running.
			                                                   getFavorites(1, key);
		                                                   }

		                                                   @Override
		                                                   public void onSearchTextChanged(String key)
		                                                   {
			                                                   // Clearing the text when a snapshot exists replays
			                                                   // it through message 145, so the same handler path
			                                                   // rebuilds mData and the footer. If no snapshot
			                                                   // exists yet, nothing happens and the current list
			                                                   // stays.
			                                                   if (TextUtils.isEmpty(key) && mFavoritesResultAll != null)
			                                                   {
				                                                   Message msg = mHandler.obtainMessage();
				                                                   msg.what = 145;
				                                                   msg.obj = mFavoritesResultAll;
				                                                   mHandler.sendMessage(msg);
			                                                   }
			                                                   else if (!TextUtils.isEmpty(key))
			                                                   {
				                                                   // Filtering is local: each snapshot entry is kept
				                                                   // when containsSearchKey matches. Without a snapshot
				                                                   // the list stays empty and the handler shows the
				                                                   // no-search-result view.
				                                                   List<FavoriteEntity> filteredResult = new ArrayList<FavoriteEntity>();
				                                                   if (mFavoritesResultAll != null && mFavoritesResultAll.getDataList() != null)
				                                                   {

					                                                   for (FavoriteEntity bean : FavoriteEntity.parse(mFavoritesResultAll.getDataList()))
					                                                   {
						                                                   if (bean.containsSearchKey(key))
						                                                   {
							                                                   filteredResult.add(bean);
						                                                   }
					                                                   }
				                                                   }
				                                                   Message msg = mHandler.obtainMessage();
				                                                   msg.what = 10068;
				                                                   msg.obj = filteredResult;
				                                                   mHandler.sendMessage(msg);
			                                                   }
		                                                   }
	                                                   };

	@Override
	protected void onCreate(Bundle savedInstanceStatus)
	{
		super.onCreate(savedInstanceStatus);
		// init looks up views from this layout, so it has to be set first.
		setContentView(R.layout.favorites);
		init();
	}

	/**
	 * Only mListFooterView is ever added as a footer, so any footer count above zero means it is
	 * present.
	 */
	private void removeFooterViewIfNeeded()
	{
		if (mListView.getFooterViewsCount() > 0)
		{
			mListView.removeFooterView(mListFooterView);
		}
	}

	/**
	 * Example: a result with nextPageNo 3 and key "abc" shows "see more", and a click requests
	 * page 3 with "abc". The listener is replaced on each call, so a click always uses the values
	 * of the latest result.
	 */
	private void configListFooterView(final int nextPageNo, final String searchKey)
	{
		if (nextPageNo > 0)
		{
			TextView tv = (TextView) mListFooterView.findViewById(R.id.title);
			if (mListView.getFooterViewsCount() == 0)
			{
				// Added only when no footer is present, so repeated pages never stack several
				// copies of the footer.
				mListView.addFooterView(mListFooterView);
			}
			tv.setTextColor(getResources().getColor(R.color.main_theme_color_alpha));
			tv.setText(R.string.see_more);
			mListFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					getFavorites(nextPageNo, searchKey);
				}
			});
		}
		else
		{
			if (mListView.getFooterViewsCount() > 0)
			{
				mListView.removeFooterView(mListFooterView);
			}
		}
	}

	/**
	 * Wires views, adapter and listeners, and then starts the first load; must run after
	 * setContentView.
	 */
	private void init()
	{
		mFailLayout = (LinearLayout) findViewById(R.id.failLayout);

		mNoFavoritesLayout = (LinearLayout) findViewById(R.id.noFavorites);

		mNoSearchResultLayout = (LinearLayout) findViewById(R.id.noSearchResult);

		mNormalLayout = (LinearLayout) findViewById(R.id.normalLayout);

		mSearchBar = (StandardSearchBar) findViewById(R.id.search_bar);
		mSearchBar.setHint(R.string.search);
		mSearchBar.setSearchListener(mOnSearchListener);

		mListView = (ListView) mNormalLayout.findViewById(R.id.listview);

		mInflater = LayoutInflater.from(this);
		// Inflated without a parent because the list view becomes its parent when it is added as a
		// footer.
		mListFooterView = mInflater.inflate(R.layout.search_group_footer, null);

		// The adapter reads mData directly, so handler changes appear after notifyDataSetChanged
		// without being passed to the adapter again.
		mFavoritesAdapter = new FavoritesListAdapter(this, mData);
		mListView.setAdapter(mFavoritesAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is used to index mData directly, the same list the adapter shows.
				FavoriteEntity bean = mData.get(position);
				String link = bean.getLegalMobileLink();
				// Only entries with a non-empty mobile link open the browser; a click on any other
				// entry does nothing.
				if (!TextUtils.isEmpty(link))
				{
					Intent i = new Intent(FavoritesActivity.this, BrowserActivity.class);
					i.putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", bean.getFavorityTitle());
					i.putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", link);
					i.putExtra(BrowserActivity.INTENT_FIELD_FROM, BrowserActivity.INTENT_FROM_FAVORITES);
					i.putExtra(BrowserActivity.INTENT_FIELD_FAVORITE_INFO, bean);
					startActivity(i);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// position is final so both menu listeners can read it; each looks up mData at
				// click time.
				mLongClickPopUpMenu = new LongClickPopUpMenu(FavoritesActivity.this, view);
				mLongClickPopUpMenu.addMenuItem(R.string.ttf_transmit, R.string.forward_text, new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Intent contactIntent = new Intent(FavoritesActivity.this, ForwardMessageActivity.class);
						Bundle bundle = new Bundle();
						FavoriteEntity entity = mData.get(position);
						bundle.putParcelable("com.mivaro.snmessenger.intent.extra.FAVORITE_BEAN", entity);
						contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
						startActivity(contactIntent);
						mLongClickPopUpMenu.dismissMenu();
					}
				});

				mLongClickPopUpMenu.addMenuItem(R.string.ttf_trash, R.string.delete_from_list, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						final FavoriteEntity entity = mData.get(position);
						// Starts the server delete; the list itself only changes when message 149
						// arrives.
						removeFavorite(entity.getFavoriteCode());
						mLongClickPopUpMenu.dismissMenu();
					}
				});
				mLongClickPopUpMenu.showPopMenu();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}

		});

		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(R.string.favorites);

		IconText titleIcon = (IconText) findViewById(R.id.title_icon);
		titleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The first load asks for page 1 with no search key, which also creates the snapshot.
		getFavorites(1, "");
	}

	/**
	 * Page numbers of zero or below are ignored. A new load starts only when no earlier runnable
	 * exists or it no longer reports isExisting; otherwise the call is dropped, not queued, and no
	 * dialog is shown.
	 */
	private void getFavorites(int pageNo, String searchKey)
	{
		if (pageNo > 0)
		{
			if (mGetFavoritesRunnable == null || !mGetFavoritesRunnable.isExisting())
			{
				mGetFavoritesRunnable = new GetFavoritesRunnable(mHandler, pageNo, searchKey);
				ThreadPoolManager.execute(mGetFavoritesRunnable);
				mProgressialog = IMProgressDialog.show(this, null, R.string.finding, Gravity.CENTER);
			}
		}
	}

	/**
	 * Codes of zero or below are ignored, and a delete is dropped while an earlier delete still
	 * reports isExisting.
	 */
	private void removeFavorite(int favoriteCode)
	{
		if (favoriteCode > 0)
		{
			if (mRemoveFavoriteRunnable == null || !mRemoveFavoriteRunnable.isExisting())
			{
				mRemoveFavoriteRunnable = new RemoveFavoriteRunnable(mHandler, favoriteCode);
				ThreadPoolManager.execute(mRemoveFavoriteRunnable);
				mProgressialog = IMProgressDialog.show(this, null, R.string.deleting, Gravity.CENTER);
			}
		}
	}

	/**
	 * Cancels whichever runnable is still running, then clears both references so later
	 * getFavorites or removeFavorite calls would start fresh.
	 */
	private void stopThread()
	{
		if (this.mGetFavoritesRunnable != null && mGetFavoritesRunnable.isExisting())
		{
			ThreadPoolManager.cancel(mGetFavoritesRunnable);
		}

		if (this.mRemoveFavoriteRunnable != null && mRemoveFavoriteRunnable.isExisting())
		{
			ThreadPoolManager.cancel(mRemoveFavoriteRunnable);
		}
		this.mGetFavoritesRunnable = null;
		this.mRemoveFavoriteRunnable = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Tasks are cancelled and the dialog is dismissed so neither is left running against the
		// destroyed activity.
		stopThread();
		if (mProgressialog != null)
		{
			mProgressialog.dismiss();
		}
	}

}
