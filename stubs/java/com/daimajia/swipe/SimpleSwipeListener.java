// Stand-in for the swipe library's SimpleSwipeListener, which no registry serves: callbacks of a SwipeLayout, empty by default.
package com.daimajia.swipe;

public class SimpleSwipeListener {
	public void onOpen(SwipeLayout layout) {
	}

	public void onClose(SwipeLayout layout) {
	}
}
