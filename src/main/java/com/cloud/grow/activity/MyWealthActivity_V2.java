/*
 * Shows the user's point balance and up to four of the latest point records, and links to
 * scanning, paying, the point mall, earning help and the full deal list. Each resume starts a
 * background load that calls sendDynamic, then fetches the first page of records, and posts the
 * outcome to the UI thread as a Message. receptionMessage then fills the balance and list. The
 * fields mMesg and strErr are written on the worker thread and read when the message is handled. A
 * scan result comes back through onActivityResult and is passed to PubUtil.isCodeResult.
 */
package com.cloud.grow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

public class MyWealthActivity_V2 extends TempHandlerActivity {
	@ViewInject(click = "click", id = R.id.ib_wealth_topBack)
	private TextView back;
	@ViewInject(click = "click", id = R.id.collect_money)
	private Button collect;
	@ViewInject(click = "click", id = R.id.pay_money)
	private Button pay;

	@ViewInject(id = R.id.pointNum)
	private TextView pointNum;// 余额
	@ViewInject(click = "click", id = R.id.wealth_help)
	private TextView help;// 说明
	@ViewInject(click = "click", id = R.id.mall)
	private LinearLayout mall;// 积分商城
	@ViewInject(click = "click", id = R.id.gain)
	private ImageView gain;// 如何获得金币
	@ViewInject(click = "click", id = R.id.dealAll)
	private TextView dealAll;// 交易明细

	@ViewInject(id = R.id.listview, itemClick = "itemClick")
	private ListView listview;// 交易记录

	/**
	 * Dispatches taps by view id. It receives every view whose ViewInject annotation names
	 * "click".
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_wealth_topBack:
			defaultFinish();
			break;
		case R.id.collect_money:
			// onActivityResult does not check this request code. It handles any result that has
			// RESULT_OK and data.
			startActivityForResult(CaptureActivity.class,
					1911);
			break;
		case R.id.pay_money:
			startActivity(CodePayActivity.class);
			break;
		case R.id.mall:
			Bundle bundle=new Bundle();
			bundle.putString("title", "商城");
			bundle.putString("url", "http://shop.example/getAllPointGoods.do");
			startActivity(WebViewActivity.class,bundle);
			break;
		case R.id.gain:
			startActivity(GainActivity.class);
			break;
		case R.id.dealAll:
			startActivity(DealActivity.class);
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mywealth_v2;
	}

	@Override
	protected void setupViews() {
		// The dialog stays up until receptionMessage runs. That method dismisses it before
		// checking the message code.
		showLoadingProgress("加载中", 1);
	}

	@Override
	protected void initialized() {
		isDefaultBindingData = true;
	}

	@Override
	protected void bindingData() {
		// Runs on a worker thread. Results reach the UI only through uIHandler, so views are never
		// touched here.
		this.startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext)
						.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendDynamic();
						// On success the message carries the first page of point records
						// (sendPointDetailV2(1)) with what = 1; a NetCodeCloudException gives what
						// = 3 with strErr; any other exception also gives what = 3 with a general
						// load failure text in strErr.
						msg.obj = ((ServersMessage) mMesg)
								.sendPointDetailV2(1).getArrayList();
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "加载失败,请稍后重试";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				// If no handler exists, the message is dropped and the loading dialog is not
				// dismissed.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// The balance comes from the stored user preferences, not from msg.obj. Only the
			// record list travels in the message.
			pointNum.setText(String.valueOf(((GrowApplication) appContext)
					.getUserPreferencesInstance().getLeftPoint()));
			// A new adapter is built on every successful load, so each resume replaces the shown
			// rows.
			listview.setAdapter(new MyAdpater(this, (ArrayList<PointDetailBean>)msg.obj));
			break;
		case 3:
			showShortToast(strErr);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The code assumes the returned intent carries extras holding a
		// "result" string.
		if (resultCode == -1 && data != null) {
			Bundle extras = data.getExtras();
			String result = extras.getString("result");
			PubUtil.isCodeResult(this, result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class MyAdpater extends BaseAdapter {
		private ArrayList<PointDetailBean> list;
		private Context context;
		public MyAdpater(Context context,ArrayList<PointDetailBean> list) {
			this.list = list;
			this.context = context;
		}
		
		// 最多显示4条
		@Override
		public int getCount() {
			// A null list shows no rows. With 7 records the count is 4; with 3 records it is 3.
			if(list == null){
				return 0;
			}
			if(list.size()<=4){
				return list.size();
			}
			return 4;
		}
		
		@Override
		public Object getItem(int position) {
			// There is no null check. It is only reached for positions below getCount, which is 0
			// when the list is null.
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows. The three TextViews are looked up once and kept in a ViewCache
			// stored as the view's tag.
			ViewCache cache = null;
			if(convertView == null){
				cache = new ViewCache();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_pointdetail_v1, null);
				cache.point = (TextView) convertView.findViewById(R.id.point);
				cache.name = (TextView) convertView.findViewById(R.id.name);
				cache.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(cache);
			}else{
				cache = (ViewCache) convertView.getTag();
			}
			try{
				PointDetailBean pointDetailBean = (PointDetailBean) getItem(position);
				// pointType "0" is an outgoing entry, shown with a minus sign and textcolor3. Any
				// other pointType is shown as incoming with a plus sign and textcolor6. Type
				// values other than those checked leave the name text unchanged.
				if(pointDetailBean.getPointType().equals("0")){
					if(pointDetailBean.getType().equals("2")){
						cache.name.setText("[金币转账]-向"+pointDetailBean.getName()+"支付");
					}else if(pointDetailBean.getType().equals("3")){
						cache.name.setText("[金币兑换]-"+pointDetailBean.getAction());
					}
					
					cache.point.setTextColor(getResources().getColor(R.color.textcolor3));
					cache.point.setText("-"+pointDetailBean.getPoint());
				}else{
					
					if(pointDetailBean.getType().equals("1")){
						cache.name.setText("[赚金币]-"+pointDetailBean.getAction());
					}else if(pointDetailBean.getType().equals("2")){
						cache.name.setText("[金币转账]-向"+pointDetailBean.getName()+"收取");
					}
					
					cache.point.setTextColor(getResources().getColor(R.color.textcolor6));
					cache.point.setText("+"+pointDetailBean.getPoint());
				}
				// If any getter or formatting step throws, the row keeps whatever its views
				// already held.
				cache.time.setText(PubUtil.getTime(pointDetailBean.getTime()));
			}catch(Exception e){
				// 数据不完整时忽略该条目
			}
			return convertView;
		}
		
		
		/**
		 * Holds the row's views so getView can skip findViewById on reused rows.
		 */
		private class ViewCache {
			TextView point;
			TextView name;
			TextView time;
		}
		
	}
	/**
	 * Passes the tapped record to DealDetailActivity under "dealDetail". putSerializable requires
	 * PointDetailBean to be Serializable.
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("dealDetail", (PointDetailBean)parent.getAdapter().getItem(position) );
		startActivity(DealDetailActivity.class, bundle);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the balance and records refresh after returning from paying
		// or other screens.
		bindingData();
	}
}
