/*
 * Pairs a search bar with an OstSearchResultView for the organization screen. Submitting a keyword
 * checks its byte length and the login state, shows a progress dialog and runs an
 * OstSearchRunnable on the thread pool with mHandler. Results come back as a Message whose obj is
 * the list of result lists, and mHandler then closes the dialog and shows or hides the result
 * view. Text changes are also forwarded to OrganizationActivity when the widget sits in one.
 */
package com.mivaro.snmessenger.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.OstSearchRunnable;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.search.Entitys.OstEntity;
import com.mivaro.snmessenger.search.StandardSearchBar.OnSearchListener;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public final class OstSearchWidget extends LinearLayout {

    private StandardSearchBar searchBar;
    private OstSearchResultView resultView;
    private ProgressDialog dialog;
    private WeakReference<Context> mContext;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the widget,
     * so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {
            // The cast requires the widget's context to be an Activity; a finishing Activity gets
            // no update.
            Activity activity = (Activity) mContext.get();
            if (!activity.isFinishing()) {
                synchronized (activity) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    List<List<OstEntity>> searchResult = (List<List<OstEntity>>) msg.obj;
                    // A null or empty result hides the list instead of showing empty groups.
                    if (searchResult == null || searchResult.isEmpty()) {
                        resultView.setVisibility(View.GONE);
                    } else {
                        resultView.setVisibility(View.VISIBLE);
                        resultView.setResult(mContext.get(), searchResult);
                    }
                }
            }
        }
    };
    
    public OstSearchWidget(final Context context) {
        this(context, null);
    }
    
    public OstSearchWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.organization_search_widget, this, true);
        mContext = new WeakReference<Context>(context);
        init();
    }
    
    private void init() {
        searchBar = (StandardSearchBar) findViewById(R.id.search_bar);
        searchBar.setHint(R.string.search_org_hint);
        searchBar.setSearchListener(new OnSearchListener() {

            @Override
            public void onSearch(final String keyWord) {
                if (TextUtils.isEmpty(keyWord)) {
                    resultView.setVisibility(View.GONE);
                } else {
                    // Measures the keyword in bytes of the default charset, which is UTF-8 on
                    // Android. For example, "ab" is 2 bytes and one CJK character is 3 bytes, so
                    // both get the minimum-length prompt, while two CJK characters make 6 bytes
                    // and go on to search.
                    int len2 = 0;
                    int len1 = 0;
                    char[] chs = keyWord.toCharArray();
                    for (int i = 0; i < chs.length; i++) {
                        String temp = String.valueOf(chs[i]);
                        len1 += temp.getBytes().length;
                    }
                    len2 = len1;
                    if(len2 < 4 && len2 != 0){
                        Toast toast = Toast.makeText(SnApp.getAppContext(), R.string.searchkey_min_length_prompt, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if(SnApp.getApplication().isLoginOK()){
                        // The dialog is created on the first search and reused by later ones;
                        // mHandler dismisses it when results arrive.
                        if (dialog == null) {
                            dialog = IMProgressDialog.show(mContext.get(), null,"查找中...",Gravity.CENTER);
                        } else {
                            dialog.show();
                        }
                        OstSearchRunnable searchRunnable = new OstSearchRunnable(mHandler, keyWord);
                        ThreadPoolManager.execute(searchRunnable);
                    }else{
                        Toast.makeText(SnApp.getAppContext(), R.string.login_state_error, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onSearchTextChanged(final String keyWord) {
                // An empty text hides the results, and the change is still forwarded whether or
                // not the text is empty.
                if (TextUtils.isEmpty(keyWord)) {
                    resultView.setVisibility(View.GONE);
                }
                if (mContext.get() instanceof OrganizationActivity) {
                    ((OrganizationActivity) mContext.get()).onSearchTextChanged(keyWord);
                }
            }
        });
        // Looked up after the listener is registered; the listener reads resultView only when the
        // user later types or submits.
        resultView = (OstSearchResultView) findViewById(R.id.search_result_view);
    }
    
    /**
     * Delegates to the search bar and returns its result unchanged.
     */
    public boolean clearText() {
        return searchBar.clearText();
    }


}
