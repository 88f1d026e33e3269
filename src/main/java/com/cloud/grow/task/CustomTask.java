/*
 * Runs a self-rescheduling location fix: start() schedules a TimerTask for now, the task posts
 * message 100 to mhandler, and mhandler rebuilds the location client and asks for a single fix.
 * The listener saves the result to sign-in preferences, reports success (what 0) or failure (what
 * 1) to the caller's handler, and, while isRun is true, schedules the next run 30 minutes later on
 * success or 1 second later on failure. stop() cancels the shared Timer and clears isRun, so a
 * result arriving afterwards schedules nothing.
 */
package com.cloud.grow.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cloud.app.control.CloudApplication;
import com.cloud.grow.control.assist.SignInPreferences;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

public class CustomTask {
	
	private Context context;
	private CloudApplication appContext;
	/** 定位 **/
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private SignInPreferences signInPreferences;
	/** 成功后定时器：1800秒 **/
	private static final int PERIOD_SUCCESS =  30 * 60 * 1000;
	/** 失败后定时器：1秒 **/
	private static final int PERIOD_FAIL =  1000;
	/**
	 * Static, so every CustomTask shares it; doTask creates a new one after stop() has cancelled
	 * and nulled it, because a cancelled Timer throws IllegalStateException on schedule.
	 */
	private static Timer timer = new Timer();
	private OneTask task;
	private boolean isRun = false;
	private Handler handler;
	public CustomTask(Handler handler, Context context, CloudApplication appContext){
		this.handler = handler;
		this.context = context;
		this.appContext = appContext;
		signInPreferences = (SignInPreferences)appContext.getUserPreferencesInstance();
	}
	
	/**
	 * 开始起始单次定时器
	 */
	@SuppressWarnings("deprecation")
	private void doTask(Date date){
		try {
			if(task!= null){
				task.cancel();
			}
			task=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(timer==null){
			timer=new Timer();
		}
		task = new OneTask();
		// A date already past, such as new Date() from start(), makes the task run as soon as the
		// timer thread is free.
		timer.schedule(task, date);
	}
	
	/**
	 * 开始起始单次定时器
	 */
	public void start(){
		doTask(new Date());
		isRun = true;
	}
	
	public boolean getCustomTaskState(){
		return isRun;
	}
	
	
	/**
	 * 取消起始定时器
	 */
	public void stop(){
		LL.i("timercancle---");
		// Call this only after start(). A second stop() in a row finds timer already null and skips the cancel.
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		isRun = false;
	}
	
	
	/**
	 * BDMap
	 */
	protected void initBDMap() {
		// Unregisters and stops the client from an earlier run, so repeated runs do not leave old
		// clients holding listeners.
		if(mLocationClient != null){
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(context); 
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd0911");//返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(0);//设置发起定位请求的间隔时间为0ms，无扫描频率
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false
		option.setIgnoreKillProcess(true);//可选，默认false，设置定位sdk是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		option.setEnableSimulateGps(true);
		mLocationClient.setLocOption(option); 
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); 
		mLocationClient.start();; 
		mLocationClient.requestLocation();
	}
	
	
	 protected class MyLocationListener implements BDLocationListener   {  
			@Override  
	        public void onReceiveLocation(BDLocation location) {
				// Without network the client is stopped and nothing is reported or rescheduled, so
				// the chain ends until start() is called again.
				if(!AppTool.isNetworkAvailable(context)){
					mLocationClient.stop();
					return ;
				}
				String dw_locationStr = ""; //定位地址
				String dw_currenttime = ""; //定位时间
				String dw_longitude = "";			//经度
				String dw_latitude = "";			//纬度
				Message message = new Message();
				long nextTrigger = 0;
				try {
					
					dw_latitude = String.valueOf(location.getLatitude());
					
					dw_longitude = String.valueOf(location.getLongitude());
					
					LL.i("location.getProvince():"+ location.getProvince());
					LL.i("location.getCity():"+ location.getCity());
					LL.i("location.getDistrict():"+ location.getDistrict());
					// Builds "province.city.district", and drops the city when its text equals the
					// province, e.g. province A, city A, district B gives "A.B". A null part
					// throws NullPointerException on toString and takes the failure path.
					dw_locationStr += location.getProvince().toString();  
					dw_locationStr += "."+location.getCity().toString();  
					dw_locationStr += "."+location.getDistrict().toString();
					if(location.getProvince().toString().equals(location.getCity().toString())){
						dw_locationStr = "";
						dw_locationStr += location.getProvince().toString();  
						dw_locationStr += "."+location.getDistrict().toString();
					}
					
					dw_currenttime = location.getTime().toString();
			
					// Empty values fall back to the last saved ones; stored coordinates are
					// "longitude,latitude", matching the string saved below, so index 0 is
					// longitude and index 1 latitude.
					if("".equals(dw_locationStr)){
						dw_locationStr = signInPreferences.getBaiDuLocation();
					}
						
					if("".equals(dw_currenttime)){
						dw_currenttime = signInPreferences.getBaiTime();
					}

					if("".equals(dw_longitude)){
						dw_longitude = signInPreferences.getLatitudeLongitude().split(",")[0];
					}
					if("".equals(dw_latitude)){
						dw_latitude = signInPreferences.getLatitudeLongitude().split(",")[1];
					}
					signInPreferences.saveBaiDuLoc(dw_locationStr, dw_currenttime, dw_longitude+","+dw_latitude);
					mLocationClient.stop();
					message.what = 0;
					message.obj = "成功";
					// 30 * 60 * 1000 = 1,800,000 ms, so the next fix follows 30 minutes after a
					// success; the failure path below retries after 1,000 ms.
					nextTrigger = System.currentTimeMillis() + PERIOD_SUCCESS;
				} catch (Exception e) {
					LL.e("BDLocationListener_ERR:"+e.toString());
					ERR.printStackTrace(e);
					message.what = 1;
					message.obj = "失败";
					nextTrigger = System.currentTimeMillis() + PERIOD_FAIL;
				}
				handler.sendMessage(message);
				Date triggerTime = new Date(nextTrigger);
				if(isRun){
					doTask(triggerTime);
				}
	        }  
	    }
	 
	 class OneTask extends TimerTask {
			public void run() {
				// Runs on the Timer's background thread, so it only posts message 100 and lets
				// mhandler start the location client on the thread that created this object.
				mhandler.sendEmptyMessage(100);
			}
		}
	 private Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					initBDMap();
					break;
				default:
					break;
				}
			};
		};
}
