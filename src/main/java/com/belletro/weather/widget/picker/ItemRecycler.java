package com.belletro.weather.widget.picker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Pools views removed from the wheel for reuse. items holds views for real positions; emptyItems
 * holds views for positions outside the adapter on a non-cyclic wheel.
 */
public class ItemRecycler {

    // cached invisible items
    private List<View> items;
    private List<View> emptyItems;
    private WheelView wheel;

    public ItemRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * 回收itemLayout中不在范围内的view，若第一项不在范围内，则返回的首项序号自增
     * 
     * @param itemsLayout
     *            the container with items
     * @param first
     *            the number of first item
     * @param range
     *            the range of visible items
     * @return the number of the first visible item
     */
    public int recycleItems(LinearLayout itemsLayout, int first, NumberRange range) {
        // first is the item index of child 0. It advances once per child examined, whether that
        // child is kept or removed.
        final int firstIndex = first;
        int i = 0;

        int offset = 0;
        final int begin = range.getFirst();
        final int end = range.getLast();
        final int count = itemsLayout.getChildCount();

        // The child count is re-read each pass because removeViewAt shrinks the layout; i advances
        // only when a child is kept.
        while (i < itemsLayout.getChildCount()) {
            //当前的第i项不在范围内，加到缓存中，若为第1项，则偏移自增
            if (!range.contains(first)) {
                recycleView(itemsLayout.getChildAt(i), first);
                itemsLayout.removeViewAt(i);
                // Only leading removals move the first index. Example: children 10..17 with range
                // 12..16 remove 10 and 11 at i == 0 and return 12; removing 17 at the end does not
                // change the offset.
                if (i == 0) { // first item
                    offset++;
                }
            } else {
                //在范围内
                i++;
            }
            first++;
        }
        return firstIndex + offset;
    }

    /**
     * 从缓存中获取不可见的元素
     * 
     * @return the cached view
     */
    public View getItem() {
        // Returns null when the pool is empty or was never created.
        return removeFirstView(items);
    }

    /**
     * Gets the cached empty item
     * 
     * @return the cached empty item
     */
    public View getEmptyItem() {
        return removeFirstView(emptyItems);
    }

    /** 清空所有缓存 */
    public void clearAll() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * 把View回收到list
     * 
     * @param view
     *            viewToRecycle
     * @param cache
     * @return dest
     */
    private List<View> addToList(View view, List<View> cache) {
        // Lists are created lazily on first recycle, so callers must store the returned list.
        if (cache == null) {
            cache = new LinkedList<>();
        }

        cache.add(view);

        return cache;
    }

    /**
     * 不在显示位置的view放入缓存
     * 
     * @param view
     *            the view to cache
     * @param index
     *            the index of recycled item
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // 当超出范围且，不能循环滑动时，放入空缓存
            emptyItems = addToList(view, emptyItems);
        } else {
            // On a cyclic wheel the index is wrapped into 0..count-1; -3 with count 12 becomes 9.
            // This path assumes count > 0.
            while (index < 0) {
                index += count;
            }

            index %= count;
            items = addToList(view, items);
        }
    }

    /**
     * Takes from the head, so views are reused in the order they were recycled.
     */
    private View removeFirstView(List<View> cacheItems) {
        View view = null;
        if (cacheItems != null && cacheItems.size() > 0) {
            view = cacheItems.get(0);
            cacheItems.remove(0);
        }
        return view;
    }
}
