/*
 * Shows the price trend for one species in one city, both picked from two grids filled from
 * locally stored choices. When both are set, the price is fetched on a worker thread and the
 * answer comes back as a message code. On the UI thread, receptionMessage stores it and draws the
 * line chart. Each request is numbered, and receptionMessage drops any answer that is not the
 * latest. Coming back from either selection screen reloads both grids and clears the selection and
 * the chart.
 */
package com.cloud.grow.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.view.LineChartView;
import com.cloud.app.vo.PriceData;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;
import com.quatabex.grow.adapter.PriceCityAdapter;
import com.quatabex.grow.adapter.PriceSpeciesAdapter;
import com.quatabex.grow.db.UserPriceMessageHelper;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 价格详情
 */
public class PriceActivity extends BaseHandlerActivity {

	// 加载控件
	@ViewInject(id = R.id.topLeaf, click = "click")
	private TextView topLeaf;
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;

	@ViewInject(id = R.id.gv_price_species)
	private GridView gvSpecies;
	@ViewInject(id = R.id.gv_price_city)
	private GridView gvCity;

	@ViewInject(id = R.id.lcv_price)
	private LineChartView lcvPrice;

	@ViewInject(id = R.id.tv_price_unit)
	private TextView tvUnit;
	@ViewInject(id = R.id.tv_price_info)
	private TextView tvInfo;

	private PriceSpeciesAdapter speciesAdapter;
	private PriceCityAdapter cityAdapter;

	/**
	 * Assigned only on the UI thread from the message object, then read by updatePrice.
	 */
	private PriceData priceData;
	/** Counts price requests; only the answer to the latest one is shown. */
	private int priceRequest = 0;

	private ArrayList<SpeciesVO> speciesData;
	private ArrayList<CityVO> cityData;
	/**
	 * Both ids stay empty until chosen in the grids; submitUpdatePrice needs both before it sends
	 * a request.
	 */
	private String speciesID = "";
	private String speciesName = "";
	private String cityID = "";
	private String cityName = "";

