package com.evvevex.quke.activity.fantuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Image grid of an article: three square cells a row, at most nine images unless isShowAll is set.
 * The images are not clickable, so a tap falls through to the row's own click listener.
 * Subclasses may lay out their own children in square cells of another count a row.
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;

    private final int columns;
    private final int spacing;
    private boolean isShowAll;

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 3, 4);
    }

    protected NineGridTestLayout(Context context, AttributeSet attrs, int columns, int spacingDp) {
        super(context, attrs);
        this.columns = columns;
        spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The model the grid belongs to (the fantuan or the article); the grid needs only its images.
     */
    public void setExtendData(Object extendData) {
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    /**
     * Rebuilds the cells from the list. A null or empty list hides the grid.
     */
    public void setUrlList(List<String> urlList) {
        removeAllViews();
        int count = urlList == null ? 0 : urlList.size();
        if (!isShowAll) {
            count = Math.min(count, MAX_COUNT);
        }
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            Glide.with(getContext()).load(urlList.get(i)).into(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns;
        int rows = (getChildCount() + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
