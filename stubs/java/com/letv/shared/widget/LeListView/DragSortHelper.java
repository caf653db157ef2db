// Stand-in for the LeUI DragSortHelper, written from its callers: holds the listener told of drag-sorting in LeListView.
package com.letv.shared.widget.LeListView;

public class DragSortHelper {
    /** Positions count the adapter's rows, header views left out. */
    public interface DragSortListener {
        /** The dragged row is now over row to. */
        void drag(int from, int to);

        /** The row at from was dropped at to. */
        void drop(int from, int to);
    }
}
