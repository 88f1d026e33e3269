/*
 * Shows the home screen: a title bar with scan and message-center buttons, a weather panel, a city
 * chooser, a question button and two expert entries. onResume loads cached weather into the
 * fields, draws it with updateUI and starts a single CustomTask that reports to the public
 * handler. On message 0 that handler may refresh the location and call getWeatherMessage.
 * getWeatherMessage asks the server on a worker thread and posts a result code; receptionMessage
 * handles code 1 by reloading the cache and redrawing. The city popup and the scan result both
 * feed dw_locationStr or open other screens.
 */
package com.cloud.grow.activitys.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activity.CodePayDealActivity;
import com.cloud.grow.activity.ExpertsActivity;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.city.CityPicker;
import com.cloud.grow.helper.WeatherInfoHelper;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.task.CustomTask;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.view.HomePutQuestionCircleView;
import com.quatabex.grow.R;
import com.zbar.lib.CaptureActivity;

import java.util.Calendar;
import java.util.TimeZone;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * 首页
 */
public class HomeFragment extends BaseHandlerFragment
{

	//顶部状态栏
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topLeaf, click = "click")
	private TextView topLeaf;
	@ViewInject(id = R.id.topRight, click = "click")
	private TextView topRight;

	//请求天气信息
	private WeatherBean weatherBean;
	private WeatherInfoHelper weatherInfoHelper;

	//天气信息
	@ViewInject(id = R.id.weather_city, click = "click")
	private TextView weather_city;
	@ViewInject(id = R.id.weather_date)
	private TextView weather_date;
	@ViewInject(id = R.id.weather_type)
	private TextView weather_type;
	@ViewInject(id = R.id.weather_temperature)
	private TextView weather_temperature;
	@ViewInject(id = R.id.weather_temperatureInterval)
	private TextView weather_temperatureInterval;
	@ViewInject(id = R.id.weather_icon)
	private ImageView weather_icon;
	@ViewInject(id = R.id.weather_warning, click = "click")
	private TextView weather_warning;
	/**
	 * Location sent in weather requests and shown with its dots removed. The default stays until
	 * the cache, the stored location or the city picker replaces it.
	 */
	private String dw_locationStr = "全国";

	private String dw_currenttime = "";//百度定位获取的时间
	/**
	 * Both hold timestamps parsed from digit strings. handleMessage compares them to decide
	 * whether to fetch again, and loadtime keeps its last value when the cache has no time.
	 */
	private long loadtime = 0;
	private long nowtime = 0;
	/**
	 * Stays non-null after the first onResume, so each later resume reuses the running task
	 * instead of starting another.
	 */
	private CustomTask customTask = null;

	//选择城市PPW
	private PopupWindow popCity;
	private CityPicker cityPicker;

	//提问
	@ViewInject(id = R.id.home_put_question, click = "click")
	private HomePutQuestionCircleView btnPutQuestion;

	//专家求助 植物、动物
	@ViewInject(id = R.id.tv_home_plant_specialst, click = "click")
	private TextView findExpert_plant;
	@ViewInject(id = R.id.tv_home_animals_specialst, click = "click")
	private TextView findExpert_animals;

	@Override
	protected int getLayoutID()
	{
		return R.layout.activity_main_fragment_home;
	}

	@Override
	protected void setupViews()
	{
		this.topLeaf.setVisibility(View.VISIBLE);
		this.topTitle.setText("云种养");
		this.topRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initialized()
	{
	}

	@Override
	protected void bindingData()
	{
	}

	@Override
	protected void receptionMessage( Message message )
	{
		// Codes 1 and -2333 match what getWeatherMessage posts on success and when there is no
		// server-message instance. Other codes are ignored here.
		switch ( message.what )
		{
			case 1:
				if ( weatherInfoHelper == null )
				{
					// Created lazily because this can arrive before or after onResume builds the
					// helper.
					weatherInfoHelper = new WeatherInfoHelper(appContext);
				}
				weatherBean = weatherInfoHelper.loadWeather();
				updateUI();
				break;

			case -2333:
				showShortToast("网络没有连接,请连接后重试");
				break;
		}
	}

	//点击事件
	public void click( View v )
	{
		Bundle bundle;
		// Scan and message center share request code 1911. onActivityResult doesn't check the
		// code, so an OK result with data from either screen goes through the scan parsing.
		switch ( v.getId() )
		{
			case R.id.topLeaf://扫一扫

				startActivityForResult(CaptureActivity.class, 1911);

				break;
			case R.id.topRight://消息中心

				startActivityForResult(MessageCenterActivity.class, 1911);

				break;
			case R.id.home_put_question://提问

				// Asking a question needs a logged-in user. Otherwise the cast below assumes the
				// fragment is hosted by MainActivity and asks it for the login dialog.
				if ( appContext.getUserPreferencesInstance().getLoginState() )
				{
					startActivity(PutQuestionOneActivity.class);
				}
				else
				{
					( (MainActivity)getActivity() ).showLoginDialog();
				}

				break;

			case R.id.tv_home_plant_specialst://植物专家

				// ExpertsActivity gets the expert kind through the "specia" extra, "plant" here
				// and "animals" below.
				bundle = new Bundle();
				bundle.putString("specia", "plant");
				startActivity(ExpertsActivity.class, bundle);
				break;
			case R.id.tv_home_animals_specialst://动物专家

				Bundle bundleanimals = new Bundle();
				bundleanimals.putString("specia", "animals");
				startActivity(ExpertsActivity.class, bundleanimals);
				break;

			case R.id.weather_city://选择城市

				// The popup is rebuilt on every tap so its picker and submit button are new;
				// topLeaf only supplies a window token for centering.
				this.initCityPPW();
				this.popCity.showAtLocation(topLeaf, Gravity.CENTER, 0, 0);

				break;
		}

	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if ( resultCode == Activity.RESULT_OK )
		{
			if ( data != null )
			{
				// The scanner returns its text under "result". An empty result shows an error, a
				// URL is opened, and any other text is shown as a toast.
				String result = data.getExtras().getString("result");
				if ( TextUtils.isEmpty(result) )
				{
					showShortToast("二维码扫描出错啦,请重新扫描");
				}
				else if ( result.startsWith("http://") || result.startsWith("https://") )
				{
					LL.i("扫描信息-->result:" + result);
					// Scans starting with the point QR path have that prefix replaced by the deal
					// path, keeping the rest of the string. The full URL goes to
					// CodePayDealActivity as "deal"; other URLs go to whatever app handles
					// ACTION_VIEW.
					if ( result.startsWith("http://app.farmcloud.example/v1/point/getQRCode") )
					{
						String str = result.replace("http://app.farmcloud.example/v1/point/getQRCode",
								"http://app.farmcloud.example/v1/point/pointDeal");
						Intent intent = new Intent(getActivity(), CodePayDealActivity.class);
						intent.putExtra("deal", str);
						startActivity(intent);
					}
					else
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
					}
				}
				else
				{
					showShortToast(result);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		updateMessageShow();
		if ( weatherInfoHelper == null )
		{
			weatherInfoHelper = new WeatherInfoHelper(appContext);
		}
		// Cached time and location only override the fields when non-empty, so an empty cache
		// keeps the defaults before updateUI draws them.
		weatherBean = weatherInfoHelper.loadWeather();
		if ( PubUtil.isNotEmptyString(weatherBean.getCurrenttime()) )
		{
			this.dw_currenttime = weatherBean.getCurrenttime();
		}
		if ( PubUtil.isNotEmptyString(weatherBean.getLocation()) )
		{
			this.dw_locationStr = weatherBean.getLocation();

		}
		this.updateUI();

		//网络数据访问
		if ( null == this.customTask )
		{
			// The handler below receives the task's messages. PubUtil.StartTask is set so other
			// code can see that the task has started.
			this.customTask = new CustomTask(this.handler, appContext, appContext);
			this.customTask.start();
			PubUtil.StartTask = true;
		}

	}

	private void updateMessageShow()
	{
		// Icons are cleared first, then the top drawable is chosen by the stored new-message flag.
		if ( ( (GrowApplication)appContext ).getUserPreferencesInstance().getNewMessage() )
		{
			topRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//清空其他图标
			topRight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.top_news, 0, 0);//设置图标
		}
		else
		{
			topRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//清空其他图标
			topRight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.top_news_null, 0, 0);//设置图标
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
				case 0:
					// Example: with no cached time, loadtime stays 0, so the difference from
					// nowtime is large and a fetch happens. A fetch is skipped only when
					// PubUtil.StartApp is true and the parsed times differ by at most 30000.
					if ( PubUtil.isNotEmptyString(weatherBean.getCurrenttime()) )
						loadtime = Long.parseLong(weatherBean.getCurrenttime());
					nowtime = Long.parseLong(PubUtil.getStringToday());
					if ( !( PubUtil.StartApp && ( nowtime - loadtime ) <= 1000 * 30 ) )
					{
						// A refresh replaces the field values with the location and time kept in
						// user preferences, then queries the server for that location.
						dw_locationStr = appContext.getUserPreferencesInstance().getBaiDuLocation();
						dw_currenttime = appContext.getUserPreferencesInstance().getBaiTime();
						getWeatherMessage();
					}
					break;
			}
		};
	};

	//选择城市PPW
	private void initCityPPW()
	{
		if ( this.popCity != null )
		{
			this.popCity = null;
		}
		// Any earlier popup reference is dropped and a new window is built.
		this.popCity = new PopupWindow(getActivity());
		this.popCity.setWidth(LayoutParams.MATCH_PARENT);//设置窗口的宽度
		this.popCity.setHeight(LayoutParams.WRAP_CONTENT);//设置窗口的高度  
		// An empty background drawable plus focus and outside-touch lets the popup dismiss when
		// the user taps outside it.
		this.popCity.setBackgroundDrawable(new BitmapDrawable());//设置窗口的背景图片 
		this.popCity.setFocusable(true);//设置窗口获取焦点。  
		this.popCity.setOutsideTouchable(true);//设置窗口之外可以触摸  
		this.popCity.setAnimationStyle(R.style.ppw_bottom);//设置窗口动画
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_city, null);
		this.popCity.setContentView(view);//设置窗口的布局文件  
		//选择城市
		this.cityPicker = (CityPicker)view.findViewById(R.id.citypicker);
		Button btn = (Button)view.findViewById(R.id.submit);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// The picker joins levels with dots. Example: "X市.市.Y区" loses the duplicate and
				// becomes "X市.Y区". "X市.市辖区" becomes "X市." after the district label is removed. The
				// replacements run in order, so "市.县.县" collapses to "市" before the shorter
				// patterns are checked.
				String string = cityPicker.getCity_string();
				if ( string.contains("市.县.县") )
				{
					string = string.replace("市.县.县", "市");
				}
				if ( string.contains("市.县") )
				{
					string = string.replace("市.县", "市");
				}
				if ( string.contains("县.县") )
				{
					string = string.replace("县.县", "县");
				}
				if ( string.contains("市辖区") )
				{
					string = string.replaceAll("市辖区", "");
				}
				if ( string.contains("市.市") )
				{
					string = string.replace("市.市", "市.");
				}
				// The chosen city overwrites the field before the request reads it. The popup is
				// dismissed whether or not the request later succeeds.
				dw_locationStr = string;
				getWeatherMessage();
				if ( popCity != null )
				{
					popCity.dismiss();
				}
			}
		});
	}


	/*******************************************天气获取****************************************************/
	private void updateUI()
	{
		// Dots separate picker levels and are stored in the field but hidden in the label.
		this.weather_city.setText(this.dw_locationStr.replace(".", ""));
		if ( PubUtil.isNotEmptyString(dw_currenttime) )
		{
			// The hour at index 8-9 of the digits ("yyyyMMddHHmmss" from the weather cache, or the
			// location's "yyyy-MM-dd HH:mm:ss"). Hours 8 to 19 pick the day type; others the night type.
			String time = this.dw_currenttime.replaceAll("\\D", "").substring(8, 10);
			// Example: digits whose positions 8–9 are "21" give 21, which is not below 20, so the
			// night type and its icon are used. The time string must hold at least ten digits for
			// the substring.
			int timeI = Integer.parseInt(time);
			if ( timeI >= 8 && timeI < 20 )
			{
				this.weather_type.setText(this.weatherBean.getType_day());
				changeWeath(weatherBean.getType_day());
			}
			else
			{
				this.weather_type.setText(this.weatherBean.getType_night());
				changeWeath(weatherBean.getType_night());
			}
		}
		// Each temperature label is written only when its values are non-empty, so missing data
		// leaves the previous text in place.
		if ( PubUtil.isNotEmptyString(this.weatherBean.getWendu()) )
		{
			this.weather_temperature.setText(this.weatherBean.getWendu() + "℃");
		}
		if ( PubUtil.isNotEmptyString(this.weatherBean.getWendu_low())
				&& PubUtil.isNotEmptyString(this.weatherBean.getWendu_high()) )
		{
			this.weather_temperatureInterval.setText(this.weatherBean.getWendu_low() + "~"
					+ this.weatherBean.getWendu_high());
		}
		//预警
		if ( PubUtil.isNotEmptyString(this.weatherBean.getCityKey()) )
		{
			// A warning shows only when the bean has a city key and both an alarm type and an
			// alarm degree. Otherwise the label is hidden but keeps its space.
			if ( PubUtil.isNotEmptyString(this.weatherBean.getAlarmType())
					&& PubUtil.isNotEmptyString(this.weatherBean.getAlarmDegree()) )
			{
				this.weather_warning.setVisibility(View.VISIBLE);
				this.weather_warning.setText(this.weatherBean.getAlarmType() + this.weatherBean.getAlarmDegree()
						+ "预警");
			}
			else
			{
				this.weather_warning.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			this.weather_warning.setVisibility(View.INVISIBLE);
		}
		this.weather_date.setText(StringData());
	}

	private void changeWeath( String type_day )
	{
		// An empty type falls back to the sunny icon. A non-empty type that matches none of the
		// names below leaves the current icon unchanged.
		if ( !PubUtil.isNotEmptyString(type_day) )
		{
			this.weather_icon.setBackgroundResource(R.drawable.tq_qing);
		}
		else
		{
			if ( "中到大雨".equals(type_day) || "中雨".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_zhongyu);
			}
			else if ( "多云".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_duoyun);
			}
			else if ( "大到暴雨".equals(type_day) || "大雨".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_baoyu);
			}
			else if ( "小到中雨".equals(type_day) || "小雨".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_xiaoyu);
			}
			else if ( "晴".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_qing);
			}
			else if ( "阴".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_yin);
			}
			else if ( "阵雨".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_zhengyu);
			}
			else if ( "雷阵雨".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_leizhenyu);
			}
			else if ( "雾".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_wu);
			}
			else if ( "扬沙".equals(type_day) || "浮尘".equals(type_day) )
			{
				this.weather_icon.setBackgroundResource(R.drawable.tq_shachen);
			}
		}
	}

	/**获取现在是周几以及几日**/
	private String mMonth = "";
	private String mDay = "";
	private String mWay = "";

	private String StringData()
	{
		Calendar c = Calendar.getInstance();
		// Date parts are read in a fixed GMT+8 zone, whatever the device zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		this.mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);//获取当前月份
		this.mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前月份的日期号码
		this.mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday maps to "天", giving text
		// such as "M月D日/星期天"; MONTH is zero-based, hence the +1 above.
		if ( "1".equals(mWay) )
		{
			this.mWay = "天";
		}
		else if ( "2".equals(mWay) )
		{
			this.mWay = "一";
		}
		else if ( "3".equals(mWay) )
		{
			this.mWay = "二";
		}
		else if ( "4".equals(mWay) )
		{
			this.mWay = "三";
		}
		else if ( "5".equals(mWay) )
		{
			this.mWay = "四";
		}
		else if ( "6".equals(mWay) )
		{
			this.mWay = "五";
		}
		else if ( "7".equals(mWay) )
		{
			this.mWay = "六";
		}
		String dateString = ( new StringBuilder() ).append(this.mMonth).append("月").append(this.mDay).append("日")
				.append("/星期").append(this.mWay).toString();
		return dateString;
	}

	/****************************************** 获取天气信息 ****************************************************/
	private void getWeatherMessage()
	{
		// Runs off the UI thread, so the result only reaches the screen through the message posted
		// at the end.
		startThread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				mMesg = ( (GrowApplication)appContext ).getServersMsgInstance();
				if ( mMesg != null )
				{
					// An empty location skips the request and posts code 3, the same code as a
					// failed request.
					if ( TextUtils.isEmpty(dw_locationStr) )
					{
						msg.what = 3;
					}
					else
					{
						try
						{
							( (ServersMessage)mMesg ).sendWeather(dw_locationStr);
							// Code 1 makes receptionMessage reload the weather through
							// WeatherInfoHelper.loadWeather and redraw, so the screen shows
							// whatever the helper returns after this call.
							msg.what = 1;
						}
						catch ( NetCodeCloudException e )
						{
							// A network-code exception also keeps its error text in strErr; other
							// exceptions are only logged.
							strErr = e.strErr;
							msg.what = 3;
							ERR.printStackTrace(e);
						}
						catch ( Exception e )
						{
							msg.what = 3;
							ERR.printStackTrace(e);
						}
					}
				}
				else
				{
					// -2333 is the code receptionMessage turns into the no-network toast.
					msg.what = -2333;
				}
				// The message is dropped when there is no UI handler, so nothing reaches the
				// screen in that case.
				if ( uIHandler != null )
				{
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

}
