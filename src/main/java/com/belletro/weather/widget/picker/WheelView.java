/*
 * Touch events go through a GestureDetector: drags call doScroll directly, while flings, taps on
 * other rows and animated selection start the Scroller, whose positions scrollStep feeds to
 * doScroll each animation frame until justify snaps the remainder. doScroll turns the accumulated
 * pixel offset into whole-item moves of currentItem and keeps only the leftover in
 * scrollingOffset. onDraw rebuilds the row views around currentItem every frame, styles the centre
 * row apart and translates the layout by that leftover. Listeners hear the start of a gesture,
 * each item change and the end once justify settles.
 */
package com.belletro.weather.widget.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.belletro.weather.widget.picker.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel picker. It shows visibleItems rows of its adapter around the current item,
 * scrolls them by dragging and flinging, and settles on the row nearest the centre. The item
 * views live in an unattached LinearLayout that is drawn shifted by the scroll offset; views
 * scrolled out are kept in an ItemRecycler for reuse.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 300;

    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Pixel height of one row; 0 until onSizeChanged sets it, and scrolling, tapping and drawing
     * do nothing while it is 0.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the top row in itemsLayout, currentItem minus visibleItems / 2 + 1; may be
     * negative or past the end.
     */
    private int firstItem;
    private final ItemRecycler recycle = new ItemRecycler(this);

    /**
     * Pixels the rows are shifted from rest, positive meaning down; after each doScroll it holds
     * only the part short of a whole item.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller position at the previous step, reset to 0 before every new scroll or fling, so each
     * step moves by the difference.
     */
    private int lastScrollY;

    /**
     * Null means no colour was set, which styleItem treats differently for the centre row.
     */
    private Integer normalTextColor;
    private Integer centerTextColor;
    private int itemTextSize;
    private int labelTextSize;
    private boolean textFakeBold;
    private int itemStrokeWidth;
    private int labelStrokeWidth;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<ValueChangeListener> changingListeners = new LinkedList<>();
    private final List<ScrollingListener> scrollingListeners = new LinkedList<>();
    private final List<WheelClickListener> clickingListeners = new LinkedList<>();

    /**
     * Any adapter data change drops the offset and the built rows so the next draw rebuilds from
     * the adapter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // Rising scroller positions move the rows up, hence the reversed difference; e.g.
                // going from 0 to 30 gives delta -30.
                int delta = lastScrollY - y;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (scroller.isFinished()) {
                    // justify either ends the scroll or starts a short settle that brings this
                    // runnable back.
                    justify();
                } else {
                    postOnAnimation(this);
                }
            } else {
                justify();
            }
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
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scrolls, flings
                // and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, and doScroll takes positive as
                // downward, so the sign flips.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // A cyclic wheel may fling without bound; a fixed one at most the height of its
                // whole list either way.
                int max = isCyclic ? 0x7FFFFFFF : itemHeight * getItemsCount();
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isScrollingPerformed && itemHeight > 0) {
                    int distance = (int) e.getY() - getHeight() / 2;
                    // Rounds the distance from the centre to whole rows; e.g. rows of 80 px and a
                    // tap 130 px below centre give (130 + 40) / 80 = 2.
                    int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
                    // A tap on the centre row is a click; a tap elsewhere scrolls that row to the
                    // centre.
                    if (items == 0) {
                        for (WheelClickListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, currentItem);
                        }
                    } else {
                        scroll(items, SETTLE_DURATION);
                    }
                }
                return true;
            }
        });
        // Translucent black, one dp wide, for the two lines around the centre slot.
        linePaint.setColor(0x33000000);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    // ---- adapter and items

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters first so the old adapter no longer invalidates this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views made by the old adapter must not be reused for the new one.
        recycle.clearAll();
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        int count = getItemsCount();
        // Pulls the selection back inside a shorter list without notifying listeners; e.g. item 45
        // with 31 new items becomes 30.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        invalidateItems();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void invalidateItems() {
        scrollingOffset = 0;
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new NumberRange());
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Selects the item; out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // E.g. count 24 and index -1 wrap to 23.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Length of the way round the other side; e.g. 60 items, current 58, target 2:
                // direct is -56, round is 60 + 2 - 58 = 4, so it scrolls 4 forward.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, SETTLE_DURATION);
        } else {
            // Jumping drops any partial offset; listeners hear every change, including each item
            // crossed while scrolling through doScroll.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (ValueChangeListener listener : changingListeners) {
                listener.onValueChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on visibleItems, and onSizeChanged then derives the new
        // itemHeight.
        requestLayout();
    }

    // ---- looks

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    /** Text size in sp of the rows other than the centre one. */
    public void setItemTextSize(int size) {
        itemTextSize = size;
        invalidate();
    }

    /** Text size in sp of the centre row. */
    public void setLabelTextSize(int size) {
        labelTextSize = size;
        invalidate();
    }

    /** Text size in sp of every row. */
    public void setTextSize(int size) {
        itemTextSize = size;
        labelTextSize = size;
        invalidate();
    }

    public void setTextFakeBold(boolean fakeBold) {
        textFakeBold = fakeBold;
        invalidate();
    }

    /** Outline width in px of the text of the rows other than the centre one (0: none). */
    public void setItemStrokeWidth(int width) {
        itemStrokeWidth = width;
        invalidate();
    }

    /** Outline width in px of the centre row's text (0: none). */
    public void setLabelStrokeWidth(int width) {
        labelStrokeWidth = width;
        invalidate();
    }

    // ---- listeners

    public void addChangingListener(ValueChangeListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(ValueChangeListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(ScrollingListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(WheelClickListener listener) {
        clickingListeners.add(listener);
    }

    // ---- scrolling

    private void startScrolling() {
        // Fires once per gesture; justify clears the flag when the wheel comes to rest.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (ScrollingListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
            for (ValueChangeListener listener : changingListeners) {
                listener.onScrollStarted(this, currentItem);
            }
        }
    }

    /** Scrolls by the given number of items, animated. */
    public void scroll(int itemsToScroll, int time) {
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        lastScrollY = 0;
        startScrolling();
        // Subtracting the current offset makes the run end on a row boundary; e.g. rows of 80 px,
        // offset 20 and one item give 60 px.
        scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight - scrollingOffset, time);
        postOnAnimation(scrollStep);
    }

    /** Moves the items by delta pixels (positive moves them down, towards lower indexes). */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows count; e.g. rows of 80 px,
        // item 5 and offset 100 move one row to item 4 with 20 px left.
        int itemsMoved = scrollingOffset / itemHeight;
        int pos = currentItem - itemsMoved;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // At the top of a fixed list, moves stop at item 0 and the offset may overshoot by at
            // most half a row, which justify later pulls back.
            itemsMoved = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, itemsMoved * itemHeight + itemHeight / 2);
        } else if (pos >= count) {
            // At the bottom, likewise, at most half a row of overshoot past the last item.
            itemsMoved = currentItem - count + 1;
            pos = count - 1;
            scrollingOffset = Math.max(scrollingOffset, itemsMoved * itemHeight - itemHeight / 2);
        }
        // setCurrentItem(..., false) zeroes scrollingOffset, so the value is saved and the moved
        // rows are subtracted afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        }
        scrollingOffset = offset - itemsMoved * itemHeight;
        invalidate();
    }

    /** Settles the wheel on the item nearest the centre. */
    private void justify() {
        // Offsets of one pixel or less count as settled.
        if (Math.abs(scrollingOffset) > 1 && itemHeight > 0) {
            // Past half a row the settle completes the move into the neighbouring item; e.g. rows
            // of 80 px and offset 50 aim for 80, starting a 30 px scroll that makes doScroll cross
            // over, while offset 30 aims back to 0.
            int target = Math.abs(scrollingOffset) > itemHeight / 2
                    ? (scrollingOffset > 0 ? itemHeight : -itemHeight) : 0;
            // A fixed list has no neighbour past its ends, so it returns to the current row.
            if (!isCyclic && ((currentItem == 0 && target > 0)
                    || (currentItem == getItemsCount() - 1 && target < 0))) {
                target = 0;
            }
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, scrollingOffset - target, SETTLE_DURATION);
            postOnAnimation(scrollStep);
            // scrollStep calls justify again when this settle ends, reaching the branch below.
            return;
        }
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (ScrollingListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty, the wheel still consumes every event.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch stops any running animation, and the parent is kept from taking the gesture
            // over.
            removeCallbacks(scrollStep);
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling leaves the scroller running and scrollStep justifies at its end; otherwise the
        // release settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending step would otherwise run after the view is gone.
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    // ---- measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width given, two default row heights are used.
            width = defaultItemHeight * 2;
        }
        // E.g. density 2 gives rows of 80 px, so five rows ask for 400 px plus padding.
        int height = resolveSize(defaultItemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At least 1, so later divisions by itemHeight cannot fail.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / visibleItems);
        invalidateItems();
    }

    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            recycle.recycleItems(itemsLayout, firstItem, new NumberRange());
        }
        // One row beyond each half of the visible ones, so rows sliding in during a scroll are
        // already drawn; e.g. 5 visible rows give half 3 and 7 built rows.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int index = firstItem; index <= currentItem + half; index++) {
            View view = getItemView(index);
            if (view == null) {
                view = new View(getContext());
            }
            // A view can have only one parent, so one still attached somewhere is detached before
            // it is added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            styleItem(view, index == currentItem);
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // itemsLayout is never attached to a window, so it is measured and laid out by hand at the
        // inner width.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    private View getItemView(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            return viewAdapter.getItem(((index % count) + count) % count, recycle.getItem(), itemsLayout);
        }
        if (index < 0 || index >= count) {
            // A fixed list fills the rows before its start and after its end with the adapter's
            // empty item.
            return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        }
        return viewAdapter.getItem(index, recycle.getItem(), itemsLayout);
    }

    private void styleItem(View view, boolean center) {
        TextView textView = findTextView(view);
        if (textView == null) {
            return;
        }
        // Without a set colour the centre row turns black, while other rows keep the colour they
        // came with.
        Integer color = center ? centerTextColor : normalTextColor;
        if (color != null) {
            textView.setTextColor(color);
        } else if (center) {
            textView.setTextColor(Color.BLACK);
        }
        int size = center ? labelTextSize : itemTextSize;
        // A size of 0 leaves the view's text size as it came.
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        textView.getPaint().setFakeBoldText(textFakeBold);
        int stroke = center ? labelStrokeWidth : itemStrokeWidth;
        // A positive stroke outlines the text as well as filling it, making it heavier.
        textView.getPaint().setStyle(stroke > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        textView.getPaint().setStrokeWidth(stroke);
    }

    /**
     * Depth-first; the first TextView found is the one styled.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0 && itemHeight > 0) {
            // Rows are rebuilt on every frame, so a draw always reflects currentItem and the
            // adapter.
            rebuildItems();
            canvas.save();
            // Top of the centre slot; e.g. 400 px tall, no padding and rows of 80 px give 160.
            int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
            // Places currentItem's row in the centre slot, then shifts by the partial offset; with
            // 3 rows above it this is 160 - 240 = -80 plus the offset.
            float dy = centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset;
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), dy);
            itemsLayout.draw(canvas);
            canvas.restore();
            // The two lines frame the centre slot.
            canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
            canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        }
    }
}
