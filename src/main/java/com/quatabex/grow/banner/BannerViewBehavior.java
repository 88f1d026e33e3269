/*
 * BannerView's contract: update() rebuilds the banner from its data, and getView() returns the
 * view to place in a layout.
 */
package com.quatabex.grow.banner;

import android.view.View;

import com.cloud.grow.bean.WeatherBean;

import java.util.List;

public interface BannerViewBehavior {
	public void update(String time, String address, WeatherBean weatherBean,
			List<BannerBean> bannerBeans);

	public View getView();
}
