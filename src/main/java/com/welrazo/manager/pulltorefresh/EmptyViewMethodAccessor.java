package com.welrazo.manager.pulltorefresh;

import android.view.View;

/**
 * Interface that can be implemented to expose the setEmptyView functionality
 * from AdapterView.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	/**
	 * Declared alongside setEmptyView so both entry points can be reached through this interface.
	 */
	public void setEmptyViewInternal(View emptyView);
}
