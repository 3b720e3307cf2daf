/*
 * Compound search field: it inflates custom_search_bar into itself, then wires up the text field
 * and a delete icon. Every edit runs afterTextChanged, which shows the delete icon only while the
 * field holds text and passes the trimmed text to the listener, if one is set. Clearing by the
 * icon, by clear or by clearText goes through the same watcher, so the listener also hears the
 * empty string.
 */
package com.mivaro.snmessenger.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public final class SearchBar extends LinearLayout {

    private EditText searchEditText;
    private IconText delete;
    private OnSearchTextChangedListener listener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before init, because init looks up its views by id inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.custom_search_bar, this,
                true);
        init();
    }

    @TargetApi(11)
    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_search_bar, this,
                true);
        init();
    }

    private void init() {
        View searchLayout = findViewById(R.id.searchLayout);
        searchEditText = (EditText) searchLayout.findViewById(R.id.title_text);
        // Focus is also requested again after each edit, so the field keeps it.
        searchEditText.requestFocus();

        delete = (IconText) searchLayout.findViewById(R.id.title_delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This fires the watcher below, which hides the icon and reports "" to the
                // listener.
                searchEditText.setText("");
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility goes by the untrimmed text, so "  " shows the icon while the listener
                // gets "".
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                String text = searchEditText.getText().toString().trim();
                if (listener != null) {
                    listener.onSearchTextChanged(text);
                }
                searchEditText.requestFocus();
            }
        });

    }

    public void setSearchListener(OnSearchTextChangedListener listener) {
        // A later call replaces the earlier listener, and null stops callbacks; text typed before
        // the call is not reported.
        this.listener = listener;
    }

    public void clear(){
        searchEditText.setText("");
    }

    public boolean clearText() {
        // Whitespace-only text counts as empty: " " is left in place and the call returns false;
        // true means the field was non-blank and has been emptied.
        String searchText = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            return false;
        } else {
            searchEditText.setText("");
            return true;
        }
    }

    public void setHint(int hint) {
        searchEditText.setHint(hint);
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public interface OnSearchTextChangedListener {
        public void onSearchTextChanged(String key);
    }

}
