/*
 * Interface declaring two void methods, each taking a single View argument.
 */
package com.welrazo.manager.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
  void setEmptyView(View emptyView);

  void setEmptyViewInternal(View emptyView);
}
