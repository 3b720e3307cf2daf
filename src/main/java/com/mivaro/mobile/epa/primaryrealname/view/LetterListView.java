/*
 * Shows a content list beside an index column whose rows are the characters '+', A to Z and '#'.
 * With filtering on, the column keeps only the letters the content adapter can find. Touching the
 * column maps the touch Y to a row, shows that row's label in a centered overlay and selects the
 * content row the adapter returns for the letter. A delayed Handler message hides the overlay, and
 * each new touch restarts that delay. The index adapter is rebuilt on every size change, and with
 * filtering on also on every content data change, using the header and footer flags current at
 * that moment.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.adapter.IndexedAdapterBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 *@Description LetterListView (带字母过滤的ListView)
 */
@SuppressWarnings("all")
public class LetterListView extends FrameLayout {

    /**
     * Must be set before the first size change and before any touch on the column, since both
     * building the index and the touch listener use it.
     */
    public IndexedAdapterBase adapter;
    public LetterIndexAdapter indexAdapter;
    public ListView contentList;
    public ListView letterList;

    public TextView positionText;
    public Handler handler;
    /**
     * These flags are read only when an index adapter is built, so a change takes effect at the
     * next size or data change.
     */
    public boolean letterFooterEnable;
    public boolean letterHeaderEnable;
    /**
     * When non-empty, replaces the label of the index's first row, both in the column and in the
     * overlay; listFooterText does the same for the last row.
     */
    public String listHeaderText;
    public String listFooterText;
    public final int baseOffset = 0;

    public LetterListView(Context context) {
        super(context);
        initViews(context);
    }

    public LetterListView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public final void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View container;

