/*
 * Draws its text rotated 45 degrees clockwise about the centre of its measured size, while
 * measuring and layout stay those of an unrotated text view.
 */
package com.evvevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RotateTextView extends AppCompatTextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw turns only what onDraw paints; the background is drawn
        // before onDraw and stays unrotated.
        canvas.rotate(45, getMeasuredWidth() * 0.5f, getMeasuredHeight() * 0.5f);
        super.onDraw(canvas);
    }
}
