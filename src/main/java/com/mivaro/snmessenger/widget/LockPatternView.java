package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which the user draws an unlock pattern by touching dots in turn.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int mRow;
        private final int mColumn;

        private Cell(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        @Override
        public String toString() {
            return "(row=" + mRow + ",clmn=" + mColumn + ")";
        }
    }

    /**
     * How the drawn pattern is shown: while drawing or right, or wrong.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final boolean[][] mDrawn = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mPatternInProgress;
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawn) {
            java.util.Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The dot under this point, within a third of a cell of its centre, or null.
     */
    private Cell hitCell(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float radius = Math.min(w, h) / 3f;
        if (dx * dx + dy * dy > radius * radius || mDrawn[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    private void addCell(Cell cell) {
        // A dot skipped over in a straight line between two dots is taken in between.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int row = last.getRow() + Integer.signum(dRow) * (Math.abs(dRow) == 2 ? 1 : 0);
                int column = last.getColumn() + Integer.signum(dColumn) * (Math.abs(dColumn) == 2 ? 1 : 0);
                if (!mDrawn[row][column]) {
                    mDrawn[row][column] = true;
                    mPattern.add(Cell.of(row, column));
                }
            }
        }
        mDrawn[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mListener != null) {
            mListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                Cell first = hitCell(x, y);
                mPatternInProgress = first != null;
                if (first != null) {
                    if (mListener != null) {
                        mListener.onPatternStart();
                    }
                    addCell(first);
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                if (cell != null) {
                    if (!mPatternInProgress) {
                        mPatternInProgress = true;
                        if (mListener != null) {
                            mListener.onPatternStart();
                        }
                    }
                    addCell(cell);
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mListener != null) {
                        mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2d, 0x8c, 0xf0);
        boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        mPathPaint.setColor(color);
        if (showPath) {
            for (int i = 1; i < mPattern.size(); i++) {
                Cell a = mPattern.get(i - 1);
                Cell b = mPattern.get(i);
                canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPathPaint);
            }
            if (mPatternInProgress && !mPattern.isEmpty()) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mInProgressX, mInProgressY, mPathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mDotPaint.setColor(showPath && mDrawn[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, mDotPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sides.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        if (side == 0) {
            side = Math.max(width, height);
        }
        setMeasuredDimension(side, side);
    }
}
