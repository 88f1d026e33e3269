/*
 * Shows a paged list of hot questions fetched through ServersMessage.sendHotQuestion, filtered by
 * search text, a planting or breeding species and a question type. bindingData runs the request on
 * a worker thread and posts a message code to uIHandler. receptionMessage then appends or replaces
 * rows, or shows the empty view or a toast, depending on that code and on whether pageNo is 1.
 * Both sides share pageNo, maxPageNo and the three filter fields, and every filter change goes
 * through judgeData, which resets paging and reloads. The filter popups need the lists cached by
 * initSpeciesData: it either lets the caller open the popup at once or loads the lists in the
 * background, and the popup opens when INIT_SPECIES_DATA_WIN arrives.
 */
package com.cloud.grow.activitys.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.vo.QuestionTypeVO;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.QuestionDiscussActivity;
import com.cloud.grow.adapter.HotQuestionAdapter;
import com.cloud.grow.adapter.PutQuestionTypeAdapter;
import com.cloud.grow.adapter.PutQuestionTypeTitleAdapter;
import com.cloud.grow.adapter.QuestionTypeAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ViewTool;

/**
 * 热点问题
 */
public class QuestionFragment extends BaseHandlerFragment {
	
	/**
	 * Pull-to-refresh list; item taps go to itemClick, and its refresh and load-more callbacks are
	 * set in setupViews.
	 */
	@ViewInject(id = R.id.lv_question_list, itemClick = "itemClick")
	private ExtendListView lvList;
	
	@ViewInject(id = R.id.et_question_search)
	private EditText etSearch;
	
	@ViewInject(click = "click", id = R.id.btn_question_search)
	private ImageView btnSearch;
	
	/** 取消下拉列表编辑框字符 */
	@ViewInject(click = "click", id = R.id.iv_close_question_search)
	private ImageView ivClose;
	
	/** 种植种类筛选按钮 */
	@ViewInject(click = "click", id = R.id.rl_question_plant)
	private RelativeLayout rl_plant;
	
	/**  养殖种类筛选按钮*/
	@ViewInject(click = "click", id = R.id.rl_question_creature)
	private RelativeLayout rl_creature;
	
	/**  问题类型筛选按钮*/
	@ViewInject(click = "click", id = R.id.rl_question_type)
	private RelativeLayout rl_type;
	
	/** 种植种类筛选TextView */
	@ViewInject(click = "click", id = R.id.tv_question_plant)
	private TextView tvPlant;
	
	/** 养殖种类筛选TextView */
	@ViewInject(click = "click", id = R.id.tv_question_creature)
	private TextView tvCreature;
	
	/** 问题类型筛选TextView */
	@ViewInject(click = "click", id = R.id.tv_question_type)
	private TextView tvType;
	
	@ViewInject(click = "click",id = R.id.tv_fg_question)
	private TextView txt_question;
	
	/**
	 * Empty-state panel shown when page 1 yields no rows or fails; showNullValueHint sets its
	 * texts.
	 */
	@ViewInject(id = R.id.rl_empety)
	private RelativeLayout rl_empty;
	
	@ViewInject(id = R.id.tv_content)
	private TextView txt_content;
	
	/**
	 * 搜索框所在的布局
	 */
	@ViewInject(id = R.id.lyt_question)
	private LinearLayout lytSearch;
	

	/** list数据 */
	private HotQuestionAdapter adapter;
	/**
	 * Rows from the latest request, written by the worker thread and read in receptionMessage; on
	 * page 1 this same list becomes adapterData.
	 */
	private ArrayList<Object> resultListData = null;
	/**
	 * Rows currently in the adapter; null before the first page and after judgeData, which lets
	 * receptionMessage tell a first load from a later one.
	 */
	private ArrayList<Object> adapterData = null;
	
	
	/**
	 * pageNo is the page sent next; maxPageNo is the server's total page count, and 0 makes any
	 * load-more stop at once.
	 */
	private int pageNo=1, maxPageNo=0;
	/**
	 * Request filters, empty meaning none: species is the picked name, rootSpecie is "0" for
	 * planting picks and empty for breeding picks, speciesType is the picked question type.
	 */
	private String species = "", rootSpecie = "0", speciesType = "";
	
