/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served): a vertical
 * wheel of rows from its adapter. It draws the rows around the current one (the centre row in
 * its own colour between two divider lines), and a drag moves the current row by the rows the
 * finger travelled (up: the next rows; cyclic or stopped at the ends); where it comes to rest is
 * told to the item-selected listener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Draws the rows around the current one and moves it only when the finger lifts, by the rows it
 * travelled; the wheel snaps there at once, with no fling or animated scroll as in the library,
 * and the listener is told right away.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    private int itemsVisible = 5;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private int dividerColor = Color.LTGRAY;
    private DividerType dividerType = DividerType.FILL;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisibleCount(int visibleCount) {
        // An even count shows one more, so the current row sits in the middle.
        itemsVisible = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    /** In dp, as the library takes it. */
    public void setTextSize(float size) {
        paint.setTextSize(getResources().getDisplayMetrics().density * size);
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** The width [text] takes in [paint], in whole pixels (rounded up). */
    public int f(Paint paint, String text) {
        return (int) Math.ceil(paint.measureText(text));
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float itemHeight = itemHeight();
        float centreTop = (getHeight() - itemHeight) / 2f;
        int half = itemsVisible / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            paint.setColor(offset == 0 ? textColorCenter : textColorOut);
            float baseline = centreTop + offset * itemHeight + (itemHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, baseline, paint);
        }
        paint.setColor(dividerColor);
        float left = 0f;
        float right = getWidth();
        // CIRCLE takes the same two short lines as WRAP here, where the library draws a circle
        // around the centre row.
        if (dividerType != DividerType.FILL) {
            float textWidth = paint.measureText(String.valueOf(adapter.getItem(Math.max(0, Math.min(currentItem, count - 1)))));
            left = Math.max(0f, (getWidth() - textWidth) / 2f - itemHeight / 2f);
            right = getWidth() - left;
        }
        canvas.drawLine(left, centreTop, right, centreTop, paint);
        canvas.drawLine(left, centreTop + itemHeight, right, centreTop + itemHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap travels under half a row, so it rounds to 0 and selects nothing, unlike
                // the library, which scrolls to the tapped row.
                int rows = Math.round((downY - event.getY()) / itemHeight());
                moveBy(rows);
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int rows) {
        int count = count();
        if (count == 0 || rows == 0) return;
        int index = currentItem + rows;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }
}
