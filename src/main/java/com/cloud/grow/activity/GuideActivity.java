/*
 * Shows three inflated guide pages in a ViewPager and wires the enter button, wherever it is
 * found, to open MainActivity and close this screen. setupViews builds the pages, the click
 * listener and the adapter. The adapter hands the same three View objects to the pager each time,
 * so page state persists between swipes.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.activitys.MainActivity;
import com.quatabex.grow.R;

import leaf.mo.extend.view.annotation.ViewInject;

/**
 * First-run walkthrough: three pages to swipe through; the enter button opens the main screen.
 */
public class GuideActivity extends BaseHandlerActivity {

	@ViewInject(id = R.id.view_pager)
	private ViewPager viewPager;

	/**
	 * Filled once in setupViews and read by the adapter by position, so its length is the page
	 * count.
	 */
	private final View[] pages = new View[3];

	@Override
	protected int getLayoutID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void setupViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pages[0] = inflater.inflate(R.layout.fragment_1, null);
		pages[1] = inflater.inflate(R.layout.fragment_2, null);
		pages[2] = inflater.inflate(R.layout.fragment_3, null);
		View.OnClickListener enter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				// Finishing removes the guide from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		};
		// The enter button may sit under the pager, on the last page, or both.
		for (View root : new View[] { getWindow().getDecorView(), pages[2] }) {
			View btn = root.findViewById(R.id.btnWatch);
			if (btn != null) {
				btn.setOnClickListener(enter);
			}
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself, so the key and the view are the
				// same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * The guide pages are static, so there is no data to load.
	 */
	@Override
	protected void bindingData() {
	}

	@Override
	protected void receptionMessage(Message msg) {
	}
}
