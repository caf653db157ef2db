package com.eldeno.clock.starclock.widget.time;

import com.belletro.weather.widget.picker.WheelView;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 缓存回收器
 * 
 */
public class ItemRecycler {

    // Cached items
    private List<View> itemViews;

    // Cached all empty items
    private List<View> emptyViews;
    
    // Wheel view
    private WheelView wheel;
    
    /**
     * Constructor
     * 
     * @param wheel the wheel view
     */
    public ItemRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles the items of the layout that are outside the given range and removes them from the
     * layout. Each removal of the first child increases the first item number.
     * 
     * @param layout the layout to recycled items from
     * @param firstItem the number of first item in layout
     * @param range the range of current shown items
     * @return the new first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, Range range) {
        int index = firstItem;
        // The child count is re-read because removals shrink the layout. i advances only past kept
        // children, while index tracks the item number of the child at i.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only leading removals move firstItem. Example: children 10..15 with range 12..14
                // remove 10, 11 and 15 and return 12.
                if (i == 0) {
                    // first item
                    firstItem += 1;
                }
            } else {
                i += 1; // go to next item
            }
            index += 1;
        }
        return firstItem;
    }

    /**
     * Gets item view
     * 
     * @return the cached view
     */
    public View getItem() {
        // Returns null when nothing has been cached.
        return pollFirstView(itemViews);
    }

    /**
     * Gets empty item view
     * 
     * @return the cached empty view
     */
    public View getEmptyItem() {
        return pollFirstView(emptyViews);
    }
    
    /**
     * Clear all views
     */
    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (emptyViews != null) {
            emptyViews.clear();
        }
    }

    /**
     * Add view to specified cache. Creates a cache list if it is null.
     * 
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addView(View view, List<View> cache) {
        // Both caches are created lazily on the first recycle, so they stay null until then.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }
    
    /**
     * Adds view to cache. Determines what cache it should be added to.
     * 
     * @param view the view to be cached
     * @param number the number of view item
     */
    private void recycleView(View view, int number) {
        int count = this.wheel.getViewAdapter().getItemsCount();
        // Out-of-range items of a non-cyclic wheel go to the empty cache. On a cyclic wheel they
        // count as regular items.
        if ((number < 0 || number >= count) && !this.wheel.isCyclic()) {
            // empty item
            emptyViews = addView(view, emptyViews);
        } else {
            while (number < 0) {
                number = count + number;
            }
            int itemIndex = number % count;
            itemViews = addView(view, itemViews);
        }
    }

    /**
     * Extract the first view from specified collection.
     * 
     * @param cache the view collection
     * @return the first view or null
     */
    private View pollFirstView(List<View> cache) {
        // Takes the oldest cached view first, in FIFO order.
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
    
}
