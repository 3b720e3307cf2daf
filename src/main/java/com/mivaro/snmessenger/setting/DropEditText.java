/*
 * An input field with a drop-down list of suggestions under it. The constructor inflates the field
 * layout and a separate list view, and reads a hint from XML attributes. onFinishInflate finds the
 * EditText and wires the click handlers. setAdapter fills the list and creates the PopupWindow, so
 * it has to run before the field is tapped. Tapping the field shows the popup under this view, and
 * picking a row copies the row's text into the field and closes the popup.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.WrapListView;

public class DropEditText extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mEditText;
    /**
     * Null until setAdapter creates it; each setAdapter call replaces it with a new window around
     * the same list.
     */
    private PopupWindow mPopupwidow;
    /**
     * Inflated with no parent so it can become the popup's content view.
     */
    private WrapListView mPopListView;
    private String mHint;

    public DropEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.drop_edit_text_layout, this);
        mPopListView =
                (WrapListView) LayoutInflater.from(context).inflate(R.layout.popup_list_view_layout,
                        null);
        // Divider height is in pixels.
        mPopListView.setDividerHeight(2);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.DropEditText, defStyleAttr, 0);
        // Index 0 is the first attribute declared in the DropEditText styleable. The hint is only
        // stored here and applied in onFinishInflate.
        mHint = a.getString(0);
        a.recycle();
    }

    public Editable getText() {
        return mEditText.getText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_edit_text:
                // The check avoids showing the popup twice; zero offsets place it flush under this
                // view's bottom-left corner.
                if (!mPopupwidow.isShowing()) {
                    mPopupwidow.showAsDropDown(this, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mEditText = (EditText) findViewById(R.id.popup_edit_text);
        // Selecting all on focus makes typing replace the current value instead of appending to
        // it.
        mEditText.setSelectAllOnFocus(true);
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        mEditText.setOnClickListener(this);
        mPopListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's toString() becomes the field text, so the adapter's getItem must return a
        // non-null object.
        mEditText.setText(mPopListView.getAdapter().getItem(position).toString());
        Editable editable = mEditText.getText();
        // Moves the cursor to the end of the newly set text.
        Selection.setSelection(editable, editable.length());
        mPopupwidow.dismiss();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so the list, and with it the popup, is as wide as this view.
        mPopListView.setListWidth(getMeasuredWidth());
    }

    public void setAdapter(BaseAdapter adapter) {
        mPopListView.setAdapter(adapter);
        mPopupwidow =
                new PopupWindow(mPopListView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches together with a non-null background let a tap elsewhere close the popup.
        mPopupwidow.setOutsideTouchable(true);
        mPopupwidow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwidow.update();
    }

    /**
     * The hint and text setters delegate to the EditText, so they only work once onFinishInflate
     * has found it.
     */
    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setHint(String text) {
        mEditText.setHint(text);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
