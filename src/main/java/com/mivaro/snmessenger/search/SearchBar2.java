/*
 * Search field with two outlets: a local one fed on every edit and a server one fed only by
 * tapping a button. It inflates custom_search_bar; afterTextChanged toggles the delete icon,
 * decides whether search_btn is shown with a label built from server_search_format and the trimmed
 * keyword, then passes that keyword to the local listener. Tapping the button hides it and the
 * soft keyboard, then gives the trimmed text to the server listener. Either listener may stay null
 * and is then skipped.
 */
package com.mivaro.snmessenger.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;

public final class SearchBar2 extends LinearLayout {

    private EditText searchText;
    private IconText delete;
    private Button mSearchBtn;
    private OnSearchLocalListener searchLocalListener;
    private OnSearchServerListener searchServerListener;

    public SearchBar2(Context context) {
        this(context, null);
    }

    public SearchBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_search_bar, this,
                true);
        init();
    }

    public SearchBar2(Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor, so defStyle is not passed to the superclass.
        this(context, attrs);
    }

    private void init() {
        View searchLayout = findViewById(R.id.searchLayout);
        searchText = (EditText) searchLayout.findViewById(R.id.title_text);
        // Looked up on the whole view, not inside searchLayout, unlike the other two views.
        mSearchBtn = (Button) findViewById(R.id.search_btn);

        delete = (IconText) searchLayout.findViewById(R.id.title_delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                searchText.setText("");
            }
        });

        // searchClickedListener is already set here, because field initializers run right after
        // super returns, before inflate and init.
        mSearchBtn.setOnClickListener(searchClickedListener);

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                String text = searchText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                String keyword = text.trim();

                // Without a data connection or a login, the button is hidden; the local listener
                // is always updated.
                if (NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())
                        && SnApp.getApplication().isLoginOK()) {

                    // Example: "12" is all digits and shorter than 4, so the button hides; "ab"
                    // reaches the 2-character minimum for other text and shows it.
                    if (SearchTools.acceptServerSearchByStringLength(keyword)) {
                        String formatSearch = SnApp.getAppContext().getString(R.string.server_search_format, keyword);
                        mSearchBtn.setText(formatSearch);
                        mSearchBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSearchBtn.setVisibility(View.GONE);
                    }

                } else {
                    mSearchBtn.setVisibility(View.GONE);
                }
                // Called even when the keyword is empty, as after the delete icon or setTextNull
                // clears the field.
                if (searchLocalListener != null) {
                    searchLocalListener.onSearchLocal(keyword);
                }
                searchText.requestFocus();
            }
        });

    }

    private final OnClickListener searchClickedListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hidden before the callback; the next edit decides again whether it shows.
            mSearchBtn.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(SearchBar2.this.getWindowToken(), 0);

            if (searchServerListener != null) {
                // Reads the field at click time rather than the keyword that built the label; both
                // are trimmed the same way.
                searchServerListener.onSearchServer(searchText.getText().toString().trim());
            }
        }
    };

    public String getSearchText() {
        // Trimmed like the keywords sent to both listeners.
        return searchText.getText().toString().trim();
    }

    /**
     * 设置服务器搜索监听
     * @param searchServerListener
     *            点击服务器搜索按钮时调用的监听
     */
    public void setSearchServerListener(OnSearchServerListener searchServerListener) {
        this.searchServerListener = searchServerListener;
    }

    /**
     * 设置本地搜索监听
     *
     * @param searchLocalListener
     *            搜索框内容改变时调用的监听
     */
    public void setSearchLocalListener(OnSearchLocalListener searchLocalListener) {
        this.searchLocalListener = searchLocalListener;
    }

    public void setTextNull() {
        // The watcher then hides the button, since empty text never passes the length check, and
        // gives "" to the local listener.
        searchText.setText("");
    }

    /**
     * 调用服务器搜索的点击事件监听器
     */
    public interface OnSearchServerListener {
        void onSearchServer(String key);
    }

    /**
     * 搜索框内容改变时，本地展示搜索结果的监听器
     */
    public interface OnSearchLocalListener {
        void onSearchLocal(String key);
    }

}
