/*
 * Drives a service-number search screen in one of two modes, chosen by an intent extra. In local
 * mode it re-queries ServiceStorage on every text change. In server mode it runs a
 * GetHttpServiceListRunnable on the thread pool when Enter is released. Both paths deliver results
 * through mHandler, which copies them into mServices (the list shared with ServiceSearchAdapter)
 * and switches between the result list and the no-result layout. A new server request starts only
 * when no earlier one still reports isExisting(), and the handler dismisses the progress dialog
 * shown for that request.
 */
package com.mivaro.snmessenger.servicenumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetHttpServiceListRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:服务号搜索Activity
 */
public class ServiceSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Read in setSearchType with a default of 0. Any value other than SEARCH_TYPE_LOCAL or
     * SEARCH_TYPE_SERVER attaches no text or key listener, so typing starts no search of either
     * kind.
     */
    public static final String INTENT_FIELD_SEARCH_TYPE = "searchType";
    public static final int SEARCH_TYPE_LOCAL = 1;
    public static final int SEARCH_TYPE_SERVER = 2;

    /**
     * These are flags for showView only and are separate from the handler's message codes.
     */
    private static final int NO_RESULT_VIEW = 1;
    private static final int LIST_VIEW = 2;
    private FrameLayout mNoresultLayout;
    private TextView mNoResult;
    private ListView searchSrvListView;
    private ImageView mSearchLionView;
    private ProgressBarDialogFragment mDialog;
    private View mViewContainer;
    private IconText mBtnBack;
    private IconText mBtnDelete;
    private EditText mInputView;
    private InputMethodManager imm;
    /**
     * The adapter holds this same list instance. It is changed only inside the handler, and each
     * change is followed by notifyDataSetChanged so the adapter shows the new rows.
     */
    private List<ServiceBx> mServices;
    private ServiceSearchAdapter mResultadapter;
    /**
     * Holds the current server request. It is checked before another request is started, and it is
     * cancelled and cleared in stopThread.
     */
    private GetHttpServiceListRunnable mRequestSearchRunnable;
    private int mSearchType;
    private TextView mSearchHintView;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity and
     * runs its messages there. The request runnable is handed this handler to post its outcome
     * back.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Messages that arrive after finish() are dropped, so the views and dialog of a
            // closing screen are not touched.
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                // 本地搜索结果
                case 155:
                    // Unlike the server case, nothing is cleared when there are no matches. The
                    // earlier rows stay in mServices and the list is only hidden.
                    List<ServiceBx> results = (List<ServiceBx>) msg.obj;
                    if (results == null || results.isEmpty())
                    {
                        showView(NO_RESULT_VIEW);
                        mNoResult.setText(R.string.search_local_service_fail);
                    } else
                    {
                        showView(LIST_VIEW);
                        mServices.clear();
                        mServices.addAll(results);
                        mResultadapter.notifyDataSetChanged();
                    }
                    break;
                // 服务端搜索结果
                case 153:
                    // The list is emptied before the check, so an empty server result also empties
                    // the adapter.
                    mServices.clear();
                    List<ServiceBx> serveirList = (List<ServiceBx>) msg.obj;
                    if (serveirList == null || serveirList.isEmpty())
                    {
                        showView(NO_RESULT_VIEW);
                        mNoResult.setText(R.string.no_search_result);
                    } else
                    {
                        showView(LIST_VIEW);
                        mServices.addAll(serveirList);
                        mResultadapter.notifyDataSetChanged();
                    }
                    // Cases 153, 154 and 156 each end the progress shown by
                    // startSearchServerThread. Each also nulls the field, so the next search
                    // creates a fresh dialog.
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                // 服务端搜索失败
                case 154:
                    showView(NO_RESULT_VIEW);
                    mNoResult.setText(R.string.login_passport_failed);
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                // 关闭进度框
                case 156:
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_code_search_layout);
        initView();
    }

    private void initView()
    {
        // This list must exist before the adapter is built, because the adapter keeps this same
        // reference.
        mServices = new ArrayList<ServiceBx>();
        mSearchLionView = (ImageView) findViewById(R.id.search_layout_lion);
        mResultadapter = new ServiceSearchAdapter(mServices, ServiceSearchActivity.this);
        searchSrvListView = (ListView) findViewById(R.id.result_list);
        searchSrvListView.setAdapter(mResultadapter);
        searchSrvListView.setOnItemClickListener(this);
        mNoResult = (TextView) findViewById(R.id.noresult);
        mNoresultLayout = (FrameLayout) findViewById(R.id.noresult_layout);
        mViewContainer = findViewById(R.id.title_search_layout);
        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        mBtnDelete = (IconText) mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires the text watcher, which hides this button. In local
                // mode it also re-runs the storage query with an empty key.
                mInputView.setText("");
            }
        });
        mInputView = (EditText) mViewContainer.findViewById(R.id.title_text);
        mInputView.setHint(R.string.search_service_number);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearchHintView = (TextView) findViewById(R.id.search_hint);
        // Runs last because it calls setVisibility on mSearchHintView and attaches listeners that
        // use mInputView and mBtnDelete, all of which are looked up above.
        setSearchType();
    }

    /**
     * 服务号搜索
     */
    private void searchFromServer()
    {
        String content = mInputView.getText().toString();
        // Reached in server mode only. An empty key shows a toast and sends no request.
        if (content.isEmpty())
        {
            Toast.makeText(ServiceSearchActivity.this, R.string.notify_empty_search_key, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        //点击键盘搜索时，隐藏键盘
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // The list is made visible before the request returns, and the handler then chooses the
        // final view from the result.
        searchSrvListView.setVisibility(View.VISIBLE);
        startSearchServerThread(content);
    }

    /**
     * 设置搜索类型
     */
    private void setSearchType()
    {
        mSearchType = getIntent().getIntExtra(INTENT_FIELD_SEARCH_TYPE, 0);
        if (mSearchType == SEARCH_TYPE_LOCAL)
        {
            mSearchHintView.setVisibility(View.GONE);
            mInputView.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (!TextUtils.isEmpty(s))
                    {
                        mBtnDelete.setVisibility(View.VISIBLE);
                    } else
                    {
                        mBtnDelete.setVisibility(View.GONE);
                    }
                    // Queries storage on the UI thread on every change, including when the text
                    // becomes empty.
                    showLocalResult(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
        } else if (mSearchType == SEARCH_TYPE_SERVER)
        {
            mSearchHintView.setVisibility(View.VISIBLE);
            mInputView.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (!TextUtils.isEmpty(s))
                    {
                        mBtnDelete.setVisibility(View.VISIBLE);
                    } else
                    {
                        mBtnDelete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
            // Marks the keyboard action as search. The search itself is started from the key
            // listener below.
            mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mInputView.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only the key-up half of Enter starts a search, so one press sends one
                    // request rather than one for the down event and one for the up event.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        // 点击键盘回车搜索时，隐藏键盘
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        searchFromServer();
                    }
                    // Returning false lets the EditText also handle the key.
                    return false;
                }
            });
        }
    }

    /**
     * 显示本地搜索结果
     * 
     * @param content 搜索词
     */
    private void showLocalResult(String content)
    {
        // The lookup runs synchronously on the calling thread. Its result is posted as message 155
        // and applied when the handler runs it, through the same display code as the other
        // results.
        ArrayList<ServiceBx> list = ServiceStorage.searchSubServices(content);
        Message message = mHandler.obtainMessage();
        message.what = 155;
        message.obj = list;
        mHandler.sendMessage(message);
    }

    private void showView(int flag)
    {
        // The lion image is hidden in both states and nothing in this class shows it again.
        switch (flag)
        {
            case NO_RESULT_VIEW:
            {
                searchSrvListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.VISIBLE);
                break;
            }
            case LIST_VIEW:
            {
                searchSrvListView.setVisibility(View.VISIBLE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开启线程请求服务端
     * 
     * @param key 搜索词
     */
    private void startSearchServerThread(String key)
    {
        // While an earlier request still reports isExisting(), a new key is ignored: no dialog is
        // shown and nothing is queued.
        boolean isSearch = mRequestSearchRunnable != null && mRequestSearchRunnable.isExisting();
        if (isSearch)
        {
            return;
        }
        // A dialog that is still open is reused rather than stacking a second one.
        if (mDialog == null)
        {
            mDialog = ProgressBarDialogFragment.getInstance(ServiceSearchActivity.this);
            mDialog.setMessage(R.string.loading_wait_dialog);
            mDialog.show(getFragmentManager(), null);
        }
        // A fresh runnable is created for each search and given the handler and the key. Its
        // result arrives as one of the messages handled above.
        mRequestSearchRunnable = new GetHttpServiceListRunnable(mHandler, key);
        ThreadPoolManager.execute(mRequestSearchRunnable);
    }

    private void stopThread()
    {
        // Cancels only when isExisting() is true. The reference is cleared in every case, so a
        // later search check sees no request.
        if (mRequestSearchRunnable != null && mRequestSearchRunnable.isExisting())
        {
            ThreadPoolManager.cancel(mRequestSearchRunnable);
        }
        mRequestSearchRunnable = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops a request that is still in progress when the screen is destroyed. When it actually
        // cancels is decided in stopThread.
        stopThread();
    }

    @Override
    public void onBackPressed()
    {
        // The slide animation is set right after finish so that it applies to this exit.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions at or beyond the list size are ignored. For example, with 3 rows a click
        // reported at position 3 opens nothing.
        if (mServices != null && mServices.size() > position)
        {
            String serviceCode = mServices.get(position).getServiceBean().getServiceCode();
            Intent intent = new Intent();
            intent.setClass(this, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, serviceCode);
            startActivity(intent);
        }
    }
}
