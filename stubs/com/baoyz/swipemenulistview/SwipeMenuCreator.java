// Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu of each list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    /**
     * Called once for each row view; the order of addMenuItem calls gives the item index.
     */
    void create(SwipeMenu menu);
}
