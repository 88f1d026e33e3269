/*
 * Builds a white banner whose height is half the screen width, with a looping pager and a dot
 * indicator along its bottom edge. update() installs a new adapter: page 0 is a weather page, and
 * pages 1 to n show each bean's image with a tap action. It then binds the indicator and restarts
 * the auto-advance timer. A Handler runs cutRunnable every five seconds to move cutIndex forward
 * and wrap to 0 after the last page. A listener set on the indicator keeps cutIndex on the shown
 * page and pauses the timer while the user drags. onDestroyHandler and onStartChange stop and
 * resume that timer.
 */
package com.quatabex.grow.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.grow.activity.WebViewActivity;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.utils.PubUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quatabex.grow.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * banner视图
 * 
 */
@SuppressLint("NewApi")
public class BannerView extends RelativeLayout implements BannerViewBehavior {
    /**
     * Banner height is the screen width times this ratio, so a 1080 px wide screen gives a 540 px
     * banner.
     */
    private static final float BANNER_RATIO_DEFAULT = 0.5f;
    /**
     * Indicator strip height is the screen width times this ratio: 1080 × 0.03 = 32.4, truncated
     * to 32 px.
     */
    private static final float INDICATOR_RATIO_DEFAULT = 0.03f;
    /**
     * Milliseconds, passed to postDelayed through getCutTime() on every start or restart of the
     * timer.
     */
    private static final int BANNER_CUT_TIME_DEFAULT = 5 * 1000; // 默认banner切换时间5秒
    private LoopViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private PagerAdapter mAdapter;
    /**
     * Same list handed to the adapter; the timer only steps while this is non-empty, so a banner
     * with only the weather page never auto-advances.
     */
    private List<BannerBean> bannerData;
    private Handler cutHandler;
    private Runnable cutRunnable;
    /**
     * Page the timer steps from. Both onPageSelected and the runnable write it, so after a manual
     * swipe the next automatic step continues from the page the user left.
     */
    private int cutIndex;
    /**
     * Assigned each time page 0 is built and read by changeWeath, so the icon lookup must run
     * before changeWeath.
     */
    private ImageView weather_icon;
    /**
     * These three are scratch values that StringData rewrites on every call.
     */
    private String mMonth = "";
    private String mDay = "";
    private String mWay = "";
    private Context context;

    public LoopViewPager getViewPager() {
        return mViewPager;
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before createView(), because getScreenWidth() reads this field.
        this.context = context;
        createView();
    }

    private int getScreenWidth() {
        return context.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
    }

