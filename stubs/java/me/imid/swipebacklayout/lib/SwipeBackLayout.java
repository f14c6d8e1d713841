/* Stand-in for the SwipeBackLayout library (not served by any registry): a FrameLayout around an
 * activity's content. A drag that starts at an enabled edge moves the content along with the finger,
 * and finishes the activity when released past a threshold; otherwise the content springs back. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Track drags that start at the left edge. */
    public static final int EDGE_LEFT = 1;

    /** Width of the edge strip a drag has to start in. */
    private static final int EDGE_SIZE_DP = 20;
    /** Share of the width the content has to be dragged past for the activity to finish. */
    private static final float FINISH_FRACTION = 0.3f;

    private final int edgeSize;
    private final int touchSlop;
    private int edgeFlags = EDGE_LEFT;

    /** The current gesture went down inside the edge strip. */
    private boolean tracking;
    /** The current gesture moved far enough sideways to count as a swipe. */
    private boolean dragging;
    private float downX;
    private float downY;

    /** The context is the activity this layout finishes. */
    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Which edges start a swipe: EDGE_LEFT, or 0 for none. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch: keep the gesture only if it starts at the edge
                down(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    moveContent(Math.max(0f, ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && ev.getX() - downX > getWidth() * FINISH_FRACTION
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    moveContent(0f);
                }
                tracking = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveContent(0f);
                tracking = false;
                dragging = false;
                return true;
            default:
                break;
        }
        return tracking;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        tracking = (edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize;
        dragging = false;
    }

    /** A tracked gesture becomes a swipe once it has moved right more than the slop, and more than it moved vertically. */
    private void checkDragStart(MotionEvent ev) {
        if (tracking && !dragging) {
            float dx = ev.getX() - downX;
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }
}
