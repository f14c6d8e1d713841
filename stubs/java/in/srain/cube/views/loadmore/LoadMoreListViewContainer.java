/* Stand-in for the loadmore part of cube-sdk (the served 1.0.44 lacks useDefaultFooter()): a
 * FrameLayout holding a ListView. When the list is scrolled to its last row and more pages exist,
 * it calls its LoadMoreHandler once, until loadMoreFinish reports the outcome; an optional footer
 * row shows the state. */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {

    private ListView listView;
    private LoadMoreHandler handler;
    /** Shows the state; inside a wrapper so that hiding it leaves no empty row. */
    private TextView footerText;

    private boolean autoLoadMore = true;
    /** false until a first loadMoreFinish says more pages exist, so nothing loads before the first page. */
    private boolean hasMore;
    private boolean loading;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView();
    }

    @Override
    public void useDefaultFooter() {
        ListView list = listView();
        if (list == null || footerText != null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        footerText = new TextView(getContext());
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(footerText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.addFooterView(footer, null, false);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        if (hasMore && !loading) {
            showFooter(moreText());
        }
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
        listView();
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        showFooter(emptyResult ? "暂无数据" : hasMore ? moreText() : "没有更多了");
    }

    /** Finds the ListView among the children (first time only) and starts watching its scrolling. */
    private ListView listView() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            if (autoLoadMore && totalItemCount > 0
                                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                                tryLoadMore();
                            }
                        }
                    });
                    break;
                }
            }
        }
        return listView;
    }

    private void tryLoadMore() {
        if (loading || !hasMore || handler == null) {
            return;
        }
        loading = true;
        showFooter("加载中...");
        handler.onLoadMore(this);
    }

    private String moreText() {
        return autoLoadMore ? "加载更多" : "点击加载更多";
    }

    private void showFooter(String text) {
        if (footerText != null) {
            footerText.setText(text);
            footerText.setVisibility(View.VISIBLE);
        }
    }
}
