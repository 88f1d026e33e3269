/*
 * Lists the questions an expert has solved, page by page, for the expert UUID passed as the uuid
 * extra. bindingData fetches the current page inside a Runnable given to startThread. It stores
 * the total page count in pageSize and the rows in expertsQuestionArrayList, then posts a what
 * code. receptionMessage either replaces the shown list, for page 1, or appends to adapterData.
 * Pull-to-refresh resets page to 1, and load-more advances it until pageSize is passed. Tapping a
 * row opens QuestionActivity for that question.
 */
package com.cloud.grow.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.adapter.ListExpertQuestionAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.ExpertsQuestionsListBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * 专家的所有解决（专家问题列表页面）
 */
public class ExpertSolveActivity extends TempHandlerActivity{
	@ViewInject(click="click",id=R.id.ib_expertsolve_topBack)
	private TextView back;
	@ViewInject(id=R.id.listquestion_expertsolve,itemClick="item")
	private ExtendListView listquestion_experts;
	
	/**
	 * Holds only the most recent page, because each fetch replaces it. adapterData is what the
	 * adapter shows: on page 1 it becomes this same list object, and later pages are appended to
	 * it.
	 */
	private ArrayList<Object> expertsQuestionArrayList = new ArrayList<Object>();
	private ArrayList<Object> adapterData = new ArrayList<Object>();
	private ListExpertQuestionAdapter adapter;
	
	/**总页数*/
	private int pageSize = 0 ;
	/**当前页*/
	private int page = 1;

	private String uuid;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_expertsolve;
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.ib_expertsolve_topBack:
			defaultFinish();
			break;
		}
	}

	@Override
	protected void setupViews() {
		showLoadingProgress("加载中...");
		listquestion_experts.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				bindingData();
			}

			@Override
			public void onLoadMore() {
				// page is advanced before the check. So with pageSize 3 and page 3, a load-more
				// sets page to 4 and shows the last-page toast instead of fetching.
				page++;
				if (page>pageSize) {
					showShortToast("已经是最后一页");
					listquestion_experts.hideExtend();
				}else {
					bindingData();
				}
			}
		});
	}

	@Override
	protected void initialized() {
		uuid = getIntent().getStringExtra("uuid");
		//初始化视图
		adapter = new ListExpertQuestionAdapter(this, expertsQuestionArrayList);
		listquestion_experts.setAdapter(adapter);
	}

	@Override
	protected void bindingData() {
		startThread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication)appContext).getServersMsgInstance();
				if (mMesg!=null) {
					try {
						CommonListBean bean = ((ServersMessage)mMesg).sendExpertDetail_Question(uuid,String.valueOf(page));
						pageSize = bean.getTotalPageSize();//总页数
						expertsQuestionArrayList = bean.getArrayList();//数据集合
						if (expertsQuestionArrayList!=null&&expertsQuestionArrayList.size()>0) {
							msg.what = 1;
						}else {
							// Empty results end paging, so load-more only shows the
							// toast until a refresh succeeds.
							pageSize = 0;
							strErr = "暂时没有获取到数据";
							msg.what = 2;
						}
					} catch (NetCodeCloudException e) {
						// On failure the page number is rolled back, so the next load-more asks
						// for the same page again. On page 1, pageSize drops to 0, which stops
						// load-more until a refresh succeeds.
						if (page>1) {
							page--;
						}else {
							page = 1;
							pageSize = 0;
						}
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						if (page>1) {
							page--;
						}else {
							page = 1;
							pageSize = 0;
						}
						strErr = "暂无数据";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				}else {
					if (page>1) {
						page--;
					}else {
						page = 1;
						pageSize = 0;
					}
					msg.what = -2333;
				}
				if (uIHandler!=null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		// Both the loading dialog and the list's refresh and load-more indicator are closed for
		// every outcome.
		listquestion_experts.hideExtend();
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			// A first page replaces the adapter's data and shares the list object with
			// expertsQuestionArrayList. Later pages are added to adapterData and the adapter is
			// notified.
			if (page<=1) {
				adapterData = expertsQuestionArrayList;
				adapter.setData(adapterData);
			}else {
				adapterData.addAll(expertsQuestionArrayList);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (page<=1) {
				// An empty first page clears the list, while an empty later page leaves the shown
				// rows in place.
				adapter.setData(null);
			}
			showShortToast(strErr);
			break;
		case 3:
			showShortToast(strErr);
			break;
		}
	}
	
	/**
	 * item点击事件
	 */
	public void item(AdapterView<?> av, View v, int pos, long lon){
		Bundle b = new Bundle();
		// pos is one ahead of the index in adapterData, hence pos-1. The question UUID goes to
		// QuestionActivity as "id", together with inFlag 86.
		ExpertsQuestionsListBean bean = (ExpertsQuestionsListBean) adapterData.get(pos-1);
		LL.i(bean.getQuestionUUID()+"");
		b.putString("id", bean.getQuestionUUID());
		b.putInt("inFlag", 86);
		startActivity(QuestionActivity.class, b);
		
		
	}
	
	@Override
	public void defaultFinish() {
		super.defaultFinish();
	}
}
