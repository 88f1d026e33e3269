/*
 * The first step of posting a question: the user picks a species group (type2) from a list and a
 * species (type3) from a grid, and Next passes type1, type2, type3 and expertuid to
 * PutQuestionTwoActivity. With an "expertuid" extra, initData fetches that expert's plant and
 * animal species from the server. updateTiteData then merges the two into one list, and the
 * plant/animal tabs stay hidden. Without extras, bindingData builds the plant and animal lists
 * from the cached species in user preferences, putting a "推荐" group in front, and the tabs decide
 * which list is shown. Both loaders fill plantsListData and animalsListData on a worker thread and
 * send message code 1, and only then does receptionMessage call updateTiteData to fill the list
 * and grid.
 */
package com.cloud.grow.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.adapter.PutQuestionTypeAdapter;
import com.cloud.grow.adapter.PutQuestionTypeTitleAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 发布问题_1_选择播 种和养殖
 */
public class PutQuestionOneActivity extends BaseHandlerActivity {
	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	@ViewInject(click = "click", id = R.id.btn_put_question_next)
	private Button btnNext;
	@ViewInject(click = "click", id = R.id.rb_put_question_type_plant)
	private RadioButton rbPlant;
	@ViewInject(click = "click", id = R.id.rb_put_question_type_creature)
	private RadioButton rbCreature;
	@ViewInject(id = R.id.v_put_question_type_plant)
	private View vPlant;
	@ViewInject(id = R.id.v_put_question_type_creature)
	private View vCreature;
	@ViewInject(id = R.id.lv_put_question_type, itemClick = "itemClick")
	private ListView lv;
	@ViewInject(id = R.id.gv_put_question_type)
	private GridView gv;

	/**
	 * Feeds the left list of groups. Its selected row decides which sub-list the grid shows.
	 */
	private PutQuestionTypeTitleAdapter adapter;
	private PutQuestionTypeAdapter typeAdapter;

	/**
	 * Never changes in expert mode. As a result, updateData always indexes plantsListData, which
	 * by then also holds the merged animal groups.
	 */
	private boolean isPlant = true;// 默认点击种植

	private ArrayList<SpeciesVO> typeTitleData = null;// 选择->名称
	private ArrayList<SpeciesVO> typeData = null;// 选择->类型

	private ArrayList<SpeciesVO> plantsListData = new ArrayList<SpeciesVO>();// 种植问题
	private ArrayList<SpeciesVO> animalsListData = new ArrayList<SpeciesVO>();// 养殖问题

	/**
	 * Sent as "type1". In expert mode it is recomputed on Next from whether type2 is a cached
	 * plant group.
	 */
	private String type1 = "种植";// 默认种植
	private String type2 = "";
	private String type3 = "";
	private String expertuid = "";

	/**
	 * Becomes true after the first empty-data toast and is never reset, so showShortToastM shows
	 * one toast per activity.
	 */
	private boolean isShow = false;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_put_question_1;
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("选择物种");
		topRight.setVisibility(View.GONE);

		// By default the tabs are hidden; initialized shows them again when no extras arrive.
		gv.measure(0, 0);
		gv.getMeasuredWidth();// gv的宽度
		gv.setColumnWidth(0);// 列宽

