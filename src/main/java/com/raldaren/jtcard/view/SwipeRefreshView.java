/*
 * Adds load-more to a pull-to-refresh layout. Touch events record where a gesture starts and where
 * it is now. On each move, and on scroll-state changes of the list bound in onLayout,
 * shouldTriggerLoad checks for an upward swipe at the end of the list. startLoadMore then marks
 * loading, shows a footer and calls the listener. The caller ends the cycle with
 * setLoading(false), which removes the footer and resets the recorded positions.
 */
package com.raldaren.jtcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldaren.jtcard.R;

public class SwipeRefreshView extends SwipeRefreshLayout {
    public static final String TAG = SwipeRefreshView.class.getSimpleName();

    public ListView listView;
    public RecyclerView recyclerView;

    /**
     * True from startLoadMore until setLoading(false); while set, no further load is triggered.
     */
    public boolean loading;

    public float startY;
    public float endY;

    /**
     * The minimum adapter count before loading more is allowed; 0 or less means no minimum.
     */
    public int itemCount;

    public final View footerView;
    public final int touchSlop;

    public OnLoadMoreListener loadMoreListener;

    /**
     * These static wrappers let the anonymous scroll listeners reach the private check and
     * trigger.
     */
    public static boolean canTriggerLoad(SwipeRefreshView swipeRefreshView) {
        return swipeRefreshView.shouldTriggerLoad();

    }

    public static void triggerLoadMore(SwipeRefreshView swipeRefreshView) {
        swipeRefreshView.startLoadMore();
    }

    private boolean shouldTriggerLoad() {
        boolean canLoad = false;
        //如果不滑到底部不显示正在加载
        //step1: 上滑的距离达到可以加载更多的最小值
        boolean swipedFarEnough = startY - endY >= touchSlop;
        //step2： 满足可以加载更多的先决条件
        boolean atLastItem = listView != null
                && listView.getAdapter() != null
                && (itemCount > 0 ?
                //大于指定的最小条目数时并且达到可以加载更多的最小值
                listView.getAdapter().getCount() >= itemCount
                        && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                //不需要指定最小条数
                : listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1);

        //step3: 如果当前不是正在加载的状态
        boolean notLoading = !loading;

        if (swipedFarEnough && atLastItem && notLoading) {
            canLoad = true;
        }
        return canLoad;
    }

    private void startLoadMore() {
        if (loadMoreListener != null) {
            // Loading is set before the callback, so later moves during the request fail the
            // notLoading check.
            setLoading(true);
            //回调接口数据请求
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //创建底部View的布局
        footerView = View.inflate(context, R.layout.view_footer, null);
        // touchSlop is the device's scaled minimum distance a touch must travel to count as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void bindListScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (canTriggerLoad(SwipeRefreshView.this)) {
                    triggerLoadMore(SwipeRefreshView.this);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void bindRecyclerScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canTriggerLoad(SwipeRefreshView.this)) {
                    triggerLoadMore(SwipeRefreshView.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下的位置
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //记录离开的位置
                endY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endY = ev.getY();
                if (shouldTriggerLoad()) {
                    startLoadMore();
                }
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first child after the refresh circle (child 0) is inspected.
        if (listView == null && recyclerView == null && getChildCount() > 0) {
            // With only one child, getChildAt(1) returns null and neither branch runs, so binding
            // is tried again on the next layout.
            if (getChildAt(1) instanceof ListView) {
                listView = (ListView) getChildAt(1);
                bindListScrollListener();
            }else if (getChildAt(1) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(1);
                bindRecyclerScrollListener();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is unspecified the layout takes twice its width; other modes keep the
        // size from super.onMeasure.
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(width, width * 2);
        }
    }

    /**
     * 设置条目的总数，由外界指定
     *
     * @param itemCount
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // Zeroing both positions makes startY - endY zero, so a new swipe must be recorded
            // before the check can pass again.
            this.startY = 0;
            this.endY = 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
