/*
 * Two-state search bar: it inflates standard_search_bar, which holds a search button and a search
 * area with an edit field and a delete icon. Tapping the button, or calling hideSearchButton,
 * hides the button and shows the area; the bar itself handles clicks on both button and icon
 * through onClick. Each edit shows the delete icon only for non-empty text and sends the trimmed
 * text to onSearchTextChanged; releasing Enter hides the keyboard and sends that text to onSearch.
 */
package com.mivaro.snmessenger.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public final class StandardSearchBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout mSearchBtn;
    private LinearLayout mSearchArea;
    private EditText mSearchEdit;
    private TextView mSearchBtnHint;
    private IconText mDeleteIcon;
    private com.mivaro.snmessenger.search.OnSearchListener listener;
    /**
     * Kept so the key and click handlers can reach system services.
     */
    private Context mContext;

    public StandardSearchBar(Context context) {
        this(context, null);
    }

    public StandardSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.standard_search_bar, this,
                true);
        init();
    }

    @TargetApi(11)
    public StandardSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.standard_search_bar, this,
                true);
        init();
    }

    private void init() {
        mSearchBtn = (LinearLayout)findViewById(R.id.search_btn);
        mSearchArea = (LinearLayout)findViewById(R.id.search_area);
        mSearchBtn.setOnClickListener(this);
        mSearchBtnHint = (TextView)findViewById(R.id.search_btn_hint);
        mSearchEdit = (EditText)mSearchArea.findViewById(R.id.search_edit);
        mSearchEdit.requestFocus();

        mDeleteIcon = (IconText)mSearchArea.findViewById(R.id.search_delete);
        mDeleteIcon.setOnClickListener(this);
        // Hidden from the start, since no edit has run yet to set its visibility.
        mDeleteIcon.setVisibility(View.GONE);


        mSearchEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP counts, so one Enter press, which also delivers ACTION_DOWN,
				// triggers one search.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String text = mSearchEdit.getText().toString().trim();
					if (listener != null) {
						listener.onSearch(text);
					}
				}
				// Returning false leaves the key event unconsumed, so the field still gets its
				// normal handling.
				return false;
			}
		});
        mSearchEdit.addTextChangedListener(new TextWatcher() {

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
                // This check uses the untrimmed text, so "  " shows the icon while the listener
                // gets "".
                if (TextUtils.isEmpty(mSearchEdit.getText())) {
                    mDeleteIcon.setVisibility(View.GONE);
                } else {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                }
                String text = mSearchEdit.getText().toString().trim();
                if (listener != null) {
                    listener.onSearchTextChanged(text);
                }
                mSearchEdit.requestFocus();
            }
        });

    }

    /**
     * The bar's own name for the search callbacks; any {@link com.mivaro.snmessenger.search.OnSearchListener}
     * can be set.
     */
    public interface OnSearchListener extends com.mivaro.snmessenger.search.OnSearchListener {
    }

    public void setSearchListener(com.mivaro.snmessenger.search.OnSearchListener listener) {
        // Replaces any earlier listener; null stops both callbacks.
        this.listener = listener;
    }

    public void clear(){
        // Runs the watcher, so the listener's onSearchTextChanged gets "".
        mSearchEdit.setText("");
    }

    public boolean clearText() {
        // Whitespace-only text counts as empty: the call returns false and leaves the text; true
        // means non-blank text was removed.
        String searchText = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            return false;
        } else {
            mSearchEdit.setText("");
            return true;
        }
    }

    /**
     * Same switch as tapping the button, but the soft keyboard is not toggled.
     */
    public void hideSearchButton() {
        mSearchBtn.setVisibility(View.GONE);
        mSearchArea.setVisibility(View.VISIBLE);
        mSearchEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // One handler serves both mSearchBtn and mDeleteIcon, told apart by id; clicks from any
        // other view do nothing.
        int id = v.getId();
        if(id == R.id.search_btn){
            v.setVisibility(View.GONE);
            mSearchArea.setVisibility(View.VISIBLE);
            mSearchEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager)mContext.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles rather than shows: if the keyboard is already up, this tap hides it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else if(id == R.id.search_delete){
            // Triggers the watcher, as clear does.
            mSearchEdit.setText("");
        }
    }

    public void setHint(int hint) {
        mSearchEdit.setHint(hint);
    }

    public void setHint(String hint) {
        mSearchEdit.setHint(hint);
    }

     /**
     * 设置imeOptions
     */
    public void setImeOptions(int imeOptions) {
        mSearchEdit.setImeOptions(imeOptions);
    }

    /**
     * 设置btn的hint
     */
    public void setBtnHint(int resId) {
        // Sets the label shown in the button state, not the edit field's hint that setHint sets.
        mSearchBtnHint.setText(resId);
    }
}
