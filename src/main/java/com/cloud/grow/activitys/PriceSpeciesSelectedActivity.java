/*
 * Lets the user pick up to seven species from a two-level plant or animal list and saves the pick
 * through UserPriceMessageHelper. initialized() wires the adapters and restores the saved
 * selection. bindingData() loads the species map on a worker thread and posts a success or failure
 * code to receptionMessage(), which reveals the tabs and fills the lists. The ListView holds
 * top-level categories and the GridView shows the chosen category's sub-list. updateExist()
 * mirrors selectedData as a row of removable chips, and the next button replaces the stored
 * species with that list.
 */
package com.cloud.grow.activitys;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.R;
import com.quatabex.grow.adapter.SpeciesTypeAdapter;
import com.quatabex.grow.adapter.SpeciesTypeTitleAdapter;
import com.quatabex.grow.db.UserPriceMessageHelper;

import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 选择 物种
 * @className PriceSpeciesSelectedActivity
 */
public class PriceSpeciesSelectedActivity extends BaseHandlerActivity {

	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	
	@ViewInject( click = "click", id = R.id.rb_price_species_type_plant)
	private RadioButton rbPlant;
	@ViewInject(id = R.id.v_price_species_type_plant)
	private View vPlant;
	@ViewInject( click = "click", id = R.id.rb_price_species_type_creature)
	private RadioButton rbCreature;
	@ViewInject(id = R.id.v_price_species_type_creature)
	private View vCreature;
	
	@ViewInject(id = R.id.lv_put_question_type,itemClick = "itemClick")
	private ListView lv;
	@ViewInject( id = R.id.gv_put_question_type)
	private GridView gv;
	@ViewInject(id = R.id.lyt_price_exist_species)
	private LinearLayout lytExist;
	@ViewInject(click = "click", id = R.id.btn_price_species_next)
	private Button btnNext;
	/**
	 * Filled on the worker thread in bindingData() and read on the UI thread only after the
	 * success message has been handled.
	 */
	private ArrayList<SpeciesVO> plantsListData = new ArrayList<SpeciesVO>();
	private ArrayList<SpeciesVO> animalsListData = new ArrayList<SpeciesVO>();
	/**
	 * Active tab; starts on plants and changes only through the two radio buttons.
	 */
	private boolean isPlant = true;
	private SpeciesTypeTitleAdapter speciesTitleAdapter;
	private SpeciesTypeAdapter speciesAdapter;

	/**
	 * The positive value signals a successful load and the negated value a failure.
	 */
	private static final int INIT_SPECIES_DATA_WIN = 262;

	private UserPriceMessageHelper userPrice;
	
	final int maxSelect = 7;
	private ArrayList<SpeciesVO> selectedData = null;
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_price_species;
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("选择物种");
		topRight.setVisibility(View.GONE);
		
