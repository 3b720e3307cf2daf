/*
 * Searches apps. Each edit of the input field starts a LOCAL search. A button, shown only when
 * there is a data connection and login is complete, starts a SERVER search for the same text.
 * Searches run one at a time as AppListSearchRunnable on the thread pool; a key typed while one is
 * running is held in mPendingKey/mPendingMode and started when the running search replies.
 * mSearchHandler takes each reply and uses showView to switch between the idle image, the
 * no-result panel and the result list backed by AppListAdapter.
 */
package com.mivaro.snmessenger.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.ConstantUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AppListSearchRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AppSearchActivity extends SNBaseActivity implements
        View.OnClickListener {

    private static final String TAG = AppSearchActivity.class.getSimpleName();
    private RelativeLayout mViewContainer;
    private IconText mBtnBack;
    private IconText mBtnDelete;
    private EditText mInputView;
    private AppListAdapter mResultadapter;
    private List<AppBean> mApplicationBeanList = new ArrayList<AppBean>();
    private ListView searchAppListView;
    private String mSearchKey = "";
    private InputMethodManager imm;
    private Button mBtnServerSearch;
    private ProgressDialog mDialog;
    private AppListSearchRunnable mSearchRunnable;
    /**
     * Holds only the newest waiting key; a later key overwrites an earlier one, so keys typed in
     * between are never searched.
     */
    private String mPendingKey;
    private ConstantUtils.SearchMode mPendingMode;
    private FrameLayout mNoresultLayout;
    private ImageView mSearchLionView;
    /**
     * Flags for showView; each of the three flags leaves exactly one of the three areas visible.
     */
    private static final int SEARCH_VIEW = 1;
    private static final int NO_RESULT_VIEW = 2;
    private static final int LIST_VIEW = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_search_layout);
        initView();
    }

    private void initView() {
        mSearchLionView = (ImageView) findViewById(R.id.search_layout_lion);

        mResultadapter = new AppListAdapter(mApplicationBeanList, this);
        searchAppListView = (ListView) findViewById(R.id.result_list);
        searchAppListView.setAdapter(mResultadapter);

        mNoresultLayout = (FrameLayout) findViewById(R.id.noresult_layout);
        mBtnServerSearch = (Button) findViewById(R.id.search_btn);
        mBtnServerSearch.setOnClickListener(this);
        // Creates the dialog once and hides it at once, so a server search can later just call
        // show() and the handler can call dismiss().
        mDialog = IMProgressDialog.show(this, null,
                getString(R.string.loading_wait_dialog),
                Gravity.CENTER);
        mDialog.dismiss();

        mViewContainer = (RelativeLayout) findViewById(R.id.title_search_layout);
        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(this);
        mBtnDelete = (IconText) mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which resets the screen to the idle view.
                mInputView.setText("");
            }
        });
        mInputView = (EditText) mViewContainer.findViewById(R.id.title_text);
        mInputView.addTextChangedListener(mSearchTopicWatcher);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showView(int flag) {
        switch (flag) {
            case SEARCH_VIEW:
                searchAppListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.VISIBLE);
                mNoresultLayout.setVisibility(View.GONE);
                break;
            case NO_RESULT_VIEW:
                searchAppListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.VISIBLE);
                break;
            case LIST_VIEW:
                searchAppListView.setVisibility(View.VISIBLE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private final TextWatcher mSearchTopicWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mSearchKey = mInputView.getText().toString();
            // Empty text drops any queued key, so a running search is not followed by one for
            // stale text. The running search's reply is still displayed.
            if (TextUtils.isEmpty(mSearchKey)) {
                mPendingKey = null;
                showView(SEARCH_VIEW);
                mBtnDelete.setVisibility(View.GONE);
                mBtnServerSearch.setVisibility(View.GONE);
            } else {
                // The server button is offered only when a data connection exists and login is
                // complete; its label includes the key through server_search_format.
                if (NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())
                        && SnApp.getApplication().isLoginOK()) {
                    mBtnServerSearch.setVisibility(View.VISIBLE);
                    mBtnServerSearch.setText(getString(
                            R.string.server_search_format, mSearchKey));
                } else {
                    mBtnServerSearch.setVisibility(View.GONE);
                }
                mBtnDelete.setVisibility(View.VISIBLE);
                // A local search runs on every change, even while the server button is shown.
                startThread(mSearchKey, ConstantUtils.SearchMode.LOCAL);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                String searchKey = mInputView.getText().toString();
                // An empty key only shows a toast; no search starts and no dialog appears.
                if (searchKey.isEmpty()) {
                    String notifyText = getString(R.string.notify_empty_search_key);
                    Toast.makeText(this, notifyText, Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the keyboard and switches to the list area before the search starts.
                    // The dialog stays up until the handler processes a reply that has no pending
                    // search behind it.
                    imm.hideSoftInputFromWindow(getWindow()
                            .getDecorView().getWindowToken(), 0);
                    showView(LIST_VIEW);
                    startThread(searchKey, ConstantUtils.SearchMode.SERVER);
                    mDialog.show();
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void startThread(String key, ConstantUtils.SearchMode mode) {
        // Only one search runs at a time. While the previous runnable reports isExisting, the
        // newest key is kept and started when that runnable replies.
        if (mSearchRunnable != null && mSearchRunnable.isExisting()) {
            LogX.d(TAG, "Search runnable is existing.");
            mPendingKey = key;
            mPendingMode = mode;
            return;
        }
        // Storing the runnable lets the next call check its isExisting.
        mSearchRunnable = new AppListSearchRunnable(mSearchHandler, key, mode);
        ThreadPoolManager.execute(mSearchRunnable);

    }

    private final Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A pending key makes this reply stale: the reply is discarded and the queued search
            // starts with its saved mode. For example, typing "a" and then "ab" quickly drops the
            // reply for "a" and searches "ab".
            if (mPendingKey != null) {
                mSearchRunnable = new AppListSearchRunnable(mSearchHandler, mPendingKey, mPendingMode);
                mPendingKey = null;
                mPendingMode = null;
                ThreadPoolManager.execute(mSearchRunnable);
                return;
            }
            Object obj = msg.obj;
            // A null payload shows the no-result panel. Any non-null list, even an empty one,
            // shows the list area and replaces the adapter's shared list in place.
            if (obj != null) {
                showView(LIST_VIEW);
                // When arg1 carries the SERVER mode ordinal, the server button is hidden because
                // that search has been run.
                if(msg.arg1 == ConstantUtils.SearchMode.SERVER.ordinal()) {
                    mBtnServerSearch.setVisibility(View.GONE);
                }
                mApplicationBeanList.clear();
                mApplicationBeanList.addAll((List<AppBean>) obj);
                mResultadapter.notifyDataSetChanged();
            } else {
                showView(NO_RESULT_VIEW);
            }
            // Dismissed on every reply that is shown, including local ones where it was never shown.
            mDialog.dismiss();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity is destroyed, for example while
        // a server search is still pending.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
