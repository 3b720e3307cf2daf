/*
 * Shows topic categories in a horizontal strip, with the chosen category's topics in a detail
 * fragment below it. onCreate builds the views and shows a non-cancelable loading dialog. It then
 * fills the strip from TopicStorage when that has entries and always starts a
 * RequestTopicClassifyRunnable in the background. Its reply reaches ActivityHandler on the main
 * thread, which dismisses the dialog and either rebuilds the list or shows a toast. Tapping a
 * category swaps the detail fragment and marks the item selected in the adapter. The title buttons
 * finish the activity, open TopicSearchActivity, or toggle a popup menu.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.HorizontalListView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RequestTopicClassifyRunnable;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.DynamicStateNotificationListActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // 首页分类的ID
    public static final long CLASSIFY_ID_PARTAKE = Long.MAX_VALUE;
    private static final String TAG = TopicMainActivity.class.getSimpleName();
    private HorizontalListView mTopicClassifyListView;
    /**
     * The adapter is built over this same list object, so every change here must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private List<TopicClassifyBean> mTopicClassifyList = new ArrayList<TopicClassifyBean>();
    private TopicClassifyAdapter mTopicClassifyAdaper;
    private RequestTopicClassifyRunnable mRequestClassifyRunnable;
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and its messages may touch views.
     */
    private ActivityHandler mHandler = new ActivityHandler();
    private IconText mBack;
    private IconText mSearchTopic;
    private IconText mTopicSortArrow;
    /**
     * Null means no loading dialog is showing; each dismiss site sets it back to null.
     */
    public ProgressBarDialogFragment mDialog;
    /**
     * Last tapped category index, which the handler passes on when a reload redraws the detail.
     */
    private int mCurCheckPosition;
    private CommonMenuPopupWindow mPopupWindow = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // support debug fragment
        FragmentManager.enableDebugLogging(true);

        setContentView(R.layout.activity_search_topic);
        // init must run before loadData, because loadData uses the adapter and the dialog that
        // init creates.
        init();
        loadData();
        initPopupWindow();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mDialog = null;
    }
    
    @Override
    public void onResumeFragments()
    {
        super.onResumeFragments();
    }

    private void init()
    {
        // back button
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.topics);

        // search topic
        mSearchTopic = (IconText) findViewById(R.id.title_search);
        mSearchTopic.setOnClickListener(this);

        // user
        IconText addMsg = (IconText) findViewById(R.id.title_add);
        addMsg.setVisibility(View.GONE);
		// Toggles the popup anchored to the button; mPopupWindow is assigned later in onCreate,
		// which finishes before any click can arrive.
		addMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					mPopupWindow.show(view, CommonMenuPopupWindow.Location.RIGHT);
				}

			}
		});

        // init list view
        mTopicClassifyListView = (HorizontalListView) findViewById(R.id.horizontal_list);
        mTopicClassifyListView.setOnItemClickListener(TopicMainActivity.this);
        mTopicClassifyAdaper = new TopicClassifyAdapter(this, mTopicClassifyList);
        mTopicClassifyListView.setAdapter(mTopicClassifyAdaper);
        // When scrolling stops, the right arrow is hidden if the last category is fully on screen
        // and shown otherwise.
        mTopicClassifyListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
                    if (isRightReached()) {
                        mTopicSortArrow.setVisibility(View.GONE);
                    }else {
                        mTopicSortArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Assigned after the scroll listener is set, which works because the listener only runs on
        // later scroll events.
        mTopicSortArrow = (IconText) findViewById(R.id.topic_sort_arrow);

        // show waiting for loading
        if (mDialog == null) {
            mDialog = ProgressBarDialogFragment.getInstance(this);
            mDialog.setMessage(R.string.loading_wait_dialog);
            mDialog.setCancelable(false);
            mDialog.show(getFragmentManager(), null);
        }
    }
    
    private void initPopupWindow() {
		// These three arrays are parallel, and index i of each forms one menu item, so they must
		// keep the same length; the loop goes by images.length.
		int[] images = { R.string.ttf_edit_publish_solid, R.string.ttf_at_solid};
		int[] colors = { R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color};
		int[] titles = { R.string.topic_my_dynamic, R.string.about_me};
		List<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
		for (int i = 0; i < images.length; i++) {
			PopMenuItem menuItem = new PopMenuItem(images[i], titles[i]);
			menuItem.setIconColor(colors[i]);
			menuItems.add(menuItem);
		}

		mPopupWindow = new CommonMenuPopupWindow(TopicMainActivity.this, menuItems);
		mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
		mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Menu items are told apart by comparing the click id against the title resource
				// ids used to build them.
				if (id == R.string.topic_my_dynamic) {
					String myUid = LoginAccountManager.getAccount().getUid();
					SmallStaffBean staff = SmallStaffCache.get(myUid);
					// If the user's own profile is not cached, the menu click only logs a warning
					// and opens nothing.
					if (staff == null) {
						LogX.w(TAG, "onClick() ----" +
                                " my dynamic menu. staff is null.");
						return;
					}
					FriendCircleUtils.startActivtyToDynamicStateList(myUid,
                            staff.getName(), TopicMainActivity.this);
				} else if (id == R.string.about_me) {
					Intent aboutIntent = new Intent();
					aboutIntent.setClass(TopicMainActivity.this,
							DynamicStateNotificationListActivity.class);
					startActivity(aboutIntent);
				}
			}
		});
	}
    
    /**
     * 判断列表是否到达最右端
     */
    private boolean isRightReached(){
        //如果没有数据，视为已到达最右端
        if(mTopicClassifyAdaper == null || mTopicClassifyAdaper.isEmpty()){
            return true;
        }
        // Index of the last item. With 10 items this is 9, and only a last visible position of 9
        // passes the next check.
        int count = mTopicClassifyListView.getCount() - 1;
        int lastPosition = mTopicClassifyListView.getLastVisiblePosition();
        if (lastPosition < count) {
            return false;
        }
        // getChildAt counts only visible children, so the adapter position is shifted to a child
        // index. For example, first visible 4 and last visible 9 give child 5.
        int position = lastPosition - mTopicClassifyListView.getFirstVisiblePosition();
        View lastView = mTopicClassifyListView.getChildAt(position);
        //最后一项的右边已经抵达到listview的右边
        if(lastView != null){
            // The last item counts as fully visible only when its right edge lies within the list
            // width.
            return lastView.getRight() <= mTopicClassifyListView.getWidth();
        }
        return false;
    }

    private void loadData()
    {
        // get topccs for friend circle
        if (TopicStorage.getTopicClassifies() != null && !TopicStorage.getTopicClassifies().isEmpty()) {
            // Adds to the list, which is still empty at this point because loadData runs once from
            // onCreate.
            mTopicClassifyList.addAll(TopicStorage.getTopicClassifies());
            mTopicClassifyAdaper.notifyDataSetChanged();
            // 默认展示第一类型的话题详情
            showOneTopic(mTopicClassifyList.get(0).getClassifyId(), 0);
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        // there is request executing, just return, do nothing.
        if (mRequestClassifyRunnable != null && mRequestClassifyRunnable.isExisting()) {
            return;
        }

        // force to refresh,whether there is no local data
        mRequestClassifyRunnable = new RequestTopicClassifyRunnable(mHandler);
        ThreadPoolManager.execute(mRequestClassifyRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.title_search:
            	Intent intent = new Intent();
            	intent.setClass(this, TopicSearchActivity.class);
            	startActivity(intent);
            	break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes mTopicClassifyList directly, since the adapter shows that same
        // list.
        long classifyId = mTopicClassifyList.get(position).getClassifyId();
        mCurCheckPosition = position;
        showOneTopic(classifyId, position);

        mTopicClassifyAdaper.setSelectedPosition(position);
        mTopicClassifyAdaper.notifyDataSetChanged();
    }

    public void showOneTopic(long classifyId, int position) {
        // Check what fragment is currently shown, replace if needed.
        TopicDetailFragment details = (TopicDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.details);
        // The transaction is skipped when the current fragment already reports this position; the
        // comparison uses the position, not classifyId.
        if (details == null || details.getShownIndex() != position) {
            try {
                // Make new fragment to show this selection.
                TopicDetailFragment newDetails = TopicDetailFragment.newInstance(classifyId,
                        position);
                LogX.d(TAG, "about to run FragmentTransaction...");
                // Execute a transaction, replacing any existing fragment
                // with currently one shown

                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.details, newDetails);
                // Allowing state loss lets a reply that arrives after state was saved still swap
                // the fragment, instead of throwing.
                ft.commitAllowingStateLoss();
                // Runs the replace at once, so the next findFragmentById call sees the new
                // fragment.
                getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException e) {
                // If the transaction cannot run, the old fragment stays and the error is only
                // logged.
                LogX.e(TAG, "showOneToipc() ---- " + e.toString(), e);
            }

        }
    }

    /**
     * An inner class, so it can reach the activity's fields; the private constructor keeps
     * creation inside this activity.
     */
    public class ActivityHandler extends Handler {
        private ActivityHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped, so no view of a closing activity is
            // touched.
            if (isFinishing()) {
                return;
            }

            // stop the dialog first
            if (mDialog != null) {
                // The dialog is closed for every reply code, success or failure.
                mDialog.dismiss();
                mDialog = null;
            }

            switch (msg.what) {
                // topic classify list loaded
                case 157:
                    // The list is cleared for every success reply. The adapter is notified after
                    // the clear and again when the reply holds entries.
                    mTopicClassifyList.clear();
                    mTopicClassifyAdaper.notifyDataSetChanged();
                    // A null payload leaves the strip empty after the clear above.
                    if (msg.obj != null) {
                        List<TopicClassifyBean> beanList = (List<TopicClassifyBean>) msg.obj;
                        mTopicClassifyList.addAll(beanList);
                        if(mTopicClassifyList != null && mTopicClassifyList.size() >0){
                            // A home-page entry with id Long.MAX_VALUE, the same value as
                            // CLASSIFY_ID_PARTAKE, is appended last. A reply of 3 categories gives
                            // 4 entries, with the home page at index 3.
                            TopicClassifyBean allItem = new TopicClassifyBean();
                            allItem.setClassifyId(Long.MAX_VALUE);
                            allItem.setClassifyName(getString(R.string.home_page));
                            mTopicClassifyList.add(allItem);
                            mTopicClassifyAdaper.notifyDataSetChanged();
                            long classifyId = mTopicClassifyList.get(0).getClassifyId();
                            showOneTopic(classifyId, mCurCheckPosition);
                        }
                    }
                    break;

                // topic classify list failed
                case 158:
                    // On failure the list is not cleared, so any categories loaded from
                    // TopicStorage stay on screen.
                    Toast.makeText(TopicMainActivity.this, R.string.get_topic_list_failed, Toast.LENGTH_SHORT)
                            .show();

                    break;
                default:
                    break;
            }
        }
    }
}
