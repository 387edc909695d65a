// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), class
// com.scwang.smartrefresh.layout.SmartRefreshLayout, which no registry here serves. Written from the app's
// calls: a FrameLayout around one content view. Pulling down while the content is at its top refreshes,
// pulling up while it is at its bottom loads more (when a load-more listener is set and more data is
// expected); autoRefresh()/autoLoadMore() start the same from code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** Finger travel that starts a refresh or load-more when released. */
    private final float triggerDistance;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private int drag = DRAG_NONE;
    private float downY;
    private float pulled;

    private final Runnable finishLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            finishLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 120 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header or footer written in the layout file is taken as the one to use.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && header == null) {
                header = (ClassicsHeader) child;
                header.setVisibility(GONE);
            } else if (child instanceof ClassicsFooter && footer == null) {
                footer = (ClassicsFooter) child;
                footer.setVisibility(GONE);
            }
        }
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    /** true: every item is loaded, so pulling up no longer loads more; false: more may follow. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        this.noMoreData = finished;
        return this;
    }

    /** Starts a refresh as a pull-down would: shows the header and calls the refresh listener. */
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        // This stub calls the refresh listener at once, with the header simply made visible. The
        // library first animates the header open and only then calls onRefresh.
        refreshing = true;
        showHeader("正在刷新...");
        setContentOffset(0);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            // With no refresh listener, this stub ends the refresh at once. The library instead
            // closes the refresh by itself after a delay of a few seconds.
            finishRefresh();
        }
        return true;
    }

    /** Starts a load-more as a pull-up would: shows the footer and calls the load-more listener. */
    public boolean autoLoadMore() {
        if (refreshing || loading || loadMoreListener == null || noMoreData) {
            return false;
        }
        loading = true;
        showFooter("正在加载...");
        setContentOffset(0);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This stub hides the header at once. The library animates the header shut.
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        handler.removeCallbacks(finishLoadMoreTask);
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.removeCallbacks(finishLoadMoreTask);
        handler.postDelayed(finishLoadMoreTask, Math.max(0, delayed));
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(finishLoadMoreTask);
        super.onDetachedFromWindow();
    }

    /** The view the layout wraps: its first child that is neither the header nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View content = content();
        return content == null || !content.canScrollVertically(1);
    }

    private void setContentOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void showHeader(String text) {
        if (header != null) {
            header.setText(text);
            header.setVisibility(VISIBLE);
        }
    }

    private void showFooter(String text) {
        if (footer != null) {
            footer.setText(text);
            footer.setVisibility(VISIBLE);
        }
    }

    /** Decides whether a vertical move starts a pull: down at the top, up at the bottom. */
    private boolean startDrag(float y) {
        if (refreshing || loading) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && contentAtTop()) {
            drag = DRAG_DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && contentAtBottom()) {
            drag = DRAG_UP;
        }
        return drag != DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return drag != DRAG_NONE || startDrag(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content does not take the touch itself.
                downY = ev.getY();
                drag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE && !startDrag(ev.getY())) {
                    return true;
                }
                if (drag == DRAG_DOWN) {
                    pulled = Math.max(0, ev.getY() - downY);
                    setContentOffset(pulled / 2);
                    showHeader(pulled >= triggerDistance ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    pulled = Math.max(0, downY - ev.getY());
                    setContentOffset(-pulled / 2);
                    showFooter(noMoreData ? "没有更多数据了" : pulled >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance;
                int ended = drag;
                drag = DRAG_NONE;
                pulled = 0;
                setContentOffset(0);
                if (ended == DRAG_DOWN) {
                    if (!release || !autoRefresh()) {
                        finishRefresh();
                    }
                } else if (ended == DRAG_UP) {
                    if (!release || !autoLoadMore()) {
                        finishLoadMore();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
