/*
 * Shows the user's point total, with a background chosen by tier, and a list of point records
 * fetched on a worker thread. setupViews reads the total from stored user preferences. bindingData
 * asks the server for the records, stores them in arrayList and posts a coded Message that
 * receptionMessage hands to the adapter. Tapping a question or share record opens the matching
 * screen.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.adapter.PointDetailAdpater;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 我的财富
 * */
public class MyWealthActivity extends TempHandlerActivity {

	@ViewInject(click = "click", id = R.id.ib_wealth_topBack)// 返回
	private TextView back;
	@ViewInject(id=R.id.sumCoin)
	private TextView sumCoin;
	@ViewInject(id=R.id.list_pointdetail,itemClick = "item")
	private ListView pointList;
	
	/**
	 * 支付
	 */
	@ViewInject(click = "click", id = R.id.pay_money)
	private Button pay;
	/**
	 * 收款
	 */
	@ViewInject(click = "click", id = R.id.collect_money)
	private Button collect;
	
	/**
	 * 积分状态背景
	 */
	@ViewInject(id = R.id.ll_background)
	private LinearLayout ll_background;
	

	/**
	 * Only back and the collect button have cases; any other click does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_wealth_topBack:
			defaultFinish();
			break;
		case R.id.collect_money:
			startActivity(CodePayActivity.class);
			break;
		default:
			break;
		}
	}
	/**
	 * adapter
	 * */
	private PointDetailAdpater adapter;
	
	/**
	 * Replaced wholesale by each fetch. The adapter starts with this empty list and gets the new
	 * one in receptionMessage, and item clicks index it directly.
	 */
	private ArrayList<PointDetailBean> arrayList = new ArrayList<PointDetailBean>();
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_mywealth;
	}

	@Override
	protected void setupViews() {

		// Tiers run below 300, 300 to 799, 800 to 1999, 2000 to 4999, 5000 to 9999 and 10000 up;
		// 4500 picks wealth04 and shows "4500", while 12000 shows "10000+". A negative total sets
		// no background.
		int sumPoint = ((GrowApplication) appContext).getUserPreferencesInstance().getEarnPoint();// 总积分
		
		if(sumPoint >= 0 && sumPoint < 300){
			ll_background.setBackgroundResource(R.drawable.wealth01);
		}
		if(sumPoint >= 300 && sumPoint < 800){
			ll_background.setBackgroundResource(R.drawable.wealth02);
		}
		if(sumPoint >= 800 && sumPoint < 2000){
			ll_background.setBackgroundResource(R.drawable.wealth03);
		}
		if(sumPoint >= 2000 && sumPoint < 5000){
			ll_background.setBackgroundResource(R.drawable.wealth04);
		}
		if(sumPoint >= 5000 && sumPoint < 10000){
			ll_background.setBackgroundResource(R.drawable.wealth05);
		}
		if(sumPoint >= 10000){
			ll_background.setBackgroundResource(R.drawable.wealth06);
			sumCoin.setText("10000+");
		}else{
			
			sumCoin.setText(sumPoint+"");
		}

	}

	@Override
	protected void bindingData() {
		showLoadingProgress("加载中",1);
		startThread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				mMesg = ((GrowApplication) appContext)
						.getServersMsgInstance();

				if (mMesg != null) {

					try {
						// The field is assigned before the checks, so a null or empty result is
						// kept there as well.
						arrayList = ((ServersMessage) mMesg)
								.sendPointDetail();

					
						if ( arrayList == null || arrayList.size() <= 0) {
							strErr = "积分为空";
							msg.what = 2;
						}else{
							
							msg.what = 1;
						}

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "积分获取失败";
						msg.what = 3;
						ERR.printStackTrace(e);
					}

				} else {
					msg.what = -2333;

				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	protected void initialized() {
		adapter = new PointDetailAdpater(this, arrayList);
		pointList.setAdapter(adapter);
		// Nothing in this class calls bindingData, so fetching rests on this base-class flag.
		isDefaultBindingData = true;

	}

	@Override
	protected void receptionMessage(Message msg) {
		// Dismissed first so every code, unknown ones included, closes the loading dialog.
		this.dismissLoadingProgress();
		switch (msg.what) {
		case -2333:// 没有网络
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// Only code 1 updates the adapter; empty and failed fetches keep the old rows and show
			// strErr.
			adapter.setData(arrayList);
			break;
		case 2:
			showShortToast(strErr);
			break;
		case 3:
			showShortToast(strErr);
			break;

		default:
			break;
		}
	}

	public void item(AdapterView<?> parent, final View view,
			final int position, long id) {

		
		// position indexes arrayList with no offset.
		PointDetailBean vo = arrayList.get(position);
		String action = vo.getAction();
		if("提问".equals(action)){
			// For a question record, result code 384 is set, the question form opens and this
			// screen closes.
			setResult(384);
			startActivity(PutQuestionOneActivity.class);
			defaultFinish();
			
		}
		//分享
		if("分享".equals(action)){

			startActivity(TextShareActivity.class);
		}
		

	}
}
