/*
 * Turns touches on a 3x3 grid into an ordered list of Cells. A down event resets and starts the
 * pattern, each down or move point inside a cell's circle adds that cell once, and the up event
 * hands a copy of the cells to the listener; cancel clears and notifies. mPattern keeps the order
 * and mPatternDrawLookup which cells are taken; onDraw reads both to color the dots, join them
 * with lines and draw a line to the finger while drawing.
 */
package com.telderix.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of cells; the finger draws a pattern over them and lifting it ends the pattern.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * A grid position with row and column each 0 to 2; built by detectCell, and compared by
     * identity, as equals is not overridden.
     */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = 0xFF1C99E0;
    private static final int COLOR_WRONG = Color.RED;
    private static final int COLOR_IDLE = 0xFFBBBBBB;

    /**
     * At most 9 cells, since the lookup lets each cell in once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * True from a down event until up or cancel; moves outside that span add nothing.
     */
    private boolean mPatternInProgress = false;
    /**
     * Last finger position, the far end of the trailing line in onDraw.
     */
    private float mInProgressX;
    private float mInProgressY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Unlike resetPattern, also tells the listener the pattern is cleared.
     */
    public void clearPattern() {
        resetPattern();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    /**
     * Also sets the display mode back to Correct, so a wrong pattern loses its color when a new
     * one starts.
     */
    private void resetPattern() {
        mPattern.clear();
        for (boolean[] row : mPatternDrawLookup) {
            Arrays.fill(row, false);
        }
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        invalidate();
    }

    private float cellWidth() {
        // Width 300 with no padding gives cells 100 wide, and centerX(1) = 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose circle is under the point, or null. */
    private Cell detectCell(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // The padding tests are needed because a point just left of or above the grid gives a
        // fraction between -1 and 0, which the int cast truncates to 0; row > 2 and column > 2
        // catch points past the far edges.
        if (x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2) {
            return null;
        }
        // A hit must lie within 35% of the smaller cell side from the centre: in 100-pixel cells,
        // (190, 150) is 40 from (150, 150), 1600 > 1225, so no cell.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new Cell(row, column) : null;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always drops the previous pattern, including one still shown after
                // up.
                resetPattern();
                mPatternInProgress = true;
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPatternInProgress) {
                    addCellAt(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                mPatternInProgress = false;
                // The listener gets a copy, so changes to it leave mPattern alone; a touch that
                // met no cell reports nothing.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void addCellAt(float x, float y) {
        // Stored before hit-testing so the trailing line follows the finger between cells too.
        mInProgressX = x;
        mInProgressY = y;
        Cell cell = detectCell(x, y);
        if (cell != null && !mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
            mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
            mPattern.add(cell);
            if (mOnPatternListener != null) {
                // onPatternStart comes before the first onPatternCellAdded.
                if (mPattern.size() == 1) {
                    mOnPatternListener.onPatternStart();
                }
                mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
            }
        }
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        int pathColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_NORMAL;
        // Dots use 15% of the smaller cell side, well inside the 35% hit radius.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.15f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mPaint.setColor(mPatternDrawLookup[row][column] ? pathColor : COLOR_IDLE);
                canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
            }
        }
        mPaint.setColor(pathColor);
        mPaint.setStrokeWidth(radius / 2);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), mPaint);
        }
        // Only while the finger is down, from the last cell to the finger.
        if (mPatternInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()),
                    mInProgressX, mInProgressY, mPaint);
        }
    }
}
