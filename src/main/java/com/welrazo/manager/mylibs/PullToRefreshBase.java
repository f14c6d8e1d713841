package com.welrazo.manager.mylibs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that can be pulled down (from its start) or up (from its end) to ask for a refresh. The
 * refreshable view comes from the subclass; the header and footer labels are set through their
 * ILoadingLayout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** only a pull down from the start refreshes */
        PULL_FROM_START,
        /** a pull down from the start and a pull up from the end both refresh */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** how far (in px) a pull has to go before it refreshes */
    private final int threshold;
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** true while the refreshable view shows its first row at the top */
    protected abstract boolean isReadyForPullStart();

    /** true while the refreshable view shows its last row at the bottom */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public ILoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected LoadingLayout headerView() {
        return headerLayout;
    }

    protected LoadingLayout footerView() {
        return footerLayout;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        footerLayout.setVisibility(mode == Mode.BOTH ? VISIBLE : GONE);
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh: the labels go back to their pull texts. */
    public void onRefreshComplete() {
        refreshing = false;
        headerLayout.showPull();
        footerLayout.showPull();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float distance = event.getY() - downY;
            if (distance > threshold && isReadyForPullStart()) {
                refreshing = true;
                headerLayout.showRefreshing();
                listener.onPullDownToRefresh(this);
            } else if (-distance > threshold && mode == Mode.BOTH && isReadyForPullEnd()) {
                refreshing = true;
                footerLayout.showRefreshing();
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** The header or footer row: one label that shows the pull, release or refreshing text. */
    protected static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence pullLabel = "";
        private CharSequence refreshingLabel = "";

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
        }

        void showPull() {
            setText(pullLabel);
        }

        void showRefreshing() {
            setText(refreshingLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            showPull();
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            setTypeface(tf);
        }
    }
}
