/*
 * An edit text that shows a clear icon at its right edge only while it has text, and empties
 * itself when that icon is tapped. Every text change runs back through the TextWatcher callbacks
 * to show or hide the icon, and setting the drawable applies the current state at once.
 */
package com.evvevex.quke.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容
 */
public class EditTextExtend extends AppCompatEditText implements TextWatcher {

    /**
     * Null until setClearDrawableID is called, and the icon logic stays off while it is null.
     */
    private Drawable clearDrawable;

    public EditTextExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标
     */
    public void setClearDrawableID(int drawableId) {
        clearDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (clearDrawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // the intrinsic size here, or the icon would have no size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = length() > 0 ? clearDrawable : null;
        // Indices 0, 1 and 3 keep the left, top and bottom drawables, and only the right slot is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The tap counts only if it is released inside the icon's strip at the right edge. For
        // example, with width 600, right padding 20 and icon width 48, any x of 532 or more clears
        // the text.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without this guard, a change before any icon is set would clear a right drawable that
        // was set some other way.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }
}
