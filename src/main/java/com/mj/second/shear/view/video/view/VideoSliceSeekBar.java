/*
 * Draws a gray track, an orange span between the thumbs and two white thumbs, and turns touches
 * into values. A press picks the nearer thumb, moves drag it, and a release ends the drag. Every
 * change, from a touch or a setter, goes through update. update clamps the values, keeps the gap,
 * redraws and calls the listener, even when nothing changed. The track is inset by one thumb
 * radius at each end, so the thumbs are drawn whole at 0 and at max.
 */
package com.mj.second.shear.view.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range from 0 to the max value. The thumbs stay inside the
 * bar and at least the min diff apart; every change is reported to the listener.
 */
public class VideoSliceSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxValue = 100;
    private int leftProgress;
    /**
     * Starts at 100 to match the default max. After setMaxValue(10500) alone, the right thumb
     * still sits at 100, so callers set it after the max.
     */
    private int rightProgress = 100;
    private int progressMinDiff;
    // 正在拖动的滑块：0 无，1 左，2 右
    private int dragging;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumbIndex, int rightThumbIndex);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(0, maxValue);
        update(leftProgress, rightProgress, false);
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // Capping the gap at max keeps update's upper bound for left, maxValue - progressMinDiff,
        // from going below 0.
        this.progressMinDiff = Math.max(0, Math.min(progressMinDiff, maxValue));
        update(leftProgress, rightProgress, false);
    }

    public void setLeftProgress(int progress) {
        update(progress, rightProgress, false);
    }

    public void setRightProgress(int progress) {
        update(leftProgress, progress, true);
    }

    /**
     * Clamps both thumbs to 0..max and keeps them the min diff apart, moving the other thumb when
     * the one that moved is held in place by the bar's end.
     */
    private void update(int left, int right, boolean rightMoved) {
        // With max 10000 and a gap of 1000, moving right to 5500 while left is at 5000 pulls left
        // to 4500. Dragging left to 9800 caps it at 9000 and pushes a right thumb at 9500 up to
        // 10000.
        left = Math.max(0, Math.min(left, maxValue - progressMinDiff));
        right = Math.max(progressMinDiff, Math.min(right, maxValue));
        if (right - left < progressMinDiff) {
            if (rightMoved) {
                left = right - progressMinDiff;
            } else {
                right = left + progressMinDiff;
            }
        }
        leftProgress = left;
        rightProgress = right;
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    private float toX(int progress) {
        float radius = thumbRadius();
        // With max 0, every value maps to the left end instead of dividing by zero.
        return radius + (getWidth() - 2 * radius) * (maxValue == 0 ? 0 : progress / (float) maxValue);
    }

    private int toProgress(float x) {
        float radius = thumbRadius();
        // Kept at least 1 so an unlaid or tiny view does not divide by zero. Touches past the ends
        // give values outside 0..max, which update clamps.
        float width = Math.max(1, getWidth() - 2 * radius);
        return Math.round((x - radius) / width * maxValue);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // On a tie, such as both thumbs on the same spot, the left thumb is chosen.
                dragging = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A release also applies its position before the drag ends. When no thumb was
                // picked, nothing moves.
                if (dragging == 1) {
                    update(toProgress(event.getX()), rightProgress, false);
                } else if (dragging == 2) {
                    update(leftProgress, toProgress(event.getX()), true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragging = 0;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float radius = thumbRadius();
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, centerY, getWidth() - radius, centerY, paint);
        paint.setColor(Color.rgb(0xFF, 0x70, 0x43));
        canvas.drawLine(toX(leftProgress), centerY, toX(rightProgress), centerY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toX(leftProgress), centerY, radius, paint);
        canvas.drawCircle(toX(rightProgress), centerY, radius, paint);
    }
}
