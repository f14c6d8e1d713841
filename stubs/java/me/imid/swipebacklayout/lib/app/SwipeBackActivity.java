/* Stand-in for the SwipeBackLayout library (not served by any registry): an activity whose content
 * is wrapped, once onCreate is done, in a SwipeBackLayout that finishes it on a swipe from the edge. */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    /** Moves whatever setContentView put into the window's content frame into the swipe layout. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null || swipeBackLayout.getParent() != null) {
            return;
        }
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            swipeBackLayout.addView(child, child.getLayoutParams());
        }
        content.addView(swipeBackLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The layout that watches for the swipe; available from onCreate on. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
