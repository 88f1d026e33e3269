/*
 * Shows a price chart for one species in one city, both chosen from grids filled from lists stored
 * by UserPriceMessageHelper. Selecting an item in each grid sets its id. When both ids are set, a
 * background thread fetches the price and posts it to uIHandler, tagged with a request number.
 * receptionMessage drops replies that are not the latest and otherwise fills the labels and chart.
 * The "add" item in either grid opens a selection screen, and on return the lists are reloaded and
 * both selections cleared.
 */
package com.cloud.grow.activitys.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.view.LineChartView;
import com.cloud.app.vo.PriceData;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.activitys.PriceCitySelectedActivity;
import com.cloud.grow.activitys.PriceSpeciesSelectedActivity;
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

public class PriceFragment extends BaseHandlerFragment {
	@ViewInject(click = "click", id = R.id.topLeaf) private TextView topLeaf;
	@ViewInject(id = R.id.topTitle) private TextView topTitle;
	@ViewInject(id = R.id.topRight) private TextView topRight;
	@ViewInject(id = R.id.gv_price_species) private GridView gvSpecies;
	@ViewInject(id = R.id.gv_price_city) private GridView gvCity;
	@ViewInject(id = R.id.lcv_price) private LineChartView lcvPrice;
	@ViewInject(id = R.id.tv_price_info) private TextView tvInfo;
	@ViewInject(id = R.id.tv_price_unit) private TextView tvUnit;
	
	private UserPriceMessageHelper userPrice;
	private PriceSpeciesAdapter speciesAdapter;
	private PriceCityAdapter cityAdapter;
	private ArrayList<SpeciesVO> speciesData;
	private ArrayList<CityVO> cityData;
	private PriceData priceData;
	/** Counts price requests; only the answer to the latest one is shown. */
	private int priceRequest = 0;
	
