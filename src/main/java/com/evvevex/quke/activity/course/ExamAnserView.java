package com.evvevex.quke.activity.course;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Every touch goes through the GestureDetector, and each callback only prints its name.
 */
public class ExamAnserView extends AppCompatTextView implements GestureDetector.OnGestureListener {
    GestureDetector detector;

    public ExamAnserView(Context context) {
        super(context);
        detector = new GestureDetector(getContext(), this);
    }

    public ExamAnserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(getContext(), this);
    }

    public ExamAnserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetector(getContext(), this);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The text view's own touch handling is bypassed. The return value is whatever the
        // detector reports.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        System.out.println("OnDown");
        // Returning true on down lets the view receive the rest of the gesture. Without it,
        // scroll, fling and tap callbacks would not fire.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        System.out.println("onFling");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        System.out.println("onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        System.out.println("onScroll");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        System.out.println("onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("onSingleTapUp");
        return true;
    }
}
