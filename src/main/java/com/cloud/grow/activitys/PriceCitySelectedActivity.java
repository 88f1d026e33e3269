/*
 * Lets the user pick up to seven cities from a grid and saves the pick through
 * UserPriceMessageHelper. initialized() restores the saved cities as selected cells and loads the
 * grid. The adapter's callback keeps selectedData in step with taps, and the next button writes
 * that list back before closing.
 */
package com.cloud.grow.activitys;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.quatabex.grow.R;
import com.quatabex.grow.adapter.CityAdapter;
import com.quatabex.grow.db.CityHelper;
import com.quatabex.grow.db.UserPriceMessageHelper;
import com.quatabex.grow.vo.CityVO;

import java.io.IOException;
import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;

/**
 * 选择 城市
 * @className PriceCitySelectedActivity
 */
public class PriceCitySelectedActivity extends BaseHandlerActivity {

	
	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	
	@ViewInject( id = R.id.gv_price_city)
	private GridView gvCity;
	@ViewInject(click = "click", id = R.id.btn_price_city_next)
	private Button btn;
	
	private CityAdapter adapter;
	private UserPriceMessageHelper userPrice;

	/**
	 * The selection callback set in setupViews dereferences this without a null check, so
	 * initialized() must have assigned it before the first tap.
	 */
	private ArrayList<CityVO> selectedData = null;
	
	private int maxSelect = 7;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_price_city;
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("选择省份");
		topRight.setVisibility(View.GONE);

		adapter = new CityAdapter(this, gvCity);
		gvCity.setAdapter(adapter);
		gvCity.setNumColumns(3);
		
		adapter.setOnItemSelectedListener(new CityAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(CityVO vo, boolean isADD) {
				if (isADD) {
					// The contains check stops a city being stored twice if the adapter reports
					// the same add again.
					if(!selectedData.contains(vo)){
						selectedData.add(vo);
					}
				}else {
					selectedData.remove(vo);
				}
			}
		});
	}
	@Override
	protected void initialized() {
		userPrice = new UserPriceMessageHelper(appContext);
		selectedData = userPrice.getCity();
		if(selectedData != null){
			if ( selectedData.size() <= maxSelect) {
				
				// The adapter marks selection by city name, so the saved CityVO list is reduced to
				// names.
				ArrayList<String> cityData = new ArrayList<String>();
				for (CityVO s : selectedData) {
					cityData.add(s.getName());
				}
				adapter.setSelctedItem(cityData);
				
			}else{
				// An oversized saved list is wiped from storage but stays in selectedData, so
				// pressing next stores nothing unless taps bring it down to seven or fewer.
				userPrice.deleteAllCity();
			}
			
		}else{
			selectedData = new ArrayList<CityVO>();
		}
		adapter.setMAxSelect(maxSelect);
		
		
		try {
			
			CityHelper cH = new CityHelper(this);
			adapter.setData(cH.getCitys("0"));

		} catch (IOException e) {
			defaultFinish();
		}
		
	}
	
	@Override
	protected void bindingData() {
		
	}
	
	@Override
	protected void receptionMessage(Message msg) {
		
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.btn_price_city_next:
			if(selectedData != null){
				// Storage is cleared first, so an empty selection or one over seven leaves no
				// cities saved.
				userPrice.deleteAllCity();
				if ( selectedData.size() != 0 && selectedData.size() <= maxSelect) {
					userPrice.addCity(selectedData);
				}
				
			}
			defaultFinish();
			break;
		default:
			break;
		}
	}
}