	/**
	 * The ids and names stay empty until picked. submitUpdatePrice needs both ids, and
	 * onActivityResult resets all four.
	 */
	private String speciesID = "";
	private String speciesName = "";
	private String cityID = "";
	private String cityName = "";
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_price;
	}

	@Override
	protected void setupViews() {
		// The unit and price labels stay hidden until a price arrives.
		topTitle.setText("价格详情");
		topRight.setVisibility(View.GONE);
		topLeaf.setVisibility(View.GONE);
		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		lcvPrice.setTextYColor(Color.parseColor("#FFA200"));
		lcvPrice.setTextXColor(Color.parseColor("#33485C"));
		lcvPrice.setLineHColor(Color.parseColor("#DDDDDD"));
		lcvPrice.setLineColor(Color.parseColor("#FF6060"));
		lcvPrice.setLineHNum(1);
		//*****↓↓↓↓↓↓↓↓↓↓↓↓↓ SPECIES ↓↓↓↓↓↓↓↓↓↓↓↓↓*****//
		speciesAdapter = new PriceSpeciesAdapter(getActivity(), gvSpecies);
		gvSpecies.setAdapter(speciesAdapter);
		// Four columns; updateSpecies sets the grid to two rows' height once the list has more
		// than three entries.
		gvSpecies.setNumColumns(4);
		speciesAdapter.setOnItemSelectedListener(new PriceSpeciesAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String name, String id , boolean isADD) {
				// The add entry opens the species picker with request code 99. An ordinary entry
				// records its id and name and tries a fetch, which runs only if a city is also
				// chosen.
				if(isADD){
					startActivityForResult(PriceSpeciesSelectedActivity.class, 99);
				}else{
					speciesID = id;
					speciesName = name;
					submitUpdatePrice();
				}
			}
		});
		//*****↓↓↓↓↓↓↓↓↓↓↓↓↓ CITY ↓↓↓↓↓↓↓↓↓↓↓↓↓*****//
		cityAdapter = new PriceCityAdapter(getActivity(), gvCity);
		gvCity.setAdapter(cityAdapter);
		gvCity.setNumColumns(4);
		cityAdapter.setOnItemSelectedListener(new PriceCityAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String name, String id, boolean isADD) {
				if(isADD){
					// Same flow as the species grid; both pickers share code 99, and
					// onActivityResult does not tell them apart.
					startActivityForResult(PriceCitySelectedActivity.class, 99);
				}else{
					cityID = id;
					cityName = name;
					submitUpdatePrice();
				}
			}
		});
	}
	
	@Override
	protected void initialized() {
		// Uses the adapters created in setupViews, so setupViews must run before this.
		userPrice = new UserPriceMessageHelper(appContext);
		speciesData = userPrice.getSpecies();
		cityData = userPrice.getCity();
		updateSpecies();
		updateCity();
	}
	
	private void updateSpecies(){
		speciesAdapter.setData(speciesData);
		// Row height comes from measuring the adapter's view for position 0. For example, a 60 px
		// item gives 120 px for five entries and 60 px for three, none, or a null list.
		View viewItem = speciesAdapter.getView(0, null, gvSpecies);
		viewItem.measure(0, 0);
		int h = viewItem.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvSpecies.getLayoutParams();
		if(null != speciesData && speciesData.size() > 3){
			params.height = h*2;
		}else{
			params.height = h;
		}
		gvSpecies.setLayoutParams(params);
	}
	private void updateCity(){
		cityAdapter.setData(cityData);
		View viewItem = cityAdapter.getView(0, null, gvCity);
		viewItem.measure(0, 0);
		int h = viewItem.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvCity.getLayoutParams();
		if(null != cityData && cityData.size() > 3){
			params.height = h*2;
		}else{
			params.height = h;
		}
		gvCity.setLayoutParams(params);
	}

	private void updatePrice(){
		tvUnit.setVisibility(View.VISIBLE);
		tvUnit.setText(priceData.getDescribe());
		tvInfo.setVisibility(View.VISIBLE);
		// Builds the line as city, species, then the newest price, for example "<city> <species>
		// 当前价格为 3.5".
		tvInfo.setText(cityName + " " + speciesName + " " + "当前价格为 " + priceData.getNewPrice());
		lcvPrice.setData(priceData);
		lcvPrice.startDraw();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, including a cancelled picker. Both lists are
		// reloaded, both selections are cleared, and the chart is emptied, so the user must pick
		// again.
		super.onActivityResult(requestCode, resultCode, data);
		speciesData = userPrice.getSpecies();
		cityData = userPrice.getCity();
		updateSpecies();
		updateCity();
		speciesID = "";
		cityID = "";
		speciesName = "";
		cityName = "";
		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		nullData();
	}

	@Override
	protected void bindingData() {
		
	}
	
	private void submitUpdatePrice(){
		// Nothing is fetched until both a species and a city have been chosen.
		if(TextUtils.isEmpty(speciesID) || TextUtils.isEmpty(cityID)){
			return;
		}
		// The labels are hidden while the new price loads, so stale text is never shown beside a
		// pending chart.
		tvUnit.setVisibility(View.INVISIBLE);
		tvInfo.setVisibility(View.INVISIBLE);
		// The counter is incremented on the UI thread, and the value is captured for the worker.
		// For example, after picks that send requests 1 and 2, a late reply to 1 is dropped.
		final int request = ++priceRequest;
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg;
				msg = new Message();
				msg.arg1 = request;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						// The result is kept local and handed over with the message, so each
						// request posts only its own price.
						PriceData result = ((ServersMessage) mMesg).submitGetPrice(speciesID, cityID);
						if(result != null){
							msg.what = 1;
							msg.obj = result;
						}else{
							msg.what = 2;
						}
					} catch (NetCodeCloudException e) {
						// Code 3 empties the chart and tells the user. A null service leaves what
						// at 0, which leaves the chart as it was and the labels hidden.
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				}
				if(uIHandler != null)
				uIHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		// A reply whose request number no longer matches the latest is ignored after the progress
		// dismissal.
		if (msg.arg1 != priceRequest) {
			return;
		}
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1: // 更新数据
			// The price object arrives only through the message, so updatePrice always draws the
			// reply that passed the check above.
			priceData = (PriceData) msg.obj;
			updatePrice();
			break;
		case 2: //空数据
			nullData();
			break;
		case 3:
			showShortToast("获取价格失败,请稍后重试");
			nullData();
			break;
		default:
			break;
		}
	}

	private void nullData(){
		// Passing null to the chart and redrawing clears any earlier curve.
		lcvPrice.setData(null);
		lcvPrice.startDraw();
	}
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			// topLeaf is hidden in setupViews, so this case only runs if something makes the view
			// visible again.
			defaultFinish();
			break;
		}
	}

}
