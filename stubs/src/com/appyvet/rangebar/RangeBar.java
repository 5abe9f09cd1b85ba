// Stand-in for com.appyvet:materialrangebar's RangeBar (the library is not served): a two-pin
// range picker over the ticks 0..android:max (default 5); a touch moves the nearer pin to the
// touched tick and reports the new range. Only the members the app calls.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int tickCount;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int max = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "max", 5) : 5;
        tickCount = Math.max(max, 1) + 1;
        rightIndex = tickCount - 1;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= tickCount || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pin index left " + leftPinIndex + ", or right "
                    + rightPinIndex + " is out of bounds. Check that it is greater than 0 and less than "
                    + tickCount);
        }
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        notifyChanged();
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(leftIndex), String.valueOf(rightIndex));
        }
    }

    private float tickX(int index) {
        float start = getPaddingLeft() + getHeight() / 2f;
        float end = getWidth() - getPaddingRight() - getHeight() / 2f;
        return start + (end - start) * index / (tickCount - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int tick = 0;
            for (int i = 1; i < tickCount; i++) {
                if (Math.abs(tickX(i) - event.getX()) < Math.abs(tickX(tick) - event.getX())) tick = i;
            }
            if (Math.abs(tick - leftIndex) < Math.abs(tick - rightIndex)
                    || (tick < leftIndex)) {
                if (tick != leftIndex && tick <= rightIndex) {
                    leftIndex = tick;
                    notifyChanged();
                }
            } else if (tick != rightIndex && tick >= leftIndex) {
                rightIndex = tick;
                notifyChanged();
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    /**
     * Draws only a gray track, a green span between the pins and two plain circles, with no value
     * labels, whereas the library's pins show their values.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(y / 6f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
        paint.setColor(0xFF43A047);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        canvas.drawCircle(tickX(leftIndex), y, y / 2f, paint);
        canvas.drawCircle(tickX(rightIndex), y, y / 2f, paint);
    }
}
