/*
 * Declares setters for a loading indicator's labels, drawable and typeface. The pull, release,
 * refreshing and last-updated labels are set separately, and implementers decide how each is
 * shown.
 */
package com.welrazo.manager.mylibs;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 首次加载完成后用户觉得重新加载的样式的接口
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);
}
