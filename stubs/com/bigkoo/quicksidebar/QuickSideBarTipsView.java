package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the QuickSideBar library's tips bubble (the library is not served): shows the
 * picked letter large, at the height of that letter in the bar.
 */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView mText;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(24);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(0xcc333333);
        mText.setBackground(bubble);
        addView(mText, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL));
    }

    /** y is the letter's centre in the side bar, which is taken to share this view's top. */
    public void setText(String letter, int position, float y) {
        mText.setText(letter);
        mText.setTranslationY(Math.max(0, y - mText.getLayoutParams().height / 2f));
    }
}
