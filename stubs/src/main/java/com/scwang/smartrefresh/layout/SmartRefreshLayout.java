// Stand-in for the refresh library com.scwang.smartrefresh.layout 1.x: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Wraps one content child, with the footer below it. Dragging the content upwards past the touch
 * slop while it cannot scroll further down asks for more: once per gesture, and not while the
 * previous request is still unfinished.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private OnLoadMoreListener onLoadMoreListener;
    private ClassicsFooter footer;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private boolean askedThisGesture;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** This stand-in has no pull-down refresh, so there is nothing to enable. */
    public void setEnableRefresh(boolean enabled) {
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
        LayoutParams content = (LayoutParams) getChildAt(0).getLayoutParams();
        content.height = 0;
        content.weight = 1;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        if (footer != null && !noMoreData) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        showFooter("没有更多数据了");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulledPastEnd(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulledPastEnd(event);
        return true;
    }

    private boolean pulledPastEnd(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            askedThisGesture = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY - event.getY() > touchSlop
                && !getChildAt(0).canScrollVertically(1)) {
            if (!loading && !askedThisGesture && !noMoreData && onLoadMoreListener != null) {
                loading = true;
                askedThisGesture = true;
                showFooter("加载中...");
                onLoadMoreListener.onLoadMore(this);
            }
            return true;
        }
        return false;
    }

    private void showFooter(String text) {
        if (footer != null) {
            footer.setText(text);
            footer.setVisibility(VISIBLE);
        }
    }
}
