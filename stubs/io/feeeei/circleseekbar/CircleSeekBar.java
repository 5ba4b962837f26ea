// Stand-in for the CircleSeekBar library: draws the ring and the reached arc for cur/max; a touch
// sets the value from the angle (clockwise from the top) and calls the listener.
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekBar, int curValue);
    }

    private int maxProcess = 100;
    private int curProcess = 0;
    private OnSeekBarChangeListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Attrs go only to View, so ring width and colours are fixed here, while the real library
     * reads colours, width and values from XML attributes.
     */
    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 12 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.LTGRAY);
        reachedPaint.setStyle(Paint.Style.STROKE);
        reachedPaint.setStrokeWidth(width);
        reachedPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
    }

    public void setMaxProcess(int max) {
        maxProcess = max;
        invalidate();
    }

    public int getMaxProcess() {
        return maxProcess;
    }

    public void setCurProcess(int cur) {
        curProcess = Math.max(0, Math.min(cur, maxProcess));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxProcess > 0) {
            // Only the reached arc is drawn, while the real view also draws a pointer at the
            // current position.
            canvas.drawArc(oval, -90, 360f * curProcess / maxProcess, false, reachedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        double dx = event.getX() - getWidth() / 2.0;
        double dy = event.getY() - getHeight() / 2.0;
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        setCurProcess((int) Math.round(degrees / 360 * maxProcess));
        if (listener != null) {
            listener.onChanged(this, curProcess);
        }
        return true;
    }
}
