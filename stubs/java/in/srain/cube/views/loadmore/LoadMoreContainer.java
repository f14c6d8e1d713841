/* Stand-in for the loadmore part of cube-sdk (the served 1.0.44 lacks useDefaultFooter()): a view
 * that asks its LoadMoreHandler for more rows when the end of its list is reached. */
package in.srain.cube.views.loadmore;

public interface LoadMoreContainer {

    /** Adds a footer row to the list that shows the loading state. */
    void useDefaultFooter();

    /** true: load as soon as the last row shows; false: only when the footer is tapped. */
    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends the current load.
     * @param emptyResult the list has no rows at all
     * @param hasMore further pages can be fetched
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
