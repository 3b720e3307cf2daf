/*
 * A search panel that lets a signed-in user look up people and organizations and shows the outcome
 * in place. Typing in the search bar triggers checks, then a blocking progress dialog, then an
 * OstSearchRunnable run on the shared thread pool with this widget's handler and the query. The
 * handler closes the dialog and shows either the result view or a failure text, never both. The
 * optional callback is passed on text changes and handed to the result view with each result, and
 * the widget's Context must be an Activity.
 */
package com.mivaro.snmessenger.organize.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.OstSearchRunnable;
import com.mivaro.snmessenger.search.OnSearchListener;
import com.mivaro.snmessenger.search.StandardSearchBar;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public final class OrgSearchWidget extends LinearLayout {
    private StandardSearchBar mSearchBar;
    private OrgSearchResultView mResultView;
    private TextView mFailText;
    private Context mContext;
    private OrgSearchCallBack mCallback;
    private ProgressBarDialogFragment mDialog;
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * widget. The handler casts msg.obj to SearchUserEntity and treats null as a failed request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A result that arrives after the activity starts finishing is dropped without
            // touching the views or the dialog.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            // The dialog is closed before the outcome is decided, so it goes away for success,
            // empty and error alike.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            SearchUserEntity entity = (SearchUserEntity) msg.obj;
            // There are three outcomes: code 0 with a non-empty user or org list shows results;
            // code 0 with both lists empty or null shows the no-results text; a null entity or any
            // other code shows the service error text.
            if (entity != null && entity.getCode() == 0) {
                if ((entity.getUserList() != null && !entity.getUserList().isEmpty())
                        || (entity.getOrgList() != null && !entity.getOrgList().isEmpty())) {
                    mResultView.setVisibility(View.VISIBLE);
                    mFailText.setVisibility(View.GONE);
                    mResultView.setResult(mContext, entity, mCallback);
                } else {
                    mResultView.setVisibility(View.GONE);
                    mFailText.setVisibility(View.VISIBLE);
                    mFailText.setText(R.string.search_no_results);
                }
            } else {
                mResultView.setVisibility(View.GONE);
                mFailText.setVisibility(View.VISIBLE);
                mFailText.setText(R.string.service_error_try_later);
            }
        };
    };
    
    public OrgSearchWidget(Context context) {
        this(context, null);
    }
    
    /**
     * The layout is inflated with attachToRoot true, so its views become children of this widget.
     * init() must run after that, or its findViewById calls find nothing.
     */
    public OrgSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.organization_search_widget, this, true);
        // This is cast to Activity both in the handler and in onSearch, so a non-Activity context
        // throws ClassCastException there.
        mContext = context;
        init();
    }
    
    private void init() {
        mSearchBar = (StandardSearchBar) findViewById(R.id.search_bar);
        mSearchBar.setHint(R.string.search_org_hint);
        mSearchBar.setSearchListener(new OnSearchListener() {
            
            @Override
            public void onSearch(String searchStr) {
                if (TextUtils.isEmpty(searchStr)) {
                    mFailText.setVisibility(View.GONE);
                    mResultView.setVisibility(View.GONE);
                    return;
                }
                // This counts the encoded byte length one char at a time with the platform default
                // charset, UTF-8 on Android. For example, "abc" gives 3 and is rejected, and two
                // CJK characters give 3 + 3 = 6 and pass.
                char[] csearchs = searchStr.toCharArray();
                int count = 0;
                for (int i = 0; i < csearchs.length; i++) {
                    String temp = String.valueOf(csearchs[i]);
                    count = count + temp.getBytes().length;
                }
                if (count < 4 && count != 0) {
                    Toast mToast = Toast.makeText(SnApp.getAppContext(), R.string.searchkey_min_length_prompt,
                            Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }
                // The login check runs only after the length check passes, so a short key gets the
                // length prompt even when logged out.
                if (!SnApp.getApplication().isLoginOK()) {
                    Toast.makeText(SnApp.getAppContext(), R.string.login_state_error, Toast.LENGTH_LONG).show();
                    return;
                }
                Activity activity = ((Activity) mContext);
                // Only one dialog is ever created; a search made while one is open reuses it.
                // Because it cannot be cancelled, the user waits until the handler dismisses it.
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(activity);
                    mDialog.setMessage(R.string.finding);
                    mDialog.setCancelable(false);
                    mDialog.show(activity.getFragmentManager(), null);
                }
                ThreadPoolManager.execute(new OstSearchRunnable(mHandler, searchStr));
            }

            @Override
            public void onSearchTextChanged(String searchStr) {
                // Clearing the text hides old results but does not stop a request already running,
                // whose outcome still reaches the handler.
                if (TextUtils.isEmpty(searchStr)) {
                    mFailText.setVisibility(View.GONE);
                    mResultView.setVisibility(View.GONE);
                }
                if (mCallback != null) {
                    mCallback.onSearchTextChanged(searchStr);
                }
            }
        });
        // The listener reads these fields only when it is invoked, which happens after init() has
        // assigned them.
        mResultView = (OrgSearchResultView) findViewById(R.id.search_result_view);
        mFailText = (TextView) findViewById(R.id.fail_text);
    }
    
    public boolean clearText() {
        return mSearchBar.clearText();
    }
    
    /**
     * This may be null. setResult receives whatever value is set when a result arrives, so set it
     * before searching.
     */
    public void setOrgCallback(OrgSearchCallBack callback) {
        mCallback = callback;
    }
}
