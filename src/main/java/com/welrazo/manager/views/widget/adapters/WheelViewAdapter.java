package com.welrazo.manager.views.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a WheelView: the item count and one view per item.
 */
public interface WheelViewAdapter {
    /**
     * 滚轮条目数量
     */
    int getItemsCount();

    /**
     * View of the item at index; convertView is an earlier view of this adapter to reuse, or null.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
