// Stand-in for the swipe library's SwipeLayout, which no registry serves: a row whose surface slides left to show the view below it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The first child is the bottom view, kept at the right edge; the last child is the surface.
 * A horizontal drag moves the surface by up to the bottom view's width; on release it opens
 * when dragged past half of that, else it closes. Listeners hear each change of state.
 */
public class SwipeLayout extends FrameLayout {
	private final List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean dragging;
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		listeners.add(listener);
	}

	public void close() {
		setOpen(false);
	}

	private View surface() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private int reach() {
		return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
	}

	private void setOpen(boolean open) {
		View surface = surface();
		if (surface != null) {
			surface.setTranslationX(open ? -reach() : 0);
		}
		if (this.open != open) {
			this.open = open;
			for (SimpleSwipeListener listener : new ArrayList<SimpleSwipeListener>(listeners)) {
				if (open) {
					listener.onOpen(this);
				} else {
					listener.onClose(this);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() >= 2) {
			View below = getChildAt(0);
			int end = getWidth() - getPaddingRight();
			below.layout(end - below.getMeasuredWidth(), below.getTop(), end, below.getBottom());
			surface().setTranslationX(open ? -reach() : 0);
		}
	}

	/** Starts a drag once the finger has moved sideways past the touch slop. */
	private boolean track(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragging && surface() != null) {
			surface().setTranslationX(Math.max(-reach(), Math.min(0, startOffset + dx)));
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = surface() == null ? 0 : surface().getTranslationX();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return track(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			track(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && surface() != null) {
				dragging = false;
				setOpen(surface().getTranslationX() < -reach() / 2f);
			}
			return true;
		default:
			return true;
		}
	}
}
