package com.welrazo.manager.views.widget;

/**
 * Wheel scrolled listener interface.
 * 滑轮滑动监听
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     *              开始滚动
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     *               结束滚动
     */
    void onScrollingFinished(WheelView wheel);
}
