package com.quatabex.grow.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Banner pager whose owner wraps from the last page back to the first. With boundary caching on,
 * every page is kept alive, so that jump shows without rebuilding the pages in between.
 */
public class LoopViewPager extends ViewPager {

	private boolean boundaryCaching;

	public LoopViewPager(Context context) {
		super(context);
	}

	public void setBoundaryCaching(boolean flag) {
		boundaryCaching = flag;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (boundaryCaching && adapter != null && adapter.getCount() > 2) {
			setOffscreenPageLimit(adapter.getCount() - 1);
		}
		super.setAdapter(adapter);
	}
}