		// The tabs and the next button stay hidden until showView() runs after a successful load,
		// so no tab can be opened over lists that are still empty.
		rbPlant.setVisibility(View.GONE);
		vPlant.setVisibility(View.GONE);
		rbCreature.setVisibility(View.GONE);
		vCreature.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
		
	}
	private void updateLyt() {
		if (isPlant) {
			rbPlant.setChecked(true);
			vPlant.setVisibility(View.VISIBLE);
			
			rbCreature.setChecked(false);
			// INVISIBLE rather than GONE keeps the inactive indicator's space, so the tab row does
			// not shift when switching.
			vCreature.setVisibility(View.INVISIBLE);
		}else {
			rbPlant.setChecked(false);
			vPlant.setVisibility(View.INVISIBLE);
			
			rbCreature.setChecked(true);
			vCreature.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Guards updateData(), which reads element 0 of the active list; an empty list only shows a
	 * toast.
	 */
	private void updateTiteData() {
		if (isPlant) {
			if (plantsListData != null && plantsListData.size() > 0) {
				updateData();
			}else {
				showShortToast("没有植物条目数据");
			}
		}else {
			if (animalsListData != null && animalsListData.size() > 0) {
				updateData();
			}else {
				showShortToast("没有动物条目数据");
			}
		}
	}
	
	@Override
	protected void initialized() {
		userPrice = new UserPriceMessageHelper(appContext);
		
		speciesTitleAdapter = new SpeciesTypeTitleAdapter(this);
		speciesAdapter = new SpeciesTypeAdapter(this, gv);
		speciesAdapter.setMAxSelect(maxSelect);
		lv.setAdapter(speciesTitleAdapter);
		gv.setAdapter(speciesAdapter);
		selectedData = userPrice.getSpecies();
		if(selectedData != null){
			// A saved selection over seven is deleted from storage, yet selectedData keeps it, so
			// updateExist() below still shows those chips.
			if ( selectedData.size() <= maxSelect) {
				speciesAdapter.setSelctedItem(selectedData);
				
			}else{
				userPrice.deleteAllSpecies();
			}
			
		}else{
			selectedData = new ArrayList<SpeciesVO>();
		}
		updateExist();
		speciesAdapter.setOnItemSelectedListener(new SpeciesTypeAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(SpeciesVO vo, boolean isADD) {
				if (isADD) {
					if(!selectedData.contains(vo)){
						selectedData.add(vo);
					}
				}else {
					selectedData.remove(vo);
				}
				// Every add or remove in the grid rebuilds the chip row so it matches
				// selectedData.
				updateExist();
			}
		});
	}
	
	private void updateExist() {
		// Chips are rebuilt from scratch on each call, so their order follows selectedData.
		lytExist.removeAllViews();
		if (selectedData != null && selectedData.size() > 0) {
			lytExist.setVisibility(View.VISIBLE);
			for (final SpeciesVO s : selectedData) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_species_type_del, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_species_type);
				tv.setText(s.getName());
				view.findViewById(R.id.tv_species_type).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Removing here and pushing the shorter list back to the adapter also
						// unmarks the species' grid cell.
						selectedData.remove(s);
						speciesAdapter.setSelctedItem(selectedData);
						updateExist();
					}
				});
				lytExist.addView(view);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Spacing between chips, in pixels.
				layoutParams.rightMargin = 30;
				view.setLayoutParams(layoutParams);
			}
		}else {
			lytExist.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void bindingData() {
		
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					HashMap<String, ArrayList<SpeciesVO>> loadSpecies = ((GrowApplication) appContext).getUserPreferencesInstance()
							.loadSpecies();
					// Retries once after a one-second pause; a second null falls through to the
					// failure code.
					if (loadSpecies == null) {
						Thread.sleep(1000);
						loadSpecies = ((GrowApplication) appContext).getUserPreferencesInstance().loadSpecies();
					}
					
					// Any non-null map counts as success. If neither key is present, both lists
					// stay empty and updateTiteData() later shows the no-data toast.
					if (loadSpecies != null && loadSpecies.size() >= 0 ) {
						
						ArrayList<SpeciesVO> plantsList = null;
						ArrayList<SpeciesVO> animalsList = null;
						

						if (loadSpecies.containsKey("SPECIES_PLANTS")) {
							plantsList = loadSpecies.get("SPECIES_PLANTS");
						}
						if (loadSpecies.containsKey("SPECIES_ANIMALS")) {
							animalsList = loadSpecies.get("SPECIES_ANIMALS");
						}
						if (plantsList != null) {
							plantsListData.addAll(plantsList);
						}
						if (animalsList != null) {
							animalsListData.addAll(animalsList);
						}
						msg.what = INIT_SPECIES_DATA_WIN;
					}else {
						msg.what = -INIT_SPECIES_DATA_WIN;
					}
				} catch (Exception e) {
					msg.what = -INIT_SPECIES_DATA_WIN;
					ERR.printStackTrace(e);
				}
				// If there is no handler, the result is dropped and the tabs stay hidden.
				if(uIHandler != null){
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
	@Override
	protected void receptionMessage(Message msg) {
		// The progress indicator is dismissed for every message, including unknown codes.
		dismissLoadingProgress();
		switch (msg.what) {
		case -INIT_SPECIES_DATA_WIN:
			showShortToast("加载物种数据出错");
			break;
		case INIT_SPECIES_DATA_WIN:
			showView();
			break;
		default:
			break;
		}
	}
	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.rb_price_species_type_plant:
			// Tapping the tab that is already active does nothing, so its category and grid are
			// not reset.
			if (!isPlant) {
				isPlant = true;
				updateLyt();
				updateTiteData();
			}
			break;
		case R.id.rb_price_species_type_creature:
			if (isPlant) {
				isPlant = false;
				updateLyt();
				updateTiteData();
			}
			break;
		case R.id.btn_price_species_next:
			if(selectedData != null){
				// As on the city screen, storage is cleared first, so only a selection of one to
				// seven species is saved.
				userPrice.deleteAllSpecies();
				if ( selectedData.size() != 0 && selectedData.size() <= maxSelect) {
					userPrice.addSpecies(selectedData);
				}
				
			}
			
			defaultFinish();
			break;
		default:
			break;
		}
	}
	//物种类名改变（国，科，类，门，属，组）
	public void itemClick(AdapterView<?> arg0, View view,int position, long arg3) {
		
		// Tapping the highlighted category is ignored. Otherwise the position indexes the active
		// top-level list, whose rows are the ones speciesTitleAdapter was given in updateData().
		if (position != speciesTitleAdapter.getSelectedItem()) {
			speciesTitleAdapter.selectedItem(position,view,lv);
			if (isPlant) {
				speciesAdapter.setData(plantsListData.get(position).getSubList());
			}else {
				speciesAdapter.setData(animalsListData.get(position).getSubList());
			}
		} 
	}

	private void showView() {
		rbPlant.setVisibility(View.VISIBLE);
		rbCreature.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		updateLyt();
		updateTiteData();
	}
	public void updateData() {
		if (isPlant) {
			speciesTitleAdapter.setData(plantsListData);
			speciesTitleAdapter.clearSelectedItem();
			// After a load or tab switch, the grid starts on the first category's sub-list;
			// updateTiteData() has already ensured that the list is not empty.
			speciesAdapter.setData(plantsListData.get(0).getSubList());
		}else {
			speciesTitleAdapter.setData(animalsListData);
			speciesTitleAdapter.clearSelectedItem();
			speciesAdapter.setData(animalsListData.get(0).getSubList());
		}
	}

	
}
