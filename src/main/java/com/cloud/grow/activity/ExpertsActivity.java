/*
 * Shows a paged list of experts for either the plant or the animal domain, chosen by the "specia"
 * intent extra, and lets the user filter it by keyword, by species and by question type, and
 * follow or unfollow an expert. Each server call runs in a runnable handed to startThread. The
 * runnable stores its results in shared fields (pageNo, totalPages, expertArrayList, strErr) and
 * posts a Message to uIHandler, and receptionMessage switches on its what code to update the list.
 * The filters live in type3, type4 and rootSpecie, which every expert query sends with the page
 * number and the search box text. Two popups set those filters: one built from cached species
 * lists and one from cached question types.
 */
package com.cloud.grow.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.vo.QuestionTypeVO;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.adapter.ExpertListAdapter;
import com.cloud.grow.adapter.PlantAnimalAdapter;
import com.cloud.grow.adapter.PutQuestionTypeTitleAdapter;
import com.cloud.grow.adapter.QuestionTypeAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.MyFocusExpertsBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.ListView.ExtendListView.OnRefreshListener;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

public class ExpertsActivity extends TempHandlerActivity {
	@ViewInject(click = "click", id = R.id.ib_experts_topBack)
	private TextView back;
	/**
	 * Message codes for follow and unfollow results; with POPWIN_* and SEARCH_ERR they sit apart
	 * from the literal codes 1 to 7 and -2333 used for list loads.
	 */
	protected static final short CANCLEFOCUSE_ERR = 20;
	protected static final short CANCLEFOCUSE_WIN = 19;
	protected static final short FOCUSE_ERR = 18;
	protected static final short FOCUSE_WIN = 17;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_experts;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_experts_topBack:
			ViewTool.closeSoftInput(this);
			defaultFinish();
			break;
		// Tapping the search box drops every species and question-type filter and resets both
		// labels without reloading, so the next keyword search is sent with empty type3 and type4.
		case R.id.edt_expert_search:
			type2 = "";
			type3 = "";
			type4 = "";
			type3Str = "";
			type4Str = "";
			if ("plant".equals(specieFlag)) {
				btn_plantspecies.setText("种植种类");
			} else {
				btn_plantspecies.setText("养殖种类");
			}
			btn_typeofproblem.setText("问题类型");
			break;
		case R.id.close_expertsearch:
			// Clearing the keyword reloads from page 1 through bindingData, which sends the now
			// empty search text with the current filters.
			pageNo = 1;
			flag = "normal";
			edt_expertSearch.setText(null);
			closeBtn.setVisibility(View.GONE);
			bindingData();
			break;
		case R.id.search_btn_expert:
			ViewTool.closeSoftInput(this);
			pageNo = 1;
			flag = "search";
			// The close icon appears only for a non-empty keyword; an empty one still reaches
			// getSearchData, which answers with code 6.
			if(PubUtil.isNotEmptyString(edt_expertSearch.getText().toString())){
				closeBtn.setVisibility(View.VISIBLE);
			}
			getSearchData();
			break;
		case R.id.plant_species:
			// Both species lists are cleared first because getTypeTitle appends to them rather
			// than replacing them.
			animalsListData.clear();
			plantsListData.clear();
			if (!isfirstPopShow) {
				getTypeTitle();
			} else {
				updateTiteData();
			}
			showPopupWindow(btn_plantspecies);
			break;
		case R.id.questionType:
			showQuestionTypePPW();
			break;
		default:
			break;
		}
	}

	@ViewInject(id = R.id.list_experts)
	private ExtendListView list_experts;
	private ExpertListAdapter adapter;
	/**
	 * Page most recently returned by the server; written by the loader runnables and read by
	 * receptionMessage.
	 */
	private ArrayList<Object> expertArrayList = new ArrayList<Object>();
	@ViewInject(id = R.id.rl_empety)
	private RelativeLayout rl_empty;
	@ViewInject(id = R.id.tv_content)
	private TextView txt_content;
	@ViewInject(id = R.id.tv_fg_question)
	private TextView txt_question;
	/**
	 * List currently shown; load-more appends to it and follow results update its items by
	 * position.
	 */
	private ArrayList<Object> adapterData = new ArrayList<Object>();
	/**
	 * 1-based page of the last request; totalPages is the page count the server last reported, and
	 * onLoadMore stops once pageNo would pass it.
	 */
	private int pageNo = 1;
	private int totalPages = 0;
	@ViewInject(click = "click", id = R.id.edt_expert_search)
	private EditText edt_expertSearch;
	@ViewInject(click = "click", id = R.id.close_expertsearch)
	private ImageView closeBtn;
	@ViewInject(click = "click", id = R.id.search_btn_expert)
	private ImageView searchBtn;
	private String flag = "normal";

	@Override
	protected void setupViews() {
		// rootSpecie is the domain code sent with every expert query: "0" for plant, "1" for
		// animals, and left null for any other or missing extra.
		specieFlag = getIntent().getStringExtra("specia");
		if ("plant".equals(specieFlag)) {
			rootSpecie = "0";
		} else if ("animals".equals(specieFlag)) {
			rootSpecie = "1";
		}
	}

	@Override
	protected void initialized() {
		// Depends on specieFlag from setupViews; isPlant decides which cached species list the
		// species popup shows.
		if ("plant".equals(specieFlag)) {
			btn_plantspecies.setText("种植种类");
			btn_typeofproblem.setText("问题类型");
			isPlant = true;
			type1 = 0;
		} else if ("animals".equals(specieFlag)) {
			btn_plantspecies.setText("养殖种类");
			btn_typeofproblem.setText("问题类型");
			isPlant = false;
			type1 = 1;
		}
	}

	@ViewInject(click = "click", id = R.id.plant_species)
	private TextView btn_plantspecies;
	@ViewInject(click = "click", id = R.id.rl_plant_species)
	private RelativeLayout rl_plantspecies;
	private GridView gv;
	private boolean isPlant;
	@ViewInject(click = "click", id = R.id.questionType)
	private TextView btn_typeofproblem;
	@ViewInject(click = "click", id = R.id.rl_questionType)
	private RelativeLayout rl_typeofproblem;

	/**
	 * Builds the popup on first use and restores the previous row highlight only when the
	 * remembered question type and species strings are equal. It then fills the list, shows the
	 * popup and turns the label arrow up; the dismiss listener turns it back.
	 */
	private void showQuestionTypePPW() {
		initQuestionTypePpw();
		if(type4Str.equals(type3Str)){
			typeQuestionAdapter.setSelected(selectedId);
		}else{
			typeQuestionAdapter.setSelected(-1);
		}
		setpopdata();
		pp.showAsDropDown(btn_typeofproblem, -2, 3);
		setTvTypeArrows(true, false);
	}

	/**
	 * Reloads question types from preferences for the current domain and puts an "all question
	 * types" row with empty id at index 0, so row 0 means no question filter.
	 */
	private void setpopdata() {
		typeQuestionAdapter.clearSelectedItem();
		QuestionTypeVO vo = new QuestionTypeVO();
		vo.setName("全部问题类型");
		vo.setId("");
		// When the recommendation title is current, type2 is replaced by the real title whose
		// sub-list contains the chosen species, as found by getReal.
		if (("推荐").equals(type2)) {
			type2 = getReal(type3);
		}
		if ("plant".equals(specieFlag)) {
			questionType = ((GrowApplication) appContext).getUserPreferencesInstance().loadQuestionType("种植");
		} else {
			questionType = ((GrowApplication) appContext).getUserPreferencesInstance().loadQuestionType("养殖");
		}
		questionType.add(0,vo);
		typeQuestionAdapter.setData(questionType);
	}

	/**
	 * Returns the name of the first title whose sub-list has an entry named type, or an empty
	 * string if none has. Scanning starts at index 1 because getTypeTitle puts the recommendation
	 * title at index 0. Example: titles [rec, A{x,y}, B{z}] and type "z" return "B".
	 */
	private String getReal(String type) {
		String name = "";
		for (int i = 1; i < typeTitleData.size(); i++) {
			SpeciesVO s = typeTitleData.get(i);
			if (s.getSubList() == null) continue;
			for (SpeciesVO ss : s.getSubList()) {
				if (type.equals(ss.getName())) {
					name = s.getName();
					return name;
				}
			}
		}
		return name;
	}

	/**
	 * Creates the question-type popup on the first call only; later calls reuse pp, its adapter
	 * and its listeners.
	 */
	private void initQuestionTypePpw() {
		PubUtil.hideMZSystemBack(this);
		if (pp == null) {
			pp = new PopupWindow(this);
			pp.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			pp.setFocusable(true);
			pp.setOutsideTouchable(true);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_list_questiontype, null);
			ppLv = (ListView) view.findViewById(R.id.pop_listques_lv);
			typeQuestionAdapter = new QuestionTypeAdapter(this);
			ppLv.setAdapter(typeQuestionAdapter);
			pp.setWidth(((GrowApplication) appContext).screenWidth);
			pp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			ppLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					typeQuestionAdapter.selectedItem(arg2, arg1, ppLv);
					selectedId = typeQuestionAdapter.getSelectedItem();
					// A negative selection means no row is selected, so nothing changes and the
					// popup stays open.
					if (selectedId >=0) {
						type4 = questionType.get(selectedId).getName();
						// Choosing the "all" row clears the question filter and selectedId, so the
						// next opening highlights nothing.
						if(("全部问题类型").equals(type4)){
							type4 = "";
							selectedId = -1;
							btn_typeofproblem.setText("问题类型");
						}else{
							type4Str = type4;
							btn_typeofproblem.setText(type4);
						}
						// Reloads page 1 with the new type4 before closing the popup.
						bindingData();
						pp.dismiss();
					}
				}
			});
			pp.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					setTvTypeArrows(false, false);
					PubUtil.showMZSystemBack(ExpertsActivity.this);
				}
			});
			pp.setAnimationStyle(R.style.ppw_stretch);
			pp.setContentView(view);
		}

	}

	private PopupWindow popupWindow;
	private PlantAnimalAdapter typeAdapter;
	private PutQuestionTypeTitleAdapter adaptertype;
	private Button btn_popsubmit;
	private LinearLayout layout;
	private ListView lv;
	private String specieFlag = "", rootSpecie;
	private ArrayList<SpeciesVO> typeTitleData = null; // 种植种类数据
	private ArrayList<SpeciesVO> typeData = null; // 动植物数据
	private ArrayList<SpeciesVO>  plantsListData = new ArrayList<>();
	private ArrayList<SpeciesVO>  animalsListData = new ArrayList<>();
	private int type1 = 0;
	private String type2 = "", type3 = "", type4 = "";
	private PopupWindow pp;
	private QuestionTypeAdapter typeQuestionAdapter;
	private ArrayList<QuestionTypeVO> questionType = new ArrayList<QuestionTypeVO>();
	private ListView ppLv;
	private int selectedId = -1;
	private boolean isfirstPopShow = false;
	private String type3Str = "",type4Str = "";

	/**
	 * isUP picks the arrow drawable and the v2_color_01 text colour, otherwise the other arrow and
	 * v2_color_02. isSpecie picks the species label, otherwise the question-type label. setBounds
	 * is needed because setCompoundDrawables draws a drawable only within bounds it already has.
	 */
	private void setTvTypeArrows(boolean isUP, boolean isSpecie) {
		Drawable draw = getResources().getDrawable(
				isUP ? R.drawable.arrow_down : R.drawable.drop_down);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		if (isSpecie) {
			btn_plantspecies.setCompoundDrawables(null, null, draw, null);
			if (isUP) {
				btn_plantspecies.setTextColor(getResources().getColor(R.color.v2_color_01));
			} else {
				btn_plantspecies.setTextColor(getResources().getColor(R.color.v2_color_02));
			}
		} else {
			btn_typeofproblem.setCompoundDrawables(null, null, draw, null);
			if (isUP) {
				btn_typeofproblem.setTextColor(getResources().getColor(R.color.v2_color_01));
			} else {
				btn_typeofproblem.setTextColor(getResources().getColor(R.color.v2_color_02));
			}
		}
	}


	/**
	 * Inflates a fresh species popup on every call, binds new adapters to it, shows it under
	 * parent and turns the species arrow up.
	 */
	public void showPopupWindow(View parent) {
			initPopwindows();
			initPopData();
			popupWindow.showAsDropDown(parent, 0, 3);
			setTvTypeArrows(true, true);
	}


	public void initPopwindows() {
		PubUtil.hideMZSystemBack(this);
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popwindows, null);
			layout.findViewById(R.id.ll_popbottom).setVisibility(View.GONE);

		lv = (ListView) layout.findViewById(R.id.lv_put_question_type);
		gv = (GridView) layout.findViewById(R.id.gv_put_question_type);
		btn_popsubmit = (Button) layout.findViewById(R.id.btn_popsubmit);
		Button btn_clear = (Button) layout.findViewById(R.id.btn_clear);
		// The grid is measured with unspecified specs only to log its natural width.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		gv.measure(w, h);
		int width = gv.getMeasuredWidth();
		LL.i("width:" + width);
		gv.setColumnWidth(0);

		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		lv.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Re-tapping the highlighted title does nothing; any other title becomes type2 and
				// its sub-list fills the grid.
				if (position != adaptertype.getSelectedItem()) {
					adaptertype.selectedItem(position, view, lv);
					type2 = typeTitleData.get(position).getName();
					updateData(position);
				}
			}
		});


		btn_popsubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Drops the species and question filters, reloads page 1, resets both labels and closes
		// the popup; type4Str keeps its value.
		btn_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type3 = "";
				type3Str = "";
				type4 = "";
				bindingData();
				btn_plantspecies.setText("plant".equals(specieFlag) ? "种植种类" : "养殖种类");
				btn_typeofproblem.setText("问题类型");
				popupWindow.dismiss();
			}
		});

		// 设置popupwindow的监听事件
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				PubUtil.showMZSystemBack(ExpertsActivity.this);
				setTvTypeArrows(false, true);
			}
		});

	}

	/**
	 * Applies the species chosen in the grid. The "all categories" entry clears type3 and
	 * type3Str, and any other entry sets both to its name. Either way it clears the question
	 * filter and the keyword, then reloads page 1 and closes the popup.
	 */
	public void submitTypeTitle() {
		int selected = typeAdapter.getSelectedItem();
		if (selected < 0) {
			showShortToast("请选择问题详细类型");
		} else {
			type3 = typeData.get(selected).getName();
			if (("全部分类").equals(type3)) {
				type3 = "";
				type3Str = "";
				type4 = "";
				btn_plantspecies.setText("plant".equals(specieFlag) ? "种植种类" : "养殖种类");
				btn_typeofproblem.setText("问题类型");
			} else {
				type3Str = type3;
				type4 = "";
				btn_plantspecies.setText(type3);
				btn_typeofproblem.setText("问题类型");
			}
			edt_expertSearch.setText(null);
			closeBtn.setVisibility(View.GONE);
			bindingData();
			popupWindow.dismiss();
		}
	}

	/**
	 * Binds new title and species adapters to the lv and gv of the popup last built by
	 * initPopwindows, so it must run after that method.
	 */
	public void initPopData() {
		adaptertype = new PutQuestionTypeTitleAdapter(this);
		lv.setAdapter(adaptertype);
		typeAdapter = new PlantAnimalAdapter(this, gv);
		gv.setAdapter(typeAdapter);
	}
	/**
	 * Points typeTitleData at the plant or animal title list, takes its first title as type2 and
	 * shows that title's sub-list; an empty list only shows a toast.
	 */
	private void updateTiteData() {
		if (isPlant) {
			if (plantsListData !=null && plantsListData.size() >0) {
				type2 = plantsListData.get(0).getName();
				typeTitleData = plantsListData;
				updateLvData();
			}else{
				showShortToast("没有植物条目数据");
			}
		}else{
			if (animalsListData !=null && animalsListData.size() >0) {
				type2 = animalsListData.get(0).getName();
				typeTitleData = animalsListData;
				updateLvData();
			}else{
				showShortToast("没有动物条目数据");
			}
		}
	}
	/**
	 * Clears the highlight and scrolls to the top before showing the sub-list of title 0, the
	 * recommendation title built by getTypeTitle.
	 */
	private void updateLvData() {
		adaptertype.setData(typeTitleData);
		adaptertype.clearSelectedItem();
		lv.setSelection(0);
		updateData(0);
	}

	/**
	 * position indexes the list that typeTitleData refers to. A title with no sub-list only shows
	 * a toast and does not update the grid adapter.
	 */
	private void updateData(int position) {
		if (isPlant) {
			typeData = plantsListData.get(position).getSubList();
			if (typeData != null && typeData.size() > 0) {
				updateLGV();
			}else{
				showShortToast("没有植物数据");
			}
		}else{
			typeData = animalsListData.get(position).getSubList();
			if (typeData != null && typeData.size() > 0) {
				updateLGV();
			}else{
				showShortToast("没有动物数据");
			}
		}
	}

	// 显示所选条目下的分类
	private void updateLGV() {
		// Browsing categories keeps the species last applied as the filter.
		type3 = type3Str;
		typeAdapter.setData(typeData);
	}

	/**
	 * Requests pageNo for the search text. Success posts 7, an empty keyword posts 6, a missing
	 * server instance posts -2333 and any failure posts SEARCH_ERR; every case but success resets
	 * paging to page 1 of 0.
	 */
	private void getSearchData() {
		showLoadingProgress("加载中...");
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					// The text is read inside the runnable, so the request uses whatever the box
					// holds when it runs.
					if(!"".equals(edt_expertSearch.getText().toString())){
						try {
							CommonListBean commonListBean = ((ServersMessage) mMesg).sendSearchExperts(String.valueOf(pageNo),edt_expertSearch.getText().toString(),type3,type4,rootSpecie);
							totalPages = commonListBean.getTotalPageSize();
							expertArrayList = commonListBean.getArrayList();
							if (null != expertArrayList
									&& expertArrayList.size() >= 0) {
								msg.what = 7;
							} else {
								pageNo = 1;
								totalPages = 0;
								msg.what = SEARCH_ERR;
							}
						} catch (NetCodeCloudException e) {
							pageNo = 1;
							totalPages = 0;
							strErr = e.strErr;
							msg.what = SEARCH_ERR;
							ERR.printStackTrace(e);
						} catch (Exception e) {
							pageNo = 1;
							totalPages = 0;
							msg.what = SEARCH_ERR;
							ERR.printStackTrace(e);
						}
					}else{
						pageNo = 1;
						totalPages = 0;
						msg.what = 6;
					}
				} else {
					pageNo = 1;
					totalPages = 0;
					msg.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	protected void bindingData() {
		pageNo = 1;
		showLoadingProgress("加载中...");
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					try {
						CommonListBean commonListBean = ((ServersMessage) mMesg).sendSearchExperts(String.valueOf(pageNo),edt_expertSearch.getText().toString(),type3,type4,rootSpecie);
						totalPages = commonListBean.getTotalPageSize();
						expertArrayList = commonListBean.getArrayList();
						if (null != expertArrayList
								&& expertArrayList.size() >= 0) {
							msg.what = 1;
						} else {
							pageNo = 1;
							totalPages = 0;
							msg.what = 3;
						}
					} catch (NetCodeCloudException e) {
						pageNo = 1;
						totalPages = 0;
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						pageNo = 1;
						totalPages = 0;
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					pageNo = 1;
					totalPages = 0;
					msg.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Loads pageNo for pull-to-refresh or load-more. arg1 keeps the requested page so that code 3
	 * can tell a failed later page from a failed first page. Success posts 4 for page 1, which
	 * replaces the list, and 5 for later pages, which append.
	 */
	private void updateDataList() {

		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = pageNo;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					try {
						CommonListBean commonListBean = ((ServersMessage) mMesg).sendSearchExperts(String.valueOf(pageNo),edt_expertSearch.getText().toString(),type3,type4,rootSpecie);
						totalPages = commonListBean.getTotalPageSize();
						expertArrayList = commonListBean.getArrayList();
						if (null != expertArrayList
								&& expertArrayList.size() >= 0) {
							if (pageNo == 1) {
								msg.what = 4;
							}else{
								msg.what = 5;
							}
						} else {
							// A failed later page steps pageNo back so the next load-more asks for
							// it again: a failure on page 3 leaves pageNo at 2, and the next
							// onLoadMore requests 3. A failed first page zeroes totalPages
							// instead.
							if (pageNo > 1) {
								pageNo--;
							} else {
								totalPages = 0;
							}
							msg.what = 3;
						}
					} catch (NetCodeCloudException e) {
						if (pageNo > 1) {
							pageNo--;
						} else {
							totalPages = 0;
						}
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						if (pageNo > 1) {
							pageNo--;
						} else {
							totalPages = 0;
						}
						strErr = "暂无数据";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					if (pageNo > 1) {
						pageNo--;
					} else {
						totalPages = 0;
					}
					msg.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Dismisses the loading indicator before acting on any code.
		dismissLoadingProgress();
		switch (msg.what) {
		// First load: the returned list becomes both adapterData and the new adapter's data, and
		// the refresh listener is set again.
		case 1:
			rl_empty.setVisibility(View.GONE);
			adapterData = expertArrayList;
			adapter = new ExpertListAdapter(this, expertArrayList);
			list_experts.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					pageNo = 1;
					updateDataList();
				}

				@Override
				public void onLoadMore() {
					// Increment first, then compare. With totalPages 2 and pageNo 2, pageNo
					// becomes 3, which is greater than 2, so only the last-page toast shows.
					pageNo++;
					if (pageNo > totalPages) {
						showShortToast("已经是最后一页");
						list_experts.hideExtend();
					} else {
						updateDataList();
					}
				}
			});
			list_experts.setAdapter(adapter);
			break;
		case 2:
			if (pageNo == 1) {
				showNullValueHint(true);
			}
			list_experts.hideExtend();
			break;
		case 3:
			// A failed later page (arg1 above 1) keeps the shown experts.
			list_experts.hideExtend();
			if (msg.arg1 > 1) {
				showShortToast(strErr);
				break;
			}
			// Messages from bindingData carry arg1 0, so a failed first load ends here: the empty
			// hint shows and the list is rebound with no data.
			if (pageNo == 1) {
				showNullValueHint(true);
			}
			expertArrayList = null;
			adapter = new ExpertListAdapter(this, expertArrayList);
			list_experts.setAdapter(adapter);
			break;
		case 4:
			rl_empty.setVisibility(View.GONE);
			adapterData = expertArrayList;
			adapter.setData(adapterData);
			list_experts.hideExtend();
			break;
		case 5:
			// Appends the new page to adapterData, the list last handed to the adapter in case 1,
			// 4 or 7, then redraws.
			adapterData.addAll(expertArrayList);
			adapter.notifyDataSetChanged();
			list_experts.hideExtend();
			break;
		case 7:
			rl_empty.setVisibility(View.GONE);
			adapterData = expertArrayList;
			adapter = new ExpertListAdapter(this, expertArrayList);
			list_experts.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					pageNo = 1;
					updateDataList();
				}

				@Override
				public void onLoadMore() {
					pageNo++;
					if (pageNo > totalPages) {
						showShortToast("已经是最后一页");
						list_experts.hideExtend();
					} else {
						updateDataList();
					}
				}
			});
			list_experts.setAdapter(adapter);
			break;
		case SEARCH_ERR:
			showShortToast("暂未搜索到输入信息");
			if (pageNo == 1) {
				showNullValueHint(true);
			}
			expertArrayList = null;
			adapterData = expertArrayList;
			if (adapter != null) {
				adapter.setData(adapterData);
			}
			break;
		case -2333:
			// An empty ArrayList prints as "[]". A null or empty list therefore gets the
			// full-screen no-network panel, while experts already shown stay and only a toast
			// appears.
			if(adapterData == null || "[]".equals(adapterData.toString())){
				showNullValueHint(false);
			}else{
				showShortToast("网络没有连接,请连接后重试");
			}
			list_experts.hideExtend();
			break;
		case 6:
			showShortToast("请输入搜索关键字");
			break;
		// Marks the expert at focusedPosition as followed and rebinds the list so its row redraws;
		// that item must be a MyFocusExpertsBean.
		case FOCUSE_WIN:
			showShortToast("关注成功");
			((MyFocusExpertsBean)adapterData.get(focusedPosition)).setAttention("true");
			adapter = new ExpertListAdapter(this, adapterData);
			list_experts.setAdapter(adapter);
			break;
		case FOCUSE_ERR:
			showShortToast("关注失败");
			break;
		case CANCLEFOCUSE_WIN:
			showShortToast("取消关注成功");
			((MyFocusExpertsBean)adapterData.get(focusedPosition)).setAttention("false");
			adapter = new ExpertListAdapter(this, adapterData);
			list_experts.setAdapter(adapter);
			break;
		case CANCLEFOCUSE_ERR:
			showShortToast("取消失败");
			break;
		// The species lists are ready, so fresh adapters are bound to the open popup and the first
		// title's species are shown.
		case POPWIN_WIN:
			dismissLoadingProgress();
			initPopData();
			updateTiteData();
			break;
		case POPWIN_ERR:
			dismissLoadingProgress();
			break;
		case POPWIN_NULL:
			dismissLoadingProgress();
			break;
		default:
			break;
		}
	}

	/**
	 * Row index of the latest follow or unfollow request. It is set before the request starts and
	 * read when the result arrives.
	 */
	private int focusedPosition = 0;

	/**
	 * Sends a follow request for the expert id. It posts FOCUSE_WIN, or FOCUSE_ERR on any failure
	 * or when there is no server instance.
	 */
	public void focusExpert(final String expertUUId,int position) {
		focusedPosition = position;
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					try {
						((ServersMessage) mMesg).sendFocusedExpert(expertUUId);
						msg.what = FOCUSE_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "关注失败";
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e);
					}
				}else{
					msg.what = FOCUSE_ERR;
				}

				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Mirrors focusExpert for unfollowing, posting CANCLEFOCUSE_WIN or CANCLEFOCUSE_ERR.
	 */
	public void canclefocusExpert(final String expertUUId,int position) {
		focusedPosition = position;
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (null != mMesg) {
					try {
						((ServersMessage) mMesg).sendCancleFocusedExpert(expertUUId);
						msg.what = CANCLEFOCUSE_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e);
					}
				}else{
					msg.what = CANCLEFOCUSE_ERR;
				}

				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Codes for species loading and for failed keyword searches.
	 */
	protected static final short POPWIN_WIN = 21;
	protected static final short POPWIN_ERR = 22;
	protected static final short POPWIN_NULL = 23;
	protected static final short SEARCH_ERR = 24;
	/**
	 * Reads cached species from preferences, retrying once after one second if none are stored
	 * yet, and fills plantsListData and animalsListData. Each list starts with a recommendation
	 * title. Its sub-list is the user's own species for that domain followed by an "all
	 * categories" entry with empty id, and every species title of the domain comes after it. A
	 * missing key leaves just the recommendation title, or just the "all categories" entry in its
	 * sub-list.
	 */
	protected void getTypeTitle() {
		showLoadingProgress("读取数据中...", 1);
		NetAccessThread.getInstance().startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					HashMap<String, ArrayList<SpeciesVO>> loadSpecies = ((GrowApplication) appContext)
							.getUserPreferencesInstance().loadSpecies();
					if(loadSpecies == null){
						Thread.sleep(1000);
						loadSpecies = ((GrowApplication) appContext)
								.getUserPreferencesInstance().loadSpecies();
					}
					if (loadSpecies != null && loadSpecies.size() >= 0) {
						ArrayList<SpeciesVO> plantsList = null, animalsList = null, mPlantsList=null,mAnimalsList=null;
						if (loadSpecies.containsKey("SPECIES_PLANTS")) {
							plantsList = loadSpecies.get("SPECIES_PLANTS");
						}
						if (loadSpecies.containsKey("SPECIES_ANIMALS")) {
							animalsList = loadSpecies.get("SPECIES_ANIMALS");
						}
						if (loadSpecies.containsKey("MY_SPECIES_PLANTS")) {
							mPlantsList = loadSpecies.get("MY_SPECIES_PLANTS");
						}
						if (loadSpecies.containsKey("MY_SPECIES_ANIMALS")) {
							mAnimalsList = loadSpecies.get("MY_SPECIES_ANIMALS");
						}
						SpeciesVO so = new SpeciesVO();
						so.setName("推荐");
						if(mPlantsList == null || mPlantsList.size() < 1){
							 mPlantsList =  new ArrayList<SpeciesVO>();
						}
						SpeciesVO s1 = new SpeciesVO();
						s1.setName("全部分类");
						s1.setId("");
						mPlantsList.add(s1);
						so.setSubList(mPlantsList);
						plantsListData.add(so);
							if (plantsList !=null) {
								plantsListData.addAll(plantsList);
							}
						LL.i("111---"+plantsListData.toString());

						SpeciesVO so1 = new SpeciesVO();
						so1.setName("推荐");
						if(mAnimalsList == null || mAnimalsList.size() < 1){
							mAnimalsList = new ArrayList<SpeciesVO>();
						}
						SpeciesVO s2 = new SpeciesVO();
						s2.setName("全部分类");
						s2.setId("");
						LL.i(""+s2.toString());
						mAnimalsList.add(s2);
						so1.setSubList(mAnimalsList);
						animalsListData.add(so1);
							if (animalsList !=null) {
								animalsListData.addAll(animalsList);
							}
						msg.what = POPWIN_WIN;
					} else {
						msg.what = POPWIN_NULL;
					}
				} catch (Exception e) {
					msg.what = POPWIN_ERR;
					ERR.printStackTrace(e);
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Shows the empty-state panel: true gives the no-experts-yet text and false the no-network
	 * text; the question text is hidden either way.
	 */
	private void showNullValueHint(boolean netWork) {
		rl_empty.setVisibility(View.VISIBLE);
		if(netWork){
			txt_content.setText("该领域专家还没加入，过段时间再来试试吧");
		}else{
			txt_content.setText("网络没有连接,请连接后重试");
		}
		txt_question.setVisibility(View.GONE);
	}

}
