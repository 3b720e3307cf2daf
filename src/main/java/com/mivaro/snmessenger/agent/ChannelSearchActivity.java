/*
 * Searches the stored channels by keyword and lists the matches. onCreate inflates the layout and
 * calls initView, which wires the list, the back and delete buttons and the input box, then calls
 * setSearchType. setSearchType attaches a text watcher only when the intent asks for the local
 * type. Each text change queries ServiceStorage and posts the result to mHandler as message 155.
 * The handler either shows the no-result view or refills mChannels, the list the adapter reads,
 * and tapping a row opens the session for that channel.
 */
package com.mivaro.snmessenger.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra read in setSearchType; a missing extra reads as 0, which matches neither type
     * below.
     */
    public static final String INTENT_FIELD_SEARCH_TYPE = "searchType";

    public static final int SEARCH_TYPE_LOCAL = 1;

    public static final int SEARCH_TYPE_SERVER = 2;

    private IconText mBtnBack;

    private IconText mBtnDelete;

    private EditText mInputView;

    private View mViewContainer;

    private ImageView mSearchLionView;

    private ChannelSearchAdapter mResultadapter;

    private InputMethodManager imm;

    private static final int NO_RESULT_VIEW = 1;

    private static final int LIST_VIEW = 2;

    private FrameLayout mNoresultLayout;

    private TextView mNoResult;

    private ListView searchListView;

    private TextView mSearchHintView;

    /**
     * Holds the value read from INTENT_FIELD_SEARCH_TYPE; only SEARCH_TYPE_LOCAL changes
     * behaviour.
     */
    private int mSearchType;

    /**
     * The adapter is given this same list instance in initView, so the handler clears and refills
     * it in place and then notifies the adapter.
     */
    private final List<ChannelBean> mChannels = new ArrayList<ChannelBean>();

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the activity's
     * main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after finish() so a closing screen is not updated.
            if (isFinishing()) {
                return;
            }

            // 155: local search result
            if (msg.what == 155) {
                @SuppressWarnings("unchecked")
                List<ChannelBean> list = (List<ChannelBean>) msg.obj;
                // A null or empty result, such as a keyword matching nothing, hides the list but
                // leaves the previous rows in mChannels.
                if (list == null || list.isEmpty()) {
                    showView(NO_RESULT_VIEW);
                    mNoResult.setText(R.string.search_local_agent_fail);
                } else {
                    showView(LIST_VIEW);
                    mChannels.clear();
                    mChannels.addAll(list);
                    mResultadapter.notifyDataSetChanged();
                }
            }

        };

    };

    /**
     * mInputView and mSearchHintView must be assigned before setSearchType runs, because it adds
     * the watcher to the input and may hide the hint.
     */
    private void initView() {
        mSearchLionView = (ImageView) findViewById(R.id.search_layout_lion);
        mResultadapter = new ChannelSearchAdapter(mChannels, this);
        searchListView = (ListView) findViewById(R.id.result_list);
        searchListView.setAdapter(mResultadapter);
        searchListView.setOnItemClickListener(this);
        mNoResult = (TextView) findViewById(R.id.noresult);
        mNoresultLayout = (FrameLayout) findViewById(R.id.noresult_layout);
        mViewContainer = findViewById(R.id.title_search_layout);

        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnDelete = (IconText) mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In local mode this empty text fires onTextChanged, which hides this button and
                // runs a search for "".
                mInputView.setText("");
            }
        });

        mInputView = (EditText) mViewContainer.findViewById(R.id.title_text);
        mInputView.setHint(R.string.search_customer_service);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard when the screen opens.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        mSearchHintView = (TextView) findViewById(R.id.search_hint);

        setSearchType();
    }

    private void setSearchType() {
        // With a missing extra (0) or SEARCH_TYPE_SERVER, no watcher is added and the hint stays
        // visible.
        mSearchType = getIntent().getIntExtra(INTENT_FIELD_SEARCH_TYPE, 0);
        if (mSearchType == SEARCH_TYPE_LOCAL) {
            mSearchHintView.setVisibility(View.GONE);
            mInputView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The delete button is shown only while the box holds text.
                    if (!TextUtils.isEmpty(s)) {
                        mBtnDelete.setVisibility(View.VISIBLE);
                    } else {
                        mBtnDelete.setVisibility(View.GONE);
                    }
                    // A search runs on every keystroke, on the thread that calls the watcher; the
                    // result is posted, not applied directly.
                    showLocalResult(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Because the message is queued, the views change only after the current text-change callback
     * has returned.
     */
    private void showLocalResult(String keyword) {
        List<ChannelBean> list = ServiceStorage.searchChannels(keyword);
        Message msg = mHandler.obtainMessage();
        msg.what = 155;
        msg.obj = list;
        mHandler.sendMessage(msg);
    }

    /**
     * Both known cases hide the lion image; any other value leaves every view as it is.
     */
    private void showView(int res) {
        switch (res) {
            case NO_RESULT_VIEW:
                searchListView.setVisibility(View.GONE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.VISIBLE);

                break;
            case LIST_VIEW:
                searchListView.setVisibility(View.VISIBLE);
                mSearchLionView.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default close transition with a slide; it is called right after finish().
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_search_layout);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position past the end of the list, for example a click delivered after a
        // refill shrank it.
        if (mChannels == null || mChannels.size() <= position) {
            return;
        }
        // Opens the session for the clicked row's channel id.
        Jumper.jump2AgentSessionActivity(this, mChannels.get(position).getChannelId(), true);
    }

}
