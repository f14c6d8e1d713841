package com.welrazo.manager.trackutils;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * 滚轮条目数量
     */
    int getItemsCount();

    /**
     * 获取条目文字
     *
     * @param index the item index
     */
    String getItem(int index);

    /**
     * Returns maximum length of the item
     *
     */
	int getMaximumLength();
}