	/** 两个种类筛选弹出框和种类列表adapter */
	private PopupWindow ppwSpecies;
	/**
	 * One popup and adapter pair serves both species kinds; showSearchPPW refills them on every
	 * open.
	 */
	private PutQuestionTypeTitleAdapter speciesTitleAdapter;
	private PutQuestionTypeAdapter speciesAdapter;
	
	/** 问题类型筛选 */
	private PopupWindow ppwSpeciesType;
	private QuestionTypeAdapter typeQuestionAdapter;
	
	/**
	 * After a load, index 0 is a synthetic '推荐' entry whose only child is '全部分类', so a size of 1
	 * or less means nothing real was loaded.
	 */
	private ArrayList<SpeciesVO> plantsListData = new ArrayList<SpeciesVO>();
	private ArrayList<SpeciesVO> animalsListData = new ArrayList<SpeciesVO>();
	
	private ArrayList<QuestionTypeVO> questionPlantsType = new ArrayList<QuestionTypeVO>();
	private ArrayList<QuestionTypeVO> questionAnimalsType = new ArrayList<QuestionTypeVO>();
	
	/** 筛选中的操作类型 */
	private int ppwType=-1;
	
	/**
	 * isPlant records which species popup was opened last and decides both the sublists shown and
	 * which question-type list is offered.
	 */
	private boolean isPlant=false, isSearch=false;
	
	/**
	 * Message code posted by the species loader on success; receptionMessage then opens the popup
	 * named by ppwType.
	 */
	private static final int INIT_SPECIES_DATA_WIN=262;
	
