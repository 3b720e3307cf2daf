package com.mivaro.snmessenger.contactslettersearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter index at the side of a contact list: touching a letter scrolls the list to the first
 * row of that letter (the adapter's {@link SectionIndexer} maps the letter's character code to a
 * row; '\u2191' stands for the top) and shows the letter in the overlay text view while the finger is
 * down.
 */
public class SideBar extends View {

    private static final char[] LETTERS = {'\u2191', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

    private ListView mListView;
    private TextView mDialogText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setTextView(TextView dialogText) {
        mDialogText = dialogText;
    }

    private static String label(char c) {
        return String.valueOf(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int height = getHeight();
        if (height <= 0) {
            return true;
        }
        int idx = (int) (event.getY() / ((float) height / LETTERS.length));
        if (idx < 0) {
            idx = 0;
        } else if (idx >= LETTERS.length) {
            idx = LETTERS.length - 1;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (mDialogText != null) {
                mDialogText.setVisibility(View.VISIBLE);
                mDialogText.setText(label(LETTERS[idx]));
            }
            scrollTo(LETTERS[idx]);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDialogText != null) {
                mDialogText.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    private void scrollTo(char letter) {
        if (mListView == null) {
            return;
        }
        Adapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        int position = ((SectionIndexer) adapter).getPositionForSection(letter);
        if (position != -1) {
            // the adapter's rows come after the list's headers; the top entry goes to the list's top
            mListView.setSelection(letter == LETTERS[0] ? 0 : position + mListView.getHeaderViewsCount());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(label(LETTERS[i]), x, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
        }
    }
}
