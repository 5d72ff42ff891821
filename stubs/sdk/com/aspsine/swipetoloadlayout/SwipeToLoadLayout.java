/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves: a
 * FrameLayout around its content (the first child, swipe_target in the layouts) that detects a
 * pull at either end of the content and reports it, with no header or footer views.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull down while the content is scrolled to its top starts a refresh, pull up while it is
 * scrolled to its bottom starts loading more, each when enabled and when the pull reaches the
 * trigger distance. The content follows the finger at half speed while pulled. A refresh or load
 * lasts until the caller sets it false; no second one starts meanwhile.
 */
public class SwipeToLoadLayout extends FrameLayout {

    /** Distance, in dp, that a pull must reach to start a refresh or a load. */
    private static final int TRIGGER_DISTANCE_DP = 80;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = -1;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mDrag = DRAG_NONE;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /**
     * True starts a refresh and calls onRefresh (when enabled and nothing is running); false ends
     * the refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            mRefreshing = false;
            return;
        }
        if (!mRefreshEnabled || mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * True starts loading more and calls onLoadMore (when enabled and nothing is running); false
     * ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            mLoadingMore = false;
            return;
        }
        if (!mLoadMoreEnabled || mRefreshing || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Which pull the finger's vertical travel amounts to, given where the content is scrolled.
     */
    private int dragFor(float dy) {
        View target = getTarget();
        if (target == null || mRefreshing || mLoadingMore) {
            return DRAG_NONE;
        }
        if (dy > mTouchSlop && mRefreshEnabled && !target.canScrollVertically(-1)) {
            return DRAG_REFRESH;
        }
        if (dy < -mTouchSlop && mLoadMoreEnabled && !target.canScrollVertically(1)) {
            return DRAG_LOAD_MORE;
        }
        return DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mDrag = dragFor(ev.getY() - mDownY);
                return mDrag != DRAG_NONE;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_NONE) {
                    mDrag = dragFor(dy);
                }
                if (target != null && mDrag != DRAG_NONE) {
                    target.setTranslationY(mDrag == DRAG_REFRESH ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target != null) {
                    target.setTranslationY(0);
                }
                int drag = mDrag;
                mDrag = DRAG_NONE;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (drag == DRAG_REFRESH && dy >= mTriggerDistance) {
                        setRefreshing(true);
                    } else if (drag == DRAG_LOAD_MORE && -dy >= mTriggerDistance) {
                        setLoadingMore(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