	private UserPriceMessageHelper userPrice;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_price;
	}

	@Override
	protected void setupViews() {
		topTitle.setText("价格详情");
		topRight.setVisibility(View.GONE);

		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);

		lcvPrice.setTextYColor(Color.parseColor("#FFA200"));
		lcvPrice.setTextXColor(Color.parseColor("#33485C"));
		lcvPrice.setLineHColor(Color.parseColor("#DDDDDD"));
		lcvPrice.setLineColor(Color.parseColor("#FF6060"));
		// Fixed chart colours, set once for the line, axis text and horizontal rule.
		lcvPrice.setLineHNum(1);

		speciesAdapter = new PriceSpeciesAdapter(this, gvSpecies);
		gvSpecies.setAdapter(speciesAdapter);
		gvSpecies.setNumColumns(4);
		speciesAdapter
				.setOnItemSelectedListener(new PriceSpeciesAdapter.OnItemSelectedListener() {
					@Override
					public void onItemSelected(String text, String id,
							boolean isAdd) {
						// An add item opens the selection screen with request code 99. Any other
						// item selects that species and requests the price if a city is also
						// chosen.
						if (isAdd) {
							startActivityForResult(
									PriceSpeciesSelectedActivity.class, 99);
						} else {
							// 选择交易品种并获取相关信息
							PriceActivity.this.speciesID = id;
							PriceActivity.this.speciesName = text;

							submitUpdatePrice();
						}
					}
				});

		cityAdapter = new PriceCityAdapter(this, gvCity);
		gvCity.setAdapter(cityAdapter);
		gvCity.setNumColumns(4);
		cityAdapter.setOnItemSelectedListener(new PriceCityAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String text, String id, boolean isAdd) {
				if (isAdd) {
					startActivityForResult(PriceCitySelectedActivity.class, 99);
				} else {
					PriceActivity.this.cityID = id;
					PriceActivity.this.cityName = text;
					submitUpdatePrice();
				}
			}
		});
	}

	@Override
	protected void initialized() {
		userPrice = new UserPriceMessageHelper(this.appContext);
		this.speciesData = userPrice.getSpecies();// 获取物种
		this.cityData = userPrice.getCity();// 获取城市
		this.updateSpecies();
		this.updateCity();

	}

	private void updateSpecies() {
		this.speciesAdapter.setData(this.speciesData);
		// The first item view is measured to size the grid: more than three items gives two rows'
		// height, otherwise one. For example, 5 species give twice the item height and 3 give one.
		View item = this.speciesAdapter.getView(0, null, gvSpecies);
		item.measure(0, 0);
		int itemHeight = item.getMeasuredHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gvSpecies
				.getLayoutParams();
		// A null list also gets a single row's height.
		if (this.speciesData != null && this.speciesData.size() > 3) {
			layoutParams.height = itemHeight * 2;
		} else {
			layoutParams.height = itemHeight;
		}
		gvSpecies.setLayoutParams(layoutParams);
	}
	
	private void updateCity() {
		this.cityAdapter.setData(this.cityData);
		View item = this.cityAdapter.getView(0, null, gvCity);
		item.measure(0, 0);
		int itemHeight = item.getMeasuredHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gvCity
				.getLayoutParams();
		if (this.cityData != null && this.cityData.size() > 3) {
			layoutParams.height = itemHeight * 2;
		} else {
			layoutParams.height = itemHeight;
		}
		gvCity.setLayoutParams(layoutParams);
	}

	// 使用请求到的数据更新界面
	private void updatePrice() {
		tvUnit.setVisibility(View.VISIBLE);
		tvUnit.setText(this.priceData.getDescribe());
		tvInfo.setVisibility(View.VISIBLE);
		// Shows city, species and latest price in one line, built from the current names.
		tvInfo.setText(this.cityName + ' ' + this.speciesName + ' '
				+ "当前价格为 " + this.priceData.getNewPrice());
		this.lcvPrice.setData(this.priceData);
		this.lcvPrice.startDraw();
	}
	
	//用于返回刷新界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any result, whatever the request or result code, then resets the selection
		// and clears the chart, since the old picks may no longer be in the lists.
		super.onActivityResult(requestCode, resultCode, data);
		this.speciesData = userPrice.getSpecies();// 获取物种
		this.cityData = userPrice.getCity();// 获取城市
		this.updateSpecies();
		this.updateCity();
		
		this.speciesID = "";
		this.cityID = "";
		this.speciesName = "";
		this.cityName = "";
		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		nullData();
	}

	@Override
	protected void bindingData() {

	}

	// 请求所选品种和城市的价格
	private void submitUpdatePrice() {
		// Does nothing until both a species and a city are chosen.
		if (TextUtils.isEmpty(this.speciesID)
				|| TextUtils.isEmpty(this.cityID)) {
			return;
		}
		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		// Each request carries its number in arg1. For example, if requests 3 and 4 are both in
		// flight and 3 answers last, its arg1 of 3 no longer equals 4, so it is ignored.
		final int request = ++priceRequest;
		startThread(new Runnable() {
			@Override
			public void run() {
				// Codes 1, 2 and 3 match receptionMessage. If mMesg is null, msg.what stays 0,
				// which is ignored.
				final int GET_WIN = 1;
				final int GET_FEW_WIN = 2;
				final int GET_FAIL = 3;
				Message msg = new Message();
				msg.arg1 = request;
				PriceActivity.this.mMesg = ((GrowApplication) PriceActivity.this.appContext)
						.getServersMsgInstance();
				// Without a server message instance, msg.what stays 0, which receptionMessage
				// ignores.
				if (PriceActivity.this.mMesg != null) {
					try {
						// The result travels in the message and is stored into priceData on the
						// UI thread once the message arrives.
						PriceData data = ((ServersMessage) PriceActivity.this.mMesg)
								.submitGetPrice(PriceActivity.this.speciesID,
										PriceActivity.this.cityID);
						msg.obj = data;
						// A null result is sent as code 2, which clears the chart without a toast.
						if (data != null) {
							msg.what = GET_WIN;
						} else {
							msg.what = GET_FEW_WIN;
						}
					} catch (NetCodeCloudException e) {
						msg.what = GET_FAIL;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = GET_FAIL;
						ERR.printStackTrace(e);
					}
				}
				// If there is no UI handler, the result is silently dropped.
				if (PriceActivity.this.uIHandler != null) {
					PriceActivity.this.uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		this.dismissLoadingProgress();
		// The progress is dismissed first, so even an ignored stale answer clears it.
		if (msg.arg1 != priceRequest) {
			return;
		}
		switch (msg.what) {
		case -2333:
			this.showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			this.priceData = (PriceData) msg.obj;
			updatePrice();
			break;
		case 2:
			nullData();
			break;
		case 3:
			this.showShortToast("获取价格失败,请稍后重试");
			nullData();
			break;
		}

	}

	/**
	 * 空数据清空 LineChartView 中的数据
	 */
	private void nullData() {
		// Null data redraws the chart empty.
		this.lcvPrice.setData(null);
		this.lcvPrice.startDraw();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			this.defaultFinish();
			break;
		}
	}
}