	private static final String PLANT_STR = "种植种类";
	private static final String CREATURE_STR = "养殖种类";
	private static final String TYPE_STR = "问题类型";
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_main_fragment_question;
	}
	
	@Override
	protected void setupViews() {
		
		// 初始化筛选文本框的显示文字
		tvPlant.setText(PLANT_STR);
		tvCreature.setText(CREATURE_STR);
		tvType.setText(TYPE_STR);
				
		// 删除按钮的显示，隐藏
		ivClose.setVisibility(View.INVISIBLE);
		
		// 添加文本监听器
		etSearch.addTextChangedListener(new TextWatcher() {		
			// Any edit, including the clear button's setText(""), drops the species and type
			// filters and labels, so a text search starts without them; rootSpecie is not touched.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 重置物种选择文本框
				tvPlant.setText(PLANT_STR);
				tvCreature.setText(CREATURE_STR);
				tvType.setText(TYPE_STR);
				species="";
				speciesType="";
				// 显示隐藏删除内容按钮
				if (s.length()>0) {
					ivClose.setVisibility(View.VISIBLE);
					ivClose.setFocusable(true);
				} else {
					ivClose.setVisibility(View.INVISIBLE);
					ivClose.setFocusable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lvList.setOnRefreshListener(new ExtendListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 with the current filters, so receptionMessage
				// replaces the rows.
				pageNo=1;
				bindingData();
			}
			
			@Override
			public void onLoadMore() {
				// pageNo rises before the check: with maxPageNo 3 and pageNo 3 it becomes 4, the
				// last-page toast shows and no request is sent; refresh or judgeData later sets it
				// back to 1.
				pageNo++;
				if (pageNo>maxPageNo) {
					showShortToast("已经是最后一页");
					lvList.hideExtend();
				} else {
					bindingData();
				}
			}
		});
	}
	
	@Override
	protected void initialized() {
		adapter = new HotQuestionAdapter(getActivity());
		lvList.setAdapter(adapter);
		
		isDefaultBindingData = true;
	}
	
	/**
	 * Called after any filter pick or cleared search: resets paging, empties the adapter and hides
	 * the empty view before reloading page 1.
	 */
	public void judgeData() {
		rl_empty.setVisibility(View.GONE);
		adapterData=null;
		pageNo=1;
		maxPageNo=0;
		isSearch=false;
		adapter.setData(null);
		bindingData();
	}
	
	@Override
	protected void bindingData() {
		// Reports by message code: 1 rows found, 2 no rows, 3 request failed, -2333 no
		// server-message instance.
		showLoadingProgress("加载中...");
		startThread(new Runnable() {
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext)
						.getServersMsgInstance();
				if (mMesg != null) {
					try {
						// The page, the live search text and all three filters go into one
						// request; the reply's total page count bounds load-more.
						CommonListBean clb = ((ServersMessage) mMesg).sendHotQuestion(pageNo+"", etSearch.getText().toString(), species, rootSpecie, speciesType);
						maxPageNo = clb.getTotalPageSize();
						resultListData = clb.getArrayList();
						if (resultListData != null && resultListData.size() > 0) {
							msg.what = 1;
						} else {
							// Every path that yields no rows leaves no known total, so a further
							// load-more stops at the last-page toast.
							maxPageNo = 0;
							isSearch = false;
							if (isSearch) {
								strErr = "暂未搜索到输入信息";
							} else {
								strErr = "暂时没有获取到数据";
							}
							msg.what = 2;
						}
						
					} catch (NetCodeCloudException nce) {
						// Failures clear maxPageNo, so the next load-more stops instead of paging
						// on; strErr carries the server's message for the toast.
						maxPageNo = 0;
						isSearch = false;
						strErr = nce.strErr;
						msg.what = 3;
						ERR.printStackTrace(nce);
					} catch (Exception e) {
						maxPageNo = 0;
						isSearch = false;
						strErr = "暂无数据";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					// Without a server-message instance, paging also falls back to page 1.
					pageNo = 1;
					maxPageNo = 0;
					isSearch = false;
					msg.what = -2333;
				}
				
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Runs on the UI thread for both loaders and first closes the progress dialog and the list's
	 * refresh indicator, whatever the code.
	 */
	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		lvList.hideExtend();
		switch (msg.what) {
		case 3:
			// Only a failed first page empties the screen; a failed later page keeps the shown
			// rows and toasts.
			if (pageNo==1) {
				rl_empty.setVisibility(View.VISIBLE);
				showNullValueHint(true);
			} else {
				showShortToast(strErr);
			}
			break;
		case -2333:
			// With no rows yet the offline hint fills the screen; with rows shown only a toast
			// appears.
			if (adapterData==null) {
				showNullValueHint(false);
			} else {
				showShortToast("网络没有连接,请连接后重试");
			}
			break;
		case INIT_SPECIES_DATA_WIN:
			// 显示筛选物种名称过滤
			showSearchPPW();
			break;
		case 1:
			rl_empty.setVisibility(View.GONE);
			// Later pages are appended to the list the adapter already holds, which needs
			// adapterData from an earlier page 1.
			if (pageNo>1) {
				adapterData.addAll(resultListData);
				adapter.notifyDataSetChanged();
			} else {
				adapterData=resultListData;
				adapter.setData(adapterData);
			}
			break;
		case 2:
			// An empty first page clears the adapter and shows the invite-to-ask hint; an empty
			// later page keeps the rows.
			if (pageNo==1) {
				rl_empty.setVisibility(View.VISIBLE);
				showNullValueHint(true);
				adapter.setData(null);
			} else {
				showShortToast(strErr);
			}
			break;
			
		// Posted when the species map is still missing after the retry, or when any step of the
		// load throws; no popup opens.
		case -262:
			showShortToast("加载物种数据出错");
			break;
		}
	}
	
	public void click(View v) {
		ViewTool.closeSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.iv_close_question_search:
			// setText("") fires the text watcher, which clears the filters before judgeData
			// reloads the unfiltered first page.
			etSearch.setText("");
			judgeData();
			break;
		case R.id.btn_question_search:
			String questionStr = etSearch.getText().toString();
			if (questionStr != null) {
				questionStr = questionStr.replaceAll(" ", "");
				// Every search, blank or not, restarts at page 1.
				pageNo=1;
				maxPageNo = 0;
				isSearch = true;
				showLoadingProgress("加载中...");
				adapter.setData(null);
				bindingData();
			}
			break;
		case R.id.tv_question_plant:
			// 种植物种
			isPlant=true;
			// 并设置弹出框弹出种类
			ppwType = 1;
			// ppwType must be set first: on a cache miss initSpeciesData returns false, and
			// receptionMessage later opens the popup chosen by this ppwType.
			if (initSpeciesData()) {
				showSearchPPW();
			}
			break;
		case R.id.tv_question_creature:
			// 养殖物种
			isPlant=false;
			// 并设置弹出框弹出种类
			ppwType = 2;
			if (initSpeciesData()) {
				showSearchPPW();
			}
			break;
		case R.id.tv_question_type:
			// 问题类型
			// 并设置弹出框弹出类型
			ppwType = 3;
			if (initSpeciesData()) {
				showSearchPPW();
			}
			break;
		case R.id.tv_fg_question:
			//区分跳转
			((MainActivity)getActivity()).showFragment(1);

			// After the fragment switch, logged-in users go to the question form and others get
			// the login dialog.
			if(appContext.getUserPreferencesInstance().getLoginState()){
				// 跳转到提问页面.
				startActivity(PutQuestionOneActivity.class);
			}else{
					((MainActivity)getActivity()).showLoginDialog();
			}
			break;
		}
	}
	
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// List positions run one above the data index here, so position 1 opens adapterData[0].
		bundle.putString("id", ((HotQuestionsListBean) adapterData.get(position - 1)).getQuestionId());
		bundle.putInt("inFlag", 85);
		startActivity(QuestionDiscussActivity.class, bundle);
	}
	
	/** 加载种类数据 */
	private boolean initSpeciesData() {
		// The lists count as loaded only if each holds more than its leading entry; one short list
		// reloads all four, and a kind with no question types stays empty, so every tap reloads.
		if (plantsListData == null || plantsListData.size() <= 1
				|| animalsListData == null || animalsListData.size() <= 1
				|| questionPlantsType == null || questionPlantsType.size() <= 1
				|| questionAnimalsType == null || questionAnimalsType.size() <= 1) {
			showLoadingProgress("读取数据中...", 1);
			NetAccessThread.getInstance().startThread(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					try {
						HashMap<String, ArrayList<SpeciesVO>> dataSpecies =
								((GrowApplication) appContext)
								.getUserPreferencesInstance().loadSpecies();
						
						// If the species map is not ready, wait one second and try exactly once
						// more.
						if (dataSpecies == null) {
							Thread.sleep(1000);
							dataSpecies = ((GrowApplication) appContext)
									.getUserPreferencesInstance().loadSpecies();
						}
						
						if (dataSpecies != null && dataSpecies.size() >= 0) {
							// 取种植的种类
							ArrayList<SpeciesVO> plants = null;
							if (dataSpecies.containsKey("SPECIES_PLANTS")) {
								plants = dataSpecies
										.get("SPECIES_PLANTS");
							}
							
							// 取养殖的种类
							ArrayList<SpeciesVO> animals = null;
							if (dataSpecies.containsKey("SPECIES_ANIMALS")) {
								animals = dataSpecies
										.get("SPECIES_ANIMALS");
							}
							
							// The lists are rebuilt from empty on each load, so repeat loads do
							// not stack entries.
							plantsListData.clear();
							animalsListData.clear();
							questionPlantsType.clear();
							questionAnimalsType.clear();
							ArrayList<SpeciesVO> temp = new ArrayList<SpeciesVO>();
							SpeciesVO ss = new SpeciesVO();
							ss.setName("全部分类");
							temp.add(ss);
							// The same '推荐' entry heads both species lists; picking its '全部分类'
							// child clears the species filter in onItemSelected.
							SpeciesVO s = new SpeciesVO();
							s.setName("推荐");
							s.setSubList(temp);
							plantsListData.add(s);
							if (plants != null) {
								plantsListData.addAll(plants);
							}
							
							animalsListData.add(s);
							if (animals != null) {
								animalsListData.addAll(animals);
							}
							
							// 种植问题类型
							ArrayList<QuestionTypeVO> plantsQ = ((GrowApplication) appContext)
									.getUserPreferencesInstance().loadQuestionType(
											"种植");
							// 养殖类型
							ArrayList<QuestionTypeVO> animalsQ = ((GrowApplication) appContext)
									.getUserPreferencesInstance().loadQuestionType(
											"养殖");
							
							// '选择全部' heads each non-empty type list; a null type list throws, and
							// the catch posts -262.
							QuestionTypeVO qT = new QuestionTypeVO();
							qT.setName("选择全部");
							if (plantsQ.size()>0) {
								questionPlantsType.add(qT);
								questionPlantsType.addAll(plantsQ);
							}
							
							if (animalsQ.size()>0) {
								questionAnimalsType.add(qT);
								questionAnimalsType.addAll(animalsQ);
							}
							
							msg.what = INIT_SPECIES_DATA_WIN;
						} else {
							msg.what = -262;
						}
					} catch (Exception e) {
						msg.what = -262;
						ERR.printStackTrace(e);
					}
					if (uIHandler != null) {
						uIHandler.sendMessage(msg);
					}
				}
			});
			return false;
		}
		return true;
	}
	
	/** 显示筛选 */
	private void showSearchPPW() {
		ViewTool.closeSoftInput(getActivity());
		PubUtil.hideMZSystemBack(getActivity());
		// 1 is planting, 2 breeding, 3 question type; opening a species popup shows the first
		// title's sublist with no selection.
		switch (ppwType) {
		case 1:
			// 种植种类
			initSearchSpeciesPPW();
			// 并设置弹出框弹出种类
			speciesTitleAdapter.setData(plantsListData);
			speciesTitleAdapter.clearSelectedItem();
			speciesAdapter.setData(plantsListData.get(0).getSubList());
			speciesAdapter.clearSelectedItem();
			ppwSpecies.showAsDropDown(lytSearch, 0, 0);
			setTvArrows(true, "plant");
			break;
		case 2:
			// 养殖种类
			initSearchSpeciesPPW();
			// 并设置弹出框弹出种类
			speciesTitleAdapter.setData(animalsListData);
			speciesTitleAdapter.clearSelectedItem();
			speciesAdapter.setData(animalsListData.get(0).getSubList());
			speciesAdapter.clearSelectedItem();
			ppwSpecies.showAsDropDown(lytSearch, 0, 0);
			setTvArrows(true, "animals");
			break;
		case 3:
			// The type popup stays blocked until a species is named; picking '全部分类' leaves species
			// empty and keeps it blocked.
			if (species==null || "".equals(species)) {
				showToast("请先选择种植或养殖种类");
			} else {
				// 问题类型
				initSearchTypePPW();
				// 并设置弹出框弹出类型
				if (isPlant) {
					typeQuestionAdapter.setData(questionPlantsType);
				} else {
					typeQuestionAdapter.setData(questionAnimalsType);
				}
				ppwSpeciesType.showAsDropDown(lytSearch, 0, 0);
				setTvArrows(true, "question");
			}
			break;
		}
	}
	
	/**
	 * 设置标题数据后的图标样式
	 * @param isUP
	 */
	private void setTvArrows(boolean isUP, String flag) {
		Drawable draw;
		if (isUP) {
			draw = getResources().getDrawable(R.drawable.arrow_down);
		} else {
			draw = getResources().getDrawable(R.drawable.drop_down);
		}
		// setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
		// size first.
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		if ("plant".equals(flag)) {
			tvPlant.setCompoundDrawables(null, null, draw, null);
			if (isUP) {
				tvPlant.setTextColor(getResources().getColor(R.color.v2_color_01));
			} else {
				tvPlant.setTextColor(getResources().getColor(R.color.v2_color_02));
			}
		} else if ("animals".equals(flag)){
			tvCreature.setCompoundDrawables(null, null, draw, null);
			if (isUP) {
				tvCreature.setTextColor(getResources().getColor(R.color.v2_color_01));
			} else {
				tvCreature.setTextColor(getResources().getColor(R.color.v2_color_02));
			}
		} else {
			tvType.setCompoundDrawables(null, null, draw, null);
			if (isUP) {
				tvType.setTextColor(getResources().getColor(R.color.v2_color_01));
			} else {
				tvType.setTextColor(getResources().getColor(R.color.v2_color_02));
			}
		}
	}
	
	/**
	 * 初始化筛选种类弹出框
	 */
	private void initSearchSpeciesPPW() {
		// Built once; the listeners read isPlant at tap time to pick the planting or breeding
		// list.
		if (ppwSpecies == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.include_species, null);
			
			final ListView lv = (ListView)view.findViewById(R.id.lv_put_question_type);
			final GridView gv = (GridView)view.findViewById(R.id.gv_put_question_type);
			
			speciesTitleAdapter = new PutQuestionTypeTitleAdapter(getActivity());
			lv.setAdapter(speciesTitleAdapter);
			speciesAdapter = new PutQuestionTypeAdapter(getActivity(), gv);
			gv.setAdapter(speciesAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Tapping the selected title does nothing; another title swaps the grid to its
					// sublist and clears the grid selection.
					if (position != speciesTitleAdapter.getSelectedItem()) {
						speciesTitleAdapter.selectedItem(position,view, lv);
						if (isPlant) {
							speciesAdapter.setData(plantsListData.get(position).getSubList());
						} else {
							speciesAdapter.setData(animalsListData.get(position).getSubList());
						}
						speciesAdapter.clearSelectedItem();
					}
				}
			});
			
			speciesAdapter.setOnItemSelectedListener(new PutQuestionTypeAdapter.OnItemSelectedListener(){
				@Override
				public void onItemSelected(String name, int mode) {
					// A species pick clears the question type and the other kind's label, so only
					// one species filter is active before judgeData reloads.
					species = name;
					speciesType = "";
					if ("全部分类".equals(species)) {
						species = "";
					}
					tvType.setText(TYPE_STR);
					if (isPlant) {
						rootSpecie = "0";
						// 取消另一个筛选
						tvCreature.setText(CREATURE_STR);
						if ("".equals(species)) {
							tvPlant.setText(PLANT_STR);
						} else {
							tvPlant.setText(species);
						}
					} else {
						rootSpecie = "";
						// 取消另一个筛选
						tvPlant.setText(PLANT_STR);
						if ("".equals(species)) {
							tvCreature.setText(CREATURE_STR);
						} else {
							tvCreature.setText(species);
						}
					}
					ppwSpecies.dismiss();
					judgeData();
				}
			});
			
			ppwSpecies = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ppwSpecies.setFocusable(true);
			ppwSpecies.setBackgroundDrawable(new BitmapDrawable(null, ""));
			ppwSpecies.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Both species labels are reset because this one popup serves both kinds.
					PubUtil.showMZSystemBack(getActivity());
					setTvArrows(false, "plant");
					setTvArrows(false, "animals");
				}
			});
		}
	}
	
	/**
	 * 初始化筛选问题类型
	 */
	private void initSearchTypePPW() {
		if (ppwSpeciesType == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_list_questiontype, null);
			
			final ListView lv = (ListView)view.findViewById(R.id.pop_listques_lv);
			
			typeQuestionAdapter = new QuestionTypeAdapter(getActivity());
			lv.setAdapter(typeQuestionAdapter);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// '选择全部' becomes an empty speciesType, which removes the type filter and
					// restores the label.
					speciesType = typeQuestionAdapter.getSelectedItemName(position);
					
					if ("选择全部".equals(speciesType)) {
						speciesType = "";
					}
					if ("".equals(speciesType)) {
						tvType.setText(TYPE_STR);
					} else {
						tvType.setText(speciesType);
					}
					
					ppwSpeciesType.dismiss();
					
					judgeData();
				}
			});
			
			ppwSpeciesType = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ppwSpeciesType.setFocusable(true);
			ppwSpeciesType.setBackgroundDrawable(new BitmapDrawable(null, ""));
			ppwSpeciesType.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					PubUtil.showMZSystemBack(getActivity());
					setTvArrows(false, "question");
				}
			});
		}
	}
	
/**
 * True shows the invite-to-ask text with its link; false shows the offline text and hides the
 * link.
 */
private void showNullValueHint(boolean isNetAvailable) {
		rl_empty.setVisibility(View.VISIBLE);
		if(isNetAvailable){
			txt_content.setText("欢迎您成为开荒第一人");
			txt_question.setText("去提问");
			txt_question.setVisibility(View.VISIBLE);
		}else{
			txt_content.setText("网络没有连接,请连接后重试");
			txt_question.setVisibility(View.GONE);
		}
	}
	
}
