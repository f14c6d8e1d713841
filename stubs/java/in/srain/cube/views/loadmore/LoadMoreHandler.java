/* Stand-in for the loadmore part of cube-sdk (the served 1.0.44 lacks useDefaultFooter()): the
 * callback a LoadMoreContainer calls when the next page should be fetched. */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    /** Fetch the next page, then report through loadMoreContainer.loadMoreFinish. */
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
