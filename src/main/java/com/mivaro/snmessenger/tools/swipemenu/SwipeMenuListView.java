package com.mivaro.snmessenger.tools.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows are swiped to the left to reveal the buttons that the menu creator gives them;
 * a tap on a button tells the listener the row and the button. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private RowLayout mTouchRow;
    private RowLayout mOpenRow;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the open row, if any. */
    public void smoothCloseMenu() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                smoothCloseMenu();
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchRow != null && mTouchRow.hasMenu()) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mSwiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwiping && mTouchRow != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int base = mTouchRow == mOpenRow ? mTouchRow.getMenuWidth() : 0;
                    mTouchRow.swipeTo(base - (int) (ev.getX() - mDownX));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view with the menu buttons to its right, shown by scrolling. */
    private class RowLayout extends LinearLayout {
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private View mContent;
        private int mPosition;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(HORIZONTAL);
        }

        void bind(View content, SwipeMenu menu, int position) {
            mPosition = position;
            if (mContent != content) {
                removeAllViews();
                mContent = content;
                addView(content, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mMenu != menu) {
                mMenu = menu;
                buildMenu();
            }
            scrollTo(0, 0);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        private void buildMenu() {
            mMenuView.removeAllViews();
            if (mMenu == null) {
                return;
            }
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.getMenuItem(i);
                LinearLayout button = new LinearLayout(getContext());
                button.setGravity(Gravity.CENTER);
                button.setOrientation(VERTICAL);
                button.setBackground(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    button.addView(icon);
                }
                if (item.getTitle() != null) {
                    TextView title = new TextView(getContext());
                    title.setText(item.getTitle());
                    title.setTextColor(item.getTitleColor());
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.addView(title);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                        smoothCloseMenu();
                    }
                });
                mMenuView.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        boolean hasMenu() {
            return mMenu != null && !mMenu.getMenuItems().isEmpty();
        }

        int getMenuWidth() {
            int width = 0;
            if (mMenu != null) {
                for (SwipeMenuItem item : mMenu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        void swipeTo(int x) {
            scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
        }

        void open() {
            scrollTo(getMenuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content takes the row's whole width; the menu lies beyond it.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (mContent != null) {
                mContent.getLayoutParams().width = width;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width + getMenuWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }

    /** Wraps each of the adapter's rows in a RowLayout with the menu for its view type. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = mAdapter.getView(position, row.mContent, parent);
            SwipeMenu menu = row.mMenu;
            if (menu == null || menu.getViewType() != mAdapter.getItemViewType(position)) {
                menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
            }
            row.bind(content, menu, position);
            return row;
        }
    }
}
