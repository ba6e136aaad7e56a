package com.zenvirix.moviesvip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line TextView whose text runs from right to left, over and over, after startScroll().
 * It pauses while its window is hidden; resumeScroll() carries on from there.
 */
public class MarqueeTextView extends TextView {
	/** Scroll speed in dp per second. */
	private static final int SPEED_DP = 50;

	private Scroller scroller;
	/** Scroll position a paused run stopped at, or a new run starts from. */
	private int startX;
	private boolean paused;

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setSingleLine(true);
		setEllipsize(null);
	}

	/** Starts the text from the right edge. */
	public void startScroll() {
		startX = -getWidth();
		paused = true;
		resumeScroll();
	}

	/** Goes on from where the text was paused. */
	public void resumeScroll() {
		if (!paused) {
			return;
		}
		int distance = (int) getPaint().measureText(getText().toString()) - startX;
		if (distance <= 0) {
			return;
		}
		paused = false;
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);
		float pxPerSecond = SPEED_DP * getResources().getDisplayMetrics().density;
		scroller.startScroll(startX, 0, distance, 0, (int) (distance * 1000 / pxPerSecond));
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != VISIBLE && scroller != null && !paused) {
			startX = scroller.getCurrX();
			paused = true;
			scroller.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// A finished run starts over from the right edge.
		if (scroller != null && !paused && scroller.isFinished()) {
			startScroll();
		}
	}
}
