/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this app.
 * Fills the menu of one row; SwipeMenuListView calls it for every row it builds.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
