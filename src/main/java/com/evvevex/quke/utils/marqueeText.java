/*
 * An AppCompatTextView whose isFocused always returns true. TextView checks this before running a
 * marquee, so marquee text can scroll without holding real focus.
 */
package com.evvevex.quke.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class marqueeText extends android.support.v7.widget.AppCompatTextView {

    public marqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public marqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public marqueeText(Context context) {
        super(context);
    }


    /**
     * 始终视为已获取焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
