package com.mivaro.epa_plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be moved: a long press picks a row up, the picked row follows the finger,
 * and letting go over another row tells the listener to move it there (onDrop(from, to)); the
 * owner reorders its data.
 */
public class DragListView extends ListView {

    public interface DropViewListener {
        void onDrop(int from, int to);
    }

    private DropViewListener dropViewListener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.6f);
                return true;
            }
        });
    }

    public void setDropViewListener(DropViewListener listener) {
        this.dropViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                endDrag();
                if (target != INVALID_POSITION && target != from && dropViewListener != null) {
                    dropViewListener.onDrop(from, target);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationY(0f);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
    }
}
