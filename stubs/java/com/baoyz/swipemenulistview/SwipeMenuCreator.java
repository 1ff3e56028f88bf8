package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe menu list view library, which no registry serves: fills each row's menu.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