		// 特殊处理 隐藏种植与养殖
		rbPlant.setVisibility(View.GONE);
		vPlant.setVisibility(View.GONE);
		rbCreature.setVisibility(View.GONE);
		vCreature.setVisibility(View.GONE);
	}

	@Override
	protected void initialized() {
		adapter = new PutQuestionTypeTitleAdapter(this);
		lv.setAdapter(adapter);
		// 设置分类adapter
		typeAdapter = new PutQuestionTypeAdapter(this, gv);
		gv.setAdapter(typeAdapter);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// Any extras bundle selects expert mode, even one without "expertuid", in which case
			// the id stays "".
			expertuid = extras.getString("expertuid", "");
			initData();
			// This flag also chooses the branch in updateTiteData and decides whether Next
			// recomputes type1.
			this.isDefaultBindingData = false;
		} else {
			this.isDefaultBindingData = true;
			// 恢复种植与养殖
			rbPlant.setVisibility(View.VISIBLE);
			vPlant.setVisibility(View.VISIBLE);// 长度问题
			rbCreature.setVisibility(View.VISIBLE);
			vCreature.setVisibility(View.INVISIBLE);// 长度问题
		}
	}

	private void initData() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Server-fetched lists replace the field lists outright; either can be null if the
				// map lacks its key.
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						HashMap<String, ArrayList<SpeciesVO>> reMap = ((ServersMessage) mMesg)
								.getExpertSpecies(expertuid);
						plantsListData = reMap.get("SPECIES_PLANTS");
						animalsListData = reMap.get("SPECIES_ANIMALS");
						msg.what = 1;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;// 错误
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "获取数据失败！";
						msg.what = 3;// 错误
						ERR.printStackTrace(e);
					}
				} else {
					// -2333 has no case in receptionMessage, so a missing server instance shows
					// nothing.
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void bindingData() {
		showLoadingProgress("读取数据中...");
		NetAccessThread.getInstance().startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					HashMap<String, ArrayList<SpeciesVO>> loadSpecies = ((GrowApplication) appContext)
							.getUserPreferencesInstance().loadSpecies();
					ArrayList<SpeciesVO> meSpeciciesP = ((GrowApplication) appContext)
							.getUserPreferencesInstance().getSpeciesMe(true);
					ArrayList<SpeciesVO> meSpeciciesA = ((GrowApplication) appContext)
							.getUserPreferencesInstance().getSpeciesMe(false);
					// Retries once after one second when the cache is empty. If it is still null,
					// code 2 reports empty data.
					if (loadSpecies == null) {
						Thread.sleep(1000);
						loadSpecies = ((GrowApplication) appContext)
								.getUserPreferencesInstance().loadSpecies();
					}
					if (loadSpecies != null && loadSpecies.size() >= 0) {

						ArrayList<SpeciesVO> plantsList = null;
						ArrayList<SpeciesVO> animalsList = null;
						ArrayList<SpeciesVO> mPlantsList = null;
						ArrayList<SpeciesVO> mAnimalsList = null;
						if (loadSpecies.containsKey("SPECIES_PLANTS")) {// 种植
							plantsList = loadSpecies.get("SPECIES_PLANTS");
						}

						if (loadSpecies.containsKey("SPECIES_ANIMALS")) {// 养殖
							animalsList = loadSpecies.get("SPECIES_ANIMALS");
						}

						if (loadSpecies.containsKey("MY_SPECIES_PLANTS")) {// 我的种植推荐
							mPlantsList = loadSpecies.get("MY_SPECIES_PLANTS");
						}

						if (loadSpecies.containsKey("MY_SPECIES_ANIMALS")) {// 我的养殖推荐
							mAnimalsList = loadSpecies
									.get("MY_SPECIES_ANIMALS");
						}

						// Builds the "推荐" group before the regular groups, so it is always at
						// index 0 of the plant list. The animal list below follows the same rule.
						if (mPlantsList != null && mPlantsList.size() > 0) {
							if (meSpeciciesP != null && meSpeciciesP.size() > 0) {
								mPlantsList = pickSpeciesVO(mPlantsList,
										meSpeciciesP, true);
							}
							SpeciesVO s = new SpeciesVO();
							s.setName("推荐");
							s.setSubList(mPlantsList);
							plantsListData.add(s);
						}

						if (plantsList != null) {
							plantsListData.addAll(plantsList);
						}
						if (mAnimalsList != null && mAnimalsList.size() > 0) {
							if (meSpeciciesA != null && meSpeciciesA.size() > 0) {
								mAnimalsList = pickSpeciesVO(mAnimalsList,
										meSpeciciesA, false);
							}
							SpeciesVO s = new SpeciesVO();
							s.setName("推荐");
							s.setSubList(mAnimalsList);
							animalsListData.add(s);
						}
						if (animalsList != null) {
							animalsListData.addAll(animalsList);
						}
						msg.what = 1;
					} else {
						msg.what = 2;// 数据为空
					}
				} catch (Exception e) {
					msg.what = 3;
					ERR.printStackTrace(e);
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Appends each entry of goal that getJudge does not flag to data, and returns the same mutated
	 * list. For example, data [A, B] with goal [C] becomes [A, B, C], and [C] is handed to
	 * inspectSpeciesMe with isP.
	 */
	private ArrayList<SpeciesVO> pickSpeciesVO(ArrayList<SpeciesVO> data,
			ArrayList<SpeciesVO> goal, boolean isP) {
		ArrayList<SpeciesVO> temp = new ArrayList<SpeciesVO>();
		int length = goal.size();
		for (int i = 0; i < length; i++) {
			SpeciesVO s = goal.get(i);
			if (!getJudge(data, s)) {
				data.add(s);
				temp.add(s);
			}
		}
		((GrowApplication) appContext).getUserPreferencesInstance()
				.inspectSpeciesMe(temp, isP);
		return data;
	}

	// 始终视为不重复
	private boolean getJudge(ArrayList<SpeciesVO> data, SpeciesVO s) {
		return false;
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		switch (msg.what) {
		case 1:
			// 初始化标题数据
			updateTiteData();
			break;
		case 2:
			this.showShortToast("数据为空");
			break;
		case 3:
			this.showShortToast("读取数据出错");
			break;
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:// 返回
			defaultFinish();
			break;
		case R.id.rb_put_question_type_plant:// 种植
			if (!isPlant) {
				isPlant = true;
				updateLyt();// 更新ui
				updateTiteData();
			}
			break;
		case R.id.rb_put_question_type_creature:// 养殖
			if (isPlant) {
				isPlant = false;
				updateLyt();
				updateTiteData();
			}
			break;
		case R.id.btn_put_question_next:// 下一步
			// A negative index means no grid cell is selected. Next does nothing until one is.
			int selected = typeAdapter.getSelectedItem();
			if (selected < 0) {
				showShortToast("请选择问题详细类型");
				return;
			}
			type3 = typeData.get(selected).getName();
			// A pick from the "推荐" group is mapped back to the real group that contains it. If
			// none is found, type2 becomes "".
			if (type2.equals("推荐")) {
				type2 = getReal(type3);
			}

			// 特殊处理 添加默认判断种植养殖
			if (!isDefaultBindingData) {
				if (getRealIsPlants(type2)) {
					type1 = "种植";
				} else {
					type1 = "养殖";
				}
			}

			Bundle bundle = new Bundle();
			bundle.putString("type1", type1);
			bundle.putString("type2", type2);
			bundle.putString("type3", type3);
			bundle.putString("expertuid", expertuid);
			bundle.putString("atyKey", "putQuestionOneATY");
			((GrowApplication) appContext).recycleAty_add(
					"putQuestionOneATY", this);
			startActivity(PutQuestionTwoActivity.class, bundle);
			break;
		}
	}

	private String getReal(String type) {
		int size = typeTitleData.size();
		// Starts at 1 to skip index 0, the "推荐" group in the default mode. Example: type3 "X"
		// listed under group "G" at index 2 returns "G".
		for (int i = 1; i < size; i++) {
			SpeciesVO s = typeTitleData.get(i);
			if (s.getSubList() == null) continue;
			for (SpeciesVO ss : s.getSubList()) {
				if (type.equals(ss.getName())) {
					return s.getName();
				}
			}
		}
		return "";
	}

	private boolean getRealIsPlants(String type) {
		// Checks against the cached plant groups, not the expert's data. A missing cache or
		// unmatched name yields false, so type1 becomes "养殖".
		HashMap<String, ArrayList<SpeciesVO>> loadSpecies = ((GrowApplication) appContext)
				.getUserPreferencesInstance().loadSpecies();
		ArrayList<SpeciesVO> plantsList = loadSpecies == null ? null
				: loadSpecies.get("SPECIES_PLANTS");
		if (plantsList == null) {
			return false;
		}
		for (SpeciesVO ss : plantsList) {
			if (type.equals(ss.getName())) {
				return true;
			}
		}
		return false;
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the already selected row is ignored, so the grid and type2 are not reset.
		if (position != adapter.getSelectedItem()) {
			adapter.selectedItem(position, view, lv);
			type2 = typeTitleData.get(position).getName();
			updateData(position);
		}
	}

	private void updateLyt() {
		if (isPlant) {
			rbPlant.setChecked(true);
			vPlant.setVisibility(View.VISIBLE);// 长度问题
			rbCreature.setChecked(false);
			vCreature.setVisibility(View.INVISIBLE);// 长度问题
			type1 = "种植";
		} else {
			rbPlant.setChecked(false);
			vPlant.setVisibility(View.INVISIBLE);// 长度问题
			rbCreature.setChecked(true);
			vCreature.setVisibility(View.VISIBLE);// 长度问题
			type1 = "养殖";
		}
	}

	// 更新问题类型
	private void updateTiteData() {

		// 特殊处理
		if (!isDefaultBindingData) {
			if (this.plantsListData == null) {
				this.plantsListData = new ArrayList<SpeciesVO>();
			}

			if (this.animalsListData != null) {
				plantsListData.addAll(animalsListData);
			}

			typeTitleData = plantsListData;

			if (this.plantsListData.size() < 1) {
				this.showShortToast("获取物种信息失败");
				defaultFinish();
				return;
			}
			// type2 is set to the first group to match updateLvData, which selects row 0 and loads
			// its grid.
			type2 = this.plantsListData.get(0).getName();
			updateLvData();
		} else {

			if (isPlant) {// 点击种植
				if (plantsListData != null && plantsListData.size() > 0) {
					type2 = this.plantsListData.get(0).getName();
					typeTitleData = this.plantsListData;
					updateLvData();
				} else {
					this.showShortToast("没有植物条目数据");
				}
			} else {// 点击养殖
				if (animalsListData != null && animalsListData.size() > 0) {
					type2 = this.animalsListData.get(0).getName();
					typeTitleData = this.animalsListData;
					updateLvData();
				} else {
					this.showShortToast("没有动物条目数据");
				}
			}
		}

	}

	private void updateData(int position) {
		if (isPlant) {// 点击种植
			// position comes from typeTitleData, which is the same list object as plantsListData
			// or animalsListData, so the indexes line up.
			typeData = this.plantsListData.get(position).getSubList();
			if (typeData == null || typeData.size() <= 0) {
				showShortToastM("没有植物数据");
			}
		} else {// 点击养殖
			typeData = this.animalsListData.get(position).getSubList();
			if (typeData == null || typeData.size() <= 0) {
				showShortToastM("没有动物数据");
			}
		}
		updateLGV();
	}

	void showShortToastM(String msg) {
		if (!isShow) {
			this.showShortToast(msg);
			isShow = !isShow;
		}
	}

	// 更新lv
	private void updateLvData() {
		// Clears any previous selection before loading row 0, so a tab switch starts from the
		// first group.
		adapter.setData(typeTitleData);
		adapter.clearSelectedItem();
		lv.setSelection(0);
		updateData(0);
	}

	// 更新lgv
	private void updateLGV() {
		// type3 is only filled when Next is pressed, from the grid's selected cell.
		type3 = "";// 清空
		typeAdapter.setData(typeData);
	}

	@Override
	public void defaultFinish() {
		// Drops the list references before finishing, so a late Next or item tap would find them
		// null.
		typeTitleData = null;
		typeData = null;
		super.defaultFinish();
	}
}
