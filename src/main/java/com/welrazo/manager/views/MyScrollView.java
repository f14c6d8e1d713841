/*
 * ScrollView subclass that adds no behaviour; the three constructors only forward to the
 * superclass so it can be built in code or inflated from XML.
 */
package com.welrazo.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的滚动容器（内部可放MyListView）
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
