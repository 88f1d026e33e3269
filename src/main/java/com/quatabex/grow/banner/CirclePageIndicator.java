/*
 * Draws one dot per pager page in a row, plus a filled dot over the current page. Nothing is drawn
 * until setViewPager has attached a pager with an adapter, and setCurrentItem needs that pager
 * already set. The view registers itself as the pager's page-change listener, tracks currentPage
 * from onPageSelected, and passes all three callbacks on to the listener given to
 * setOnPageChangeListener.
 */
package com.quatabex.grow.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled. It listens to the pager itself
 * and passes every page event on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float selectedRadius;
	private boolean centered;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		super(context);
		paintPageFill.setStyle(Paint.Style.FILL);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintFill.setStyle(Paint.Style.FILL);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	/** Radius of the current page's dot. */
	public void setSelectedRadius(float selectedRadius) {
		this.selectedRadius = selectedRadius;
		invalidate();
	}

	public void setPageColor(int color) {
		paintPageFill.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		paintFill.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		paintStroke.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		paintStroke.setStrokeWidth(width);
		invalidate();
	}

	/** Centres the row of dots horizontally instead of starting at the left padding. */
	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Centres sit three radii apart, so the gap between dots is one radius; with radius 4 the
		// centres are 12 px apart.
		float step = radius * 3;
		// The first centre and the row's top are inset by the larger radius, so the bigger
		// selected dot fits inside the padding.
		float big = Math.max(radius, selectedRadius);
		float x0 = getPaddingLeft() + big;
		if (centered) {
			// Shifts by half the content width minus half the row length: content 200, 5 dots with
			// step 12 gives x0 += 100 - 30 = 70.
			x0 += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - count * step / 2f;
		}
		float y = getPaddingTop() + big;
		for (int i = 0; i < count; i++) {
			float x = x0 + i * step;
			// The plain fill is drawn only if its colour has alpha and the outline only if it has
			// a width, so either can be turned off that way.
			if (paintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, radius, paintPageFill);
			}
			if (paintStroke.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, radius, paintStroke);
			}
		}
		// Drawn last so it covers its page dot; the index is clamped so a currentPage past the
		// count still lands on the last dot.
		canvas.drawCircle(x0 + Math.min(currentPage, count - 1) * step, y, selectedRadius, paintFill);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This takes the pager's page-change listener slot, so outside code must use this view's
		// setOnPageChangeListener to keep getting events.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
