/*
 * Draws the adapter's item views as a vertical column of fixed-height rows, centred on the current
 * item, and turns touches into item changes. Drags, flings and tap animations all feed pixel
 * deltas into doScroll, which shifts scrollingOffset and advances currentItem each time a whole
 * row is crossed. computeScroll replays Scroller positions as those deltas. After a fling or drag,
 * justify animates away any partial row so that a row rests in the middle band. Changes of
 * currentItem go to changing listeners, while scrolling listeners hear when movement starts and
 * when it settles, guarded by isScrolling.
 */
package com.welrazo.manager.views.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welrazo.manager.views.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows the adapter's item views in rows of equal height with the
 * current item in the middle band between two lines. Dragging or flinging moves the current item
 * (not cyclic: it stops at the first and last item); a tap on another row scrolls to that row.
 * Every change of the current item, by touch or by setCurrentItem, is reported to the changing
 * listeners.
 */
public class WheelView extends View {

    /** Rows shown when the height is not fixed by the layout */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Row height when an item view measures 0 */
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    private static final int SCROLL_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /** Pixels the rows are moved from their rest position; positive shows earlier items */
    private int scrollingOffset = 0;

    private Scroller scroller;
    /**
     * Scroller positions count up from 0 for each animation; this keeps the last one read, so
     * computeScroll passes only the difference to doScroll.
     */
    private int lastScrollY;
    /**
     * Set while a justify or tap animation runs, so computeScroll can treat that animation's end
     * as the rows coming to rest rather than needing another snap.
     */
    private boolean justifying;
    private boolean isScrolling;
    /**
     * Set by doScroll when the rows are pinned at the first or last item, which makes
     * computeScroll stop a fling.
     */
    private boolean atEdge;

    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private boolean dragging;
    /**
     * Pixels a finger must move before a press becomes a drag; an up below this counts as a tap.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /** Reused item views, one per visible row position */
    private View[] rowViews = new View[0];
    private Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Any data change drops the animation and offset and clamps the current item to the new count.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D0D0D0"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        int[] shadow = new int[]{0xDDFFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadow);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadow);
    }

    /**
     * Sets the items. The current item is kept, but brought into the new item range.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer moves to the new adapter, so changes in the old adapter no longer reset
        // this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached row views and row height belong to the old adapter and are rebuilt on next use.
        rowViews = new View[0];
        itemHeight = 0;
        resetItems();
    }

    private void resetItems() {
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
        int count = getItemsCount();
        // Clamps without notifying listeners; an empty adapter leaves the current item at 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at once (the index is brought into range) and reports the change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped, e.g. 40 on a 31-item wheel selects item 30.
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
        // Listeners hear only real changes; setting the same index just cancels any animation and
        // recentres the rows.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners during the callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Row height: the measured height of the first item view.
     */
    private int getItemHeight() {
        // Measured once from item 0 and then cached until setViewAdapter resets it, so every row
        // uses item 0's height.
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, null);
            if (view != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            // Falls back to 40dp, rounded, e.g. 80 pixels at density 2.
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact width, the wheel asks for at least 60dp, widened to item 0's own
            // width plus padding, and capped by an AT_MOST limit.
            int wanted = (int) (60 * getResources().getDisplayMetrics().density);
            if (getItemsCount() > 0) {
                View view = viewAdapter.getItem(0, null, null);
                if (view != null) {
                    int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    view.measure(unspecified, unspecified);
                    wanted = Math.max(wanted, view.getMeasuredWidth());
                }
            }
            wanted += getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Five rows plus padding, e.g. 5 × 80 = 400 pixels for 80-pixel rows.
            int wanted = getItemHeight() * DEF_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        int count = getItemsCount();
        if (count > 0) {
            // One more row on each side than fits, so rows that are only partly visible still
            // appear while the offset moves. E.g. height 400 with rows of 80 gives 400/80/2+1 = 3,
            // so seven slots for items current−3 to current+3.
            int half = getHeight() / h / 2 + 1;
            if (rowViews.length != half * 2 + 1) {
                rowViews = new View[half * 2 + 1];
            }
            int left = getPaddingLeft();
            int width = Math.max(0, getWidth() - left - getPaddingRight());
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (index < 0 || index >= count) {
                    continue;
                }
                // Each slot keeps its own view and passes it back as convertView, so the adapter
                // can reuse it instead of inflating a view every frame.
                View view = viewAdapter.getItem(index, rowViews[i + half], null);
                rowViews[i + half] = view;
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, h);
                canvas.save();
                // Row i is drawn i rows away from the centre band plus the scroll offset; with
                // centerTop 160 and h 80, row −1 lands at 80 + scrollingOffset.
                canvas.translate(left, centerTop + i * h + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Shadows and lines are drawn after the rows so they lie over them; the two lines mark the
        // edges of the middle band.
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + h, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                justifying = false;
                dragging = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture once the finger is down on
                    // the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging && (int) dy != 0) {
                    doScroll((int) dy);
                    // Only the whole pixels actually used are added, so the fractional remainder
                    // carries into the next move.
                    lastTouchY += (int) dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fast enough release after a drag starts a fling over an effectively unbounded
                // range; doScroll stops it at either end through atEdge.
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    scrollToTappedRow(event.getY());
                } else {
                    justify();
                }
                dragging = false;
                break;
        }
        return true;
    }

    private void scrollToTappedRow(float y) {
        int h = getItemHeight();
        float distance = y - getHeight() / 2f;
        // Distance from the centre is rounded to the nearest whole row: with h 80 and a 400-pixel
        // view, a tap at y 330 gives (130 + 40) / 80 = 2.1, so two rows down.
        int rows = (int) (distance > 0 ? (distance + h / 2f) / h : (distance - h / 2f) / h);
        int target = Math.max(0, Math.min(currentItem + rows, getItemsCount() - 1));
        if (target == currentItem) {
            justify();
            return;
        }
        startScrolling();
        lastScrollY = 0;
        justifying = true;
        // A negative scroll moves the rows up to reveal later items; subtracting the current
        // offset makes the animation end exactly on the target row.
        scroller.startScroll(0, 0, 0, -(target - currentItem) * h - scrollingOffset, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Moves the rows by delta pixels and changes the current item for every whole row passed.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = getItemsCount();
        int offset = scrollingOffset + delta;
        // Integer division truncates toward zero, so a row is crossed only after a full row
        // height. With h 80, currentItem 5 and offset −90, the target is 6 and the offset left is
        // −90 + 80 = −10.
        int target = currentItem - offset / h;
        atEdge = false;
        if (target < 0) {
            target = 0;
        } else if (target >= count) {
            target = count - 1;
        }
        offset -= (currentItem - target) * h;
        // Nothing may show above the first item or below the last, so the offset is pinned to 0
        // there.
        if ((target == 0 && offset > 0) || (target == count - 1 && offset < 0)) {
            offset = 0;
            atEdge = true;
        }
        scrollingOffset = offset;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /**
     * Scrolls the nearest row into the middle band.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        int h = getItemHeight();
        int distance;
        // More than half a row off rounds to the neighbouring row, otherwise back to this one.
        // With h 80, an offset of 50 needs +30 (doScroll then moves to the previous item), and an
        // offset of 30 needs −30.
        if (Math.abs(scrollingOffset) > h / 2) {
            distance = scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset;
        } else {
            distance = -scrollingOffset;
        }
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
            if (atEdge) {
                // Stops a fling that has reached the first or last item so it does not keep
                // pushing.
                scroller.forceFinished(true);
            }
        }
        if (!scroller.isFinished()) {
            invalidate();
        } else if (justifying && scrollingOffset == 0) {
            justifying = false;
            finishScrolling();
        } else {
            justify();
        }
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
