/*
 * Contract for a pager page-change listener that binds to a ViewPager, optionally at a start page,
 * and takes a separate listener.
 */
package com.quatabex.grow.banner;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
