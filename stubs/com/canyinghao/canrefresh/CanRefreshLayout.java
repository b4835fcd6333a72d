package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.evvevex.quke.R;

/**
 * Stand-in for CanRefreshLayout of the CanRefresh library, which no registry serves. Its children
 * are the header (R.id.can_refresh_header), the content (R.id.can_content_view) and the footer
 * (R.id.can_refresh_footer). Pulling down while the content is at its top refreshes; pulling up
 * while it is at its end loads more. The header or footer stays shown until refreshComplete or
 * loadMoreComplete.
 */
public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View mHeader;
    private View mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private final int mTouchSlop;
    /** Pull distance in px that starts a refresh or a load. */
    private final int mTrigger;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findViewById(R.id.can_refresh_header);
        mFooter = findViewById(R.id.can_refresh_footer);
        mContent = findViewById(R.id.can_content_view);
        place(mHeader, Gravity.TOP);
        place(mFooter, Gravity.BOTTOM);
    }

    private void place(View edge, int gravity) {
        if (edge != null) {
            LayoutParams lp = (LayoutParams) edge.getLayoutParams();
            lp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
            edge.setLayoutParams(lp);
            edge.setVisibility(GONE);
            edge.bringToFront();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * The library offers several ways of moving the header and footer; this stand-in has one (the
     * content slides while pulled, then the header or footer shows over it), so the styles are
     * accepted as they are.
     */
    public void setStyle(int headStyle, int footStyle) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void refreshComplete() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
    }

    public void loadMoreComplete() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /** Follows a gesture until it becomes a pull; true from then on. */
    private boolean track(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && mRefreshListener != null && !mContent.canScrollVertically(-1)) {
                mPull = 1;
            } else if (-dy > mTouchSlop && mLoadMoreEnabled && mLoadMoreListener != null
                    && !mContent.canScrollVertically(1)) {
                mPull = -1;
            }
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when the content takes no touch (an empty list, for one): the gesture is
        // kept while it may still become a pull.
        if (!track(ev)) {
            return mContent != null && !mRefreshing && !mLoading;
        }
        // Half of the finger's way, only in the pulled direction.
        float offset = Math.max(0, (ev.getY() - mDownY) * mPull) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                int pull = mPull;
                mPull = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mTrigger) {
                    if (pull > 0) {
                        mRefreshing = true;
                        show(mHeader);
                        mRefreshListener.onRefresh();
                    } else {
                        mLoading = true;
                        show(mFooter);
                        mLoadMoreListener.onLoadMore();
                    }
                }
                return true;
            default:
                mContent.setTranslationY(offset * mPull);
                return true;
        }
    }

    private static void show(View edge) {
        if (edge != null) {
            edge.setVisibility(VISIBLE);
        }
    }
}