        // Inflated without a parent and then added with full-size params, so the container fills
        // this frame.
        container = inflater.inflate(R.layout.prn_sdk_letter_list_container, null, false);
        contentList = (ListView) container.findViewById(R.id.ll_content);
        letterList = (ListView) container.findViewById(R.id.ll_letter);
        letterList.setOnTouchListener(touchListener);
        addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        positionText = (TextView) inflater.inflate(R.layout.prn_sdk_letter_list_position, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(positionText, params);
        // Stays invisible until a touch on the index column shows it.
        positionText.setVisibility(INVISIBLE);

        // The handler holds this view only through a soft reference.
        handler = new SafeHandler<>(this);
        letterHeaderEnable = true;
        letterFooterEnable = true;
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without filtering, the column's top is subtracted from the touch Y; with filtering,
            // the event Y is used as it is.
            int y = (int) event.getY() - v.getTop();
            if (adapter.isLetterFilterEnabled()) {
                y = (int) event.getY();
            }

            // With rows 20 px high, y 45 falls in row 2. A y past the last row gives -1, and the
            // touch is not consumed.
            final int position = indexAdapter.getPositionForY(y);
            if (position >= 0) {// 有效位置
                final char letter = (char) indexAdapter.getItem(position);
                String letterString;
                if (position == 0 && !TextUtils.isEmpty(listHeaderText)) {
                    letterString = listHeaderText;
                } else if (position == indexAdapter.getCount() - 1 && !TextUtils.isEmpty(listFooterText)) {
                    letterString = listFooterText;
                } else {
                    letterString = String.valueOf(letter);
                }
                showLetterOverlay(letterString);

                // The letter looked up is always the row's own character, even when the overlay
                // shows header or footer text. A negative result leaves the content list where it
                // is.
                int selection = adapter.getPositionForLetter(letter);
                if (selection >= 0) {
                    contentList.setSelection(selection);
                }

                return true;
            }
            return false;
        }
    };

    public final void showLetterOverlay(String letter) {
        // The column background changes only when the overlay goes from hidden to shown.
        if (positionText.getVisibility() != View.VISIBLE) {
            positionText.setVisibility(View.VISIBLE);
            letterList.setBackgroundResource(R.color.prn_sdk_color_000000);
        }
        positionText.setText(letter);

        // Removing the pending hide message first keeps the overlay up until 500 ms after the last
        // touch.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);// 0.5秒后消失
    }

    public final void hidePositionText(Message msg) {
        positionText.setVisibility(View.INVISIBLE);
        // Undoes the background set in showLetterOverlay; msg is not read.
        letterList.setBackgroundResource(R.color.prn_sdk_white);
    }

    public static class SafeHandler<T extends LetterListView> extends Handler {

        public SoftReference<T> viewRef;

        public SafeHandler(T view) {
            this.viewRef = new SoftReference<T>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the view has been collected, in which case the message is ignored.
            final T view = (T) viewRef.get();
            if (view != null) {

                view.hidePositionText(msg);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The column height minus its vertical padding is the height shared among the index rows.
        indexAdapter = new LetterIndexAdapter(
                h - letterList.getPaddingTop() - letterList.getPaddingBottom(), letterHeaderEnable, letterFooterEnable);
        letterList.setAdapter(indexAdapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        contentList.setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        contentList.setOnItemClickListener(listener);
    }

    public void setLetterHeaderEnable(Boolean b) {
        letterHeaderEnable = b;
    }

    public void setLetterFooterEnable(Boolean b) {
        letterFooterEnable = b;
    }

    public void setLetterListHeader(String header) {
        this.listHeaderText = header;
    }

    public void setLetterListFooter(String footer) {
        this.listFooterText = footer;
    }

    public void setAdapter(IndexedAdapterBase adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            contentList.setAdapter(this.adapter);
            if (this.adapter.isLetterFilterEnabled()) {
                // Each data change rebuilds the index, so letters added to or removed from the
                // data show up in the column. This rebuild uses the content list's height, whereas
                // onSizeChanged uses the column height minus padding.
                this.adapter.registerDataSetObserver(new DataSetObserver() {

                    @Override
                    public void onChanged() {
                        if (indexAdapter != null) {
                            indexAdapter = new LetterIndexAdapter(
                                    contentList.getHeight(), letterHeaderEnable, letterFooterEnable);
                            letterList.setAdapter(indexAdapter);
                        } else {
                            indexAdapter = new LetterIndexAdapter(contentList.getHeight(),
                                    letterHeaderEnable, letterFooterEnable);
                            letterList.setAdapter(indexAdapter);
                        }
                    }

                });
            } else {
                if (letterList.getLayoutParams() != null) {
                    // Without filtering, the column is stretched to the full height.
                    letterList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    letterList.setLayoutParams(letterList.getLayoutParams());
                }
            }
        }
    }

    public class LetterIndexAdapter extends BaseAdapter {

        /**
         * The characters shown, one per row, as built by refreshLetters.
         */
        public char[] letters;
        public int itemHeight;
        /**
         * refreshLetters shortens this string in place; each adapter calls refreshLetters once,
         * from its constructor.
         */
        public String letterChars = "+ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

        public LetterIndexAdapter(int listViewHeight, boolean letterHeaderEnable, boolean letterFooterEnable) {
            refreshLetters(listViewHeight, letterHeaderEnable, letterFooterEnable);
        }

        public int getPositionForY(int y) {
            // Integer division truncates toward zero, so with 20 px rows a y from -19 to -1 still
            // gives row 0.
            int position = y / itemHeight;
            if (position >= 0 && position < getCount()) {
                return position;
            }
            return -1;
        }

        public void refreshLetters(int listViewHeight, boolean letterHeaderEnable, boolean letterFooterEnable) {
            // Row height is first taken from all 28 characters: 560 px gives 20 px.
            itemHeight = listViewHeight / letterChars.length();
            if (!letterHeaderEnable) {
                letterChars = letterChars.substring(1);
            }
            if (!letterFooterEnable) {
                letterChars = letterChars.substring(0, letterChars.length() - 1);
            }
            // With filtering, rows keep the height computed for 28 characters, so a column of only
            // the found letters is shorter than the list. For example, 560 px with 10 found
            // letters gives 10 rows of 20 px.
            if (adapter.isLetterFilterEnabled()) {
                List<Character> letterList = new ArrayList<>();
                char[] charArray = letterChars.toCharArray();
                for (int i = 0; i < charArray.length; i++) {
                    char c = charArray[i];
                    if (adapter.getPositionForLetter(c) >= 0) {
                        letterList.add(c);
                    }
                }
                letters = new char[letterList.size()];
                for (int i = 0; i < letterList.size(); i++) {
                    letters[i] = letterList.get(i).charValue();
                }
                letterList.clear();
            } else {
                // Without filtering, the remaining characters share the full height. 540 px gives
                // 19 px for 28 rows, but 20 px for 27 rows once the header character is dropped.
                letters = letterChars.toCharArray();
                if (letters.length > 0) {
                    itemHeight = listViewHeight / letters.length;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return letters.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns a boxed Character, which touchListener casts back to char.
            return letters[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                // New rows are sized to itemHeight, so together they fill the height computed in
                // refreshLetters.
                tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.prn_sdk_color_00A1E6));
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                convertView = tv;
            }
            String text = String.valueOf(letters[position]);
            // Header and footer texts replace the first and last labels, matching what
            // touchListener shows in the overlay.
            if (position == 0 && !TextUtils.isEmpty(listHeaderText)) {
                text = listHeaderText;
            } else if (position == getCount() - 1 && !TextUtils.isEmpty(listFooterText)) {
                text = listFooterText;
            }
            ((TextView) convertView).setText(text);
            return convertView;
        }

    }
}