    /**
     * 构建视图
     */
    private void createView() {
        // The banner's layout params are fixed at construction from the screen width, not from the
        // parent's size.
        setBackgroundColor(Color.WHITE);

        int bannerHeight = (int) (getScreenWidth() * BANNER_RATIO_DEFAULT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, bannerHeight);
        setLayoutParams(params);

        mViewPager = new LoopViewPager(getContext());
        mViewPager.setBoundaryCaching(true);
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int indicatorHeight = (int) (getScreenWidth() * getIndicatorRatio());
        mIndicator = new CirclePageIndicator(getContext());
        setIndicatorParams(mIndicator, indicatorHeight);
        // BannerCutListener tracks the selected page and pauses or resumes the timer around drags.
        mIndicator.setOnPageChangeListener(new BannerCutListener());
        LayoutParams indicatorParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, indicatorHeight);
        // Layout margins are raw pixels, so this gap does not scale with screen density.
        indicatorParams.bottomMargin = 6;
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mIndicator, indicatorParams);
    }

    /**
     * Detaches the adapter. Once mAdapter is null, a pending timer tick neither moves the pager
     * nor reposts itself, so the loop ends on its own.
     */
    public void onDestroy() {
        mAdapter = null;
        mViewPager.setAdapter(null);
    }

    /**
     * Each call replaces the adapter, so every page is rebuilt from the new arguments. cutIndex is
     * kept, and initCutHandler() restarts the delay from its full length.
     */
    @Override
    public void update(String time, String address, WeatherBean weatherBean,
            List<BannerBean> bannerBeans) {
        this.bannerData = bannerBeans;
        mAdapter = new BannerAdapter(time, address, weatherBean, bannerData);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        initCutHandler();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Keeps the arguments from one update() call; later changes to the fields of BannerView do not
     * reach an existing adapter except through the shared list.
     */
    private class BannerAdapter extends PagerAdapter {
        private String time;
        private String address;
        private WeatherBean weatherBean;
        private List<BannerBean> beans;

        private BannerAdapter(String time, String address,
                WeatherBean weatherBean, List<BannerBean> beans) {
            super();
            this.time = time;
            this.address = address;
            this.weatherBean = weatherBean;
            this.beans = beans;
        }

        @Override
        public int getCount() {
            // 下标0为天气页
            if (beans != null) {
                // For example, 3 beans give 4 pages; a null list still gives the single weather
                // page.
                return beans.size() + 1;
            }
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("---banner---", "" + position);
            View view;
            // Page 0 is the weather page. Any other position p shows beans[p - 1], because the
            // weather page takes the first slot.
            if (position == 0) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_hot_weather, null);
                // Writes the shared field, so after page 0 is rebuilt it points at the newest
                // weather view.
                weather_icon = (ImageView) view
                        .findViewById(R.id.weather_icon);
                TextView weather_city = (TextView) view
                        .findViewById(R.id.weather_city);
                TextView weather_type = (TextView) view
                        .findViewById(R.id.weather_type);
                TextView weather_up = (TextView) view
                        .findViewById(R.id.weather_up);
                TextView weather_down = (TextView) view
                        .findViewById(R.id.weather_down);
                TextView weather_temp = (TextView) view
                        .findViewById(R.id.weather_temp);
                TextView weather_warning = (TextView) view
                        .findViewById(R.id.weather_warning);
                TextView weather_date = (TextView) view
                        .findViewById(R.id.weather_date);

                // weatherBean is null when the server has no weather: the try below then stops at
                // the first weather text and the page keeps its empty texts.
                Log.i(
                        "---baiduBanner---",
                        time + "-----" + address + "-----"
                                + weatherBean);
                try {
                    // Removes every '.' from the address. A null address throws here, and the
                    // catch then leaves the whole page with its inflated texts.
                    weather_city.setText(address.replace(".", ""));
                    // The day/night choice comes from the hour at index 11-12 of time. A short
                    // or non-numeric time throws, and the catch then skips every text set after
                    // it.
                    int timeI = Integer.parseInt(time.substring(11, 13));
                    // Hours 8 through 19 use the day type, so 19 gives the day type while 20 or 7
                    // gives the night type. changeWeath chooses the icon from the same string.
                    if (timeI >= 8 && timeI < 20) {
                        weather_type.setText(weatherBean.getType_day());
                        changeWeath(weatherBean.getType_day());
                    } else {
                        weather_type.setText(weatherBean.getType_night());
                        changeWeath(weatherBean.getType_night());
                    }
                    weather_temp.setText(weatherBean.getWendu() + "℃");
                    // Strips the label word and the surrounding spaces from the high and low
                    // strings, so only the value part is shown.
                    weather_up.setText(weatherBean.getWendu_high().replace(
                            "高温", "").trim());
                    weather_down.setText(weatherBean.getWendu_low().replace(
                            "低温", "").trim());
                    // The warning is shown only when both the alarm type and the degree are
                    // non-empty; otherwise the text stays as inflated.
                    if(PubUtil.isNotEmptyString(weatherBean.getAlarmType()) && PubUtil.isNotEmptyString(weatherBean.getAlarmDegree())){
                        weather_warning.setText(weatherBean.getAlarmType()
                                + weatherBean.getAlarmDegree() + "预警");
                    }
                    // The date comes from the device clock in UTC+8, not from the time argument.
                    weather_date.setText(StringData());
                } catch (Exception e) {
                }

            } else {
                final BannerBean bean = beans.get(position - 1);

                view = LayoutInflater.from(context).inflate(
                        R.layout.item_hot_list, null);

                ImageView imageView = (ImageView) view
                        .findViewById(R.id.hotImg);

                // Built for each image page. The same placeholder shows while loading and on
                // failure, and RGB_565 drops alpha to halve the memory of each bitmap compared
                // with ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.ic_banner)
                        .showImageOnLoading(R.drawable.ic_banner)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                PubUtil.imageLoader.displayImage(bean.getCarouselImgUrl(),
                        imageView, options);

                // The bean is captured as final so the click handler reads the bean of its own
                // page, not one from a later position.
                view.findViewById(R.id.RR).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(bean.getCarouselTargetType())) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", bean.getCarouselTitle());
                            bundle.putString("url", bean.getCarouselTarget());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            ((ViewPager) container).addView(view);

            // This view is the key object that isViewFromObject compares by identity and
            // destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Creates the handler and runnable once and reuses them on later calls. Every call clears
     * pending posts before posting, so repeated update() calls never stack timers.
     */
    private void initCutHandler() {
        if (cutHandler == null || cutRunnable == null) {
            cutHandler = new Handler();
            cutRunnable = new Runnable() {
                @Override
                public void run() {
                    // With no adapter or no beans, the tick returns without reposting, which stops
                    // the loop until something posts it again.
                    if (mAdapter != null && bannerData != null
                            && bannerData.size() > 0) {
                        // viewPager 到了最后一个 从头开始 :reset 0
                        // 否则 :next
                        if (cutIndex == mAdapter.getCount() - 1) {
                            cutIndex = 0;
                        } else {
                            cutIndex++;
                        }
                        mViewPager.setCurrentItem(cutIndex, true);
                        // Clearing before reposting keeps a single pending tick, even if a
                        // listener posted one meanwhile.
                        cutHandler.removeCallbacks(this);
                        cutHandler.postDelayed(this, getCutTime());
                    }
                }
            };
        }
        cutHandler.removeCallbacks(cutRunnable);
        cutHandler.postDelayed(cutRunnable, getCutTime());
    }

    /* 停止自动切换 */
    public void onDestroyHandler() {
        // Does nothing before the first update(), since the handler and runnable are created
        // there.
        if (cutHandler != null && cutRunnable != null) {
            cutHandler.removeCallbacks(cutRunnable);
        }
    }

    /* 重新启动自动切换 */
    public void onStartChange() {
        // Restarts the full delay. Like the stop call, it does nothing before the first update().
        if (cutHandler != null && cutRunnable != null) {
            cutHandler.removeCallbacks(cutRunnable);
            cutHandler.postDelayed(cutRunnable, getCutTime());
        }
    }

    protected float getBannerRatio() {
        return BANNER_RATIO_DEFAULT;
    }

    /**
     * Called from the constructor through createView(), so an override runs before any subclass
     * field initializers.
     */
    protected float getIndicatorRatio() {
        return INDICATOR_RATIO_DEFAULT;
    }

    /**
     * 获取banner 切换时间
     */
    protected int getCutTime() {
        // Read at each post, so an override changes every interval, including the restarts after a
        // drag.
        return BANNER_CUT_TIME_DEFAULT;
    }

    /**
     * Sizes come from the strip height: 32 px gives a top padding and dot radius of 8 and a
     * selected radius of 9, since it is height/4 + 1. Unselected dots have a fully transparent
     * fill and a translucent white stroke; the selected dot is filled white.
     */
    protected void setIndicatorParams(CirclePageIndicator indicator, int height) {
        mIndicator.setPadding(0, height / 4, 0, 0);
        mIndicator.setRadius(height / 4);
        mIndicator.setPageColor(0x00FFFFFF);
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setStrokeColor(0x66FFFFFF); 
        mIndicator.setStrokeWidth(2);
        mIndicator.setSelectedRadius(height / 4+1);
        indicator.setCentered(true);
    }

    /**
     * Dragging cancels the pending tick. The idle state reposts a full delay, so auto-advance
     * resumes one period after any scroll settles that reaches this listener.
     */
    private class BannerCutListener extends
            ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (cutHandler != null && cutRunnable != null) {
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    cutHandler.removeCallbacks(cutRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    cutHandler.removeCallbacks(cutRunnable);
                    cutHandler.postDelayed(cutRunnable, getCutTime());
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps cutIndex equal to the shown page, whether the timer or the user moved it.
            cutIndex = position;
        }
    }

    /**
     * An empty or null type sets tq_qing. A type matching none of the listed strings leaves the
     * icon's current background unchanged. weather_icon must already be set.
     */
    private void changeWeath(String type_day) {
        if (!PubUtil.isNotEmptyString(type_day)) {
            weather_icon.setBackgroundResource(R.drawable.tq_qing);
        } else {
            if ("中到大雨".equals(type_day) || "中雨".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_zhongyu);
            } else if ("多云".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_duoyun);
            } else if ("大到暴雨".equals(type_day) || "大雨".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_baoyu);
            } else if ("小到中雨".equals(type_day) || "小雨".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_xiaoyu);
            } else if ("晴".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_qing);
            } else if ("阴".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_yin);
            } else if ("阵雨".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_zhengyu);
            } else if ("雷阵雨".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_leizhenyu);
            } else if ("雾".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_wu);
            } else if ("扬沙".equals(type_day) || "浮尘".equals(type_day)) {
                weather_icon.setBackgroundResource(R.drawable.tq_shachen);
            }
        }

    }

    /**
     * Returns the month, the day and a weekday word in a fixed "月/日/星期" pattern. Calendar.MONTH
     * counts from 0, so 1 is added. DAY_OF_WEEK 1 is Sunday in Calendar and maps to "天", and 2 to
     * 7 map to "一" to "六".
     */
    private String StringData() {
        final Calendar c = Calendar.getInstance();
        // Fixes the zone to UTC+8, so the shown date ignores the device's own time zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        String date = mMonth + "月" + mDay + "日" + "/" + "星期" + mWay;
        return date;
    }
}
