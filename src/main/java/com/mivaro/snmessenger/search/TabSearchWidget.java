/*
 * A search bar with a results panel: each edit of the text runs a local search in
 * TabSearchResultView, and a button asks for the first server page of the current key. mSearchKey
 * holds the last text handled, and the TextWatcher compares against it so callbacks with unchanged
 * text do nothing. Mode 1 hides the chat and organization sections and never offers the server
 * button.
 */
package com.mivaro.snmessenger.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;

public class TabSearchWidget extends LinearLayout {
    // 当前搜索的关键字串
    private String mSearchKey = "";

    // 搜索EditText view
    private EditText mInputView;
    // 请求服务器结果按钮
    private Button mBtnServerSearch;
    // 搜索结果列表view
    private TabSearchResultView mResultView;
    // 删除按钮
    private IconText mBtnDelete;
    // 返回按钮
    private IconText mBtnBack;
    // 搜索主页面
    private RelativeLayout mViewContainer;

    private int mMode = 0;

    public TabSearchWidget(final Context context, int mode, final View.OnClickListener backlistener) {
        super(context);
        // The layout is inflated into this widget first, so the findViewById calls below can find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.im_searchwidget, this,
                true);

        mMode = mode;
        mResultView = (TabSearchResultView) findViewById(R.id.search_result_view);
        View chatMoreLayout = findViewById(R.id.chat_more_layout);
        View organizationalStructureLayout = findViewById(R.id.organizational_structure_layout);

        mBtnServerSearch = (Button) findViewById(R.id.search_btn);
        // Mode 1 hides the chat-more and organization sections, and any other mode shows them.
        if (mMode == 1) {
            chatMoreLayout.setVisibility(View.GONE);
            organizationalStructureLayout.setVisibility(View.GONE);
        } else {
            chatMoreLayout.setVisibility(View.VISIBLE);
            organizationalStructureLayout.setVisibility(View.VISIBLE);
        }
        mBtnServerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself once pressed, and returns only when a later text change
                // meets the conditions in afterTextChanged. The search always starts at page 1.
                v.setVisibility(View.GONE);
                mResultView.showSearchServerResult(mSearchKey, 1);
            }
        });

        mViewContainer = (RelativeLayout) findViewById(R.id.title_search_layout);
        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(backlistener);
        /* delete the search word */
        mBtnDelete = (IconText) mViewContainer
                .findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the results and this
                // button.
                mInputView.setText("");
            }
        });

        /* the input view */
        mInputView = (EditText) mViewContainer
                .findViewById(R.id.title_text);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The handler only acts when the text differs from the last key handled.
                if (!TextUtils.equals(mSearchKey, mInputView.getText()
                        .toString())) {
                	/*
                     * 只要搜索条件发生改变，则先从本地获取结果，如果输入为空则不显示搜索结果View 否则显示
                     * 如果存在网络且已登录，则显示服务器搜索按钮，由用户手工点击以从服务器获取数据
                     */
                    mSearchKey = mInputView.getText().toString();
                    // Empty text hides the results panel but runs no search, so the panel keeps
                    // its last contents until the next search.
                    if (TextUtils.isEmpty(mSearchKey)) {
                        mResultView.setVisibility(View.GONE);
                        mBtnDelete.setVisibility(View.GONE);
                    } else {
                        mResultView.setVisibility(View.VISIBLE);
                        // 搜索本地数据
                        mResultView.showSearchLocalResult(mSearchKey);
                        mBtnDelete.setVisibility(View.VISIBLE);
                    }

                    // 服务器搜索按钮显示处理
                    if (NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())
                            && SnApp.getApplication().isLoginOK()) {
                        // The server button needs a data connection, a login, a key of acceptable
                        // length and a mode other than 1. Its label includes the key.
                        if (SearchUtils.acceptServerSearchByStringLength(mSearchKey) && mMode != 1) {
                            mBtnServerSearch.setVisibility(View.VISIBLE);
                            mBtnServerSearch.setText(getContext().getString(
                                    R.string.server_search_format, mSearchKey));
                        } else {
                            mBtnServerSearch.setVisibility(View.GONE);
                        }
                    } else {
                        mBtnServerSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
