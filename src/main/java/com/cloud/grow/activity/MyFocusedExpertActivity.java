/*
 * Shows the experts the user follows in a paged list, with keyword search, pull-to-refresh,
 * load-more, and follow or unfollow actions. Each loader (bindingData, getSearchData, updateData,
 * updateSearchData) and each follow call runs its server request on a worker thread. It tags a
 * Message with a result code and posts it to uIHandler, and receptionMessage then changes the
 * views and the adapter data. The fields page, pageSize, focusedPosition and adapterData carry
 * state between these threads and the handler. onResume resets to page 1 and reloads, so the list
 * is rebuilt each time the screen comes back.
 */
package com.cloud.grow.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.adapter.ListFocuseExpertAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.MyFocusExpertsBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

/**
 * 我的专家
 */
public class MyFocusedExpertActivity extends TempHandlerActivity {

	/** 显示listview的内容 */
	@ViewInject(id = R.id.list_myfouseexperts, itemClick = "item")
	private ExtendListView list_myfouseexperts;
	@ViewInject(click = "click", id = R.id.ib_myfouse_topBack)
	private TextView backbtn;
	/**
	 * 1-based page number, sent to the server as a string; every fresh load resets it to 1 and
	 * load-more advances it.
	 */
	private int page = 1;

	@ViewInject(click = "click", id = R.id.search_btn)
	private ImageView btnSearch;

	@ViewInject(id = R.id.edt_myfocuse_search)
	private EditText edtSearchstring;
	@ViewInject(id = R.id.tv_fg_question)
	private TextView txt_question;
	@ViewInject(id = R.id.tv_content)
	private TextView txt_content;
	@ViewInject(id = R.id.rl_empety)
	private RelativeLayout rl_empty;
	@ViewInject(id = R.id.rl_myfocuse_search)
	private RelativeLayout relaout;

	@ViewInject(id = R.id.myfocuse_line1)
	private View line;
	@ViewInject(click = "click", id = R.id.close)
	private ImageView close;
	/** 我关注的专家列表的适配器 */
	private ListFocuseExpertAdapter adapter;
	/**
	 * Last list received in a message; it is replaced only when msg.obj is non-null, so follow and
	 * unfollow results keep it.
	 */
	private ArrayList<Object> myFocusExpertsArrayList = new ArrayList<Object>();

	/**
	 * Rows the adapter shows; a fresh load sets this to the fetched list and load-more extends it
	 * in place.
	 */
	private ArrayList<Object> adapterData = new ArrayList<Object>();

	protected int getLayoutID() {
		return R.layout.activity_myfocuseexperts;
	}

	/** 总页数 */
	private int pageSize = 1;
	// normal 是查询获取关注的专家列表，search 是搜索
	private String flag = "normal";

	/**
	 * Handler codes for follow, unfollow and empty search results; they lie above the literal
	 * codes 1–7 and -2333 the loaders use, so the switch in receptionMessage can tell them apart.
	 */
	protected static final short FOCUSE_WIN = 17;
	protected static final short FOCUSE_ERR = 18;
	protected static final short CANCLEFOCUSE_WIN = 19;
	protected static final short CANCLEFOCUSE_ERR = 20;
	protected static final short SEARCH_ERR = 21;
	/** 记录 关注 和取消关注的 position */
	private int focusedPosition = 0;
	private int canclefocusedPosition = 0;

	public void click(View view) {

		switch (view.getId()) {
		case R.id.ib_myfouse_topBack:
			// 关闭软键盘
			ViewTool.closeSoftInput(this);
			finish();
			break;
		// Clears the search: with empty text, the next bindingData request fetches the full
		// followed list from page 1.
		case R.id.close:
			page = 1;
			flag = "normal";
			edtSearchstring.setText(null);
			close.setVisibility(View.GONE);
			bindingData();
			break;
		case R.id.search_btn:
			ViewTool.closeSoftInput(this);
			page = 1;
			flag = "search";
			// The close icon appears only for a non-empty query; an empty one still reaches
			// getSearchData, which answers with code 6.
			if (PubUtil.isNotEmptyString(edtSearchstring.getText().toString())) {
				close.setVisibility(View.VISIBLE);
			}
			getSearchData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void setupViews() {

		// Built over the empty adapterData so that receptionMessage can call adapter.setData for
		// codes 4 and SEARCH_ERR even before any list was shown.
		adapter = new ListFocuseExpertAdapter(MyFocusedExpertActivity.this,
				adapterData);

	}

	@Override
	protected void initialized() {
		// The progress is dismissed at the start of receptionMessage, which every posted result
		// reaches.
		showLoadingProgress("加载中...");
	}

	@Override
	protected void bindingData() {

		startThread(new Runnable() {

			public void run() {

				// Worker threads only set fields, a code and the loaded list; every view change
				// happens in receptionMessage on the UI thread.
				Message msg = new Message();

				// Result codes: 1 when the page has at least one expert; 3 for an empty page or
				// any thrown error, with strErr keeping the server text for NetCodeCloudException;
				// -2333 when there is no server message instance.
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						CommonListBean myFocusedExpertBean = ((ServersMessage) mMesg)
								.sendMyFocusedExpert(page + "", edtSearchstring
										.getText().toString());
						ArrayList<Object> list = myFocusedExpertBean
								.getArrayList();
						// Total page count from the server; onLoadMore compares page against it.
						pageSize = myFocusedExpertBean.getTotalPageSize();
						msg.obj = list;

						if ((list != null && list
								.size() >= 1)) {
							msg.what = 1;
						} else {
							msg.what = 3;
						}

					} catch (NetCodeCloudException e1) {
						strErr = e1.strErr;
						msg.what = 3;
						ERR.printStackTrace(e1);
					} catch (Exception e1) {
						msg.what = 3;
						ERR.printStackTrace(e1);
					}

				} else {
					msg.what = -2333; // 未与服务器连接
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	private void getSearchData() {
		// 判断有没有输入搜索信息

		showLoadingProgress("加载中...");
		startThread(new Runnable() {

			public void run() {

				Message msg = new Message();

				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {

					// An empty query never reaches the server; code 6 only shows a prompt.
					if (edtSearchstring.getText().toString().equals("")
							|| edtSearchstring.getText().toString() == null) {
						msg.what = 6;
					} else {
						try {
							CommonListBean myFocusedExpertBean = ((ServersMessage) mMesg)
									.sendMyFocusedExpert(page + "",
											edtSearchstring.getText()
													.toString());

							ArrayList<Object> searchList = myFocusedExpertBean
									.getArrayList();
							pageSize = myFocusedExpertBean.getTotalPageSize();
							msg.obj = searchList;
							LL.i(searchList.toString());
							// size() >= 0 always holds, so an empty result is detected by the "[]"
							// string form: a list with items gives 7, otherwise SEARCH_ERR empties
							// the shown list.
							if ((searchList != null
									&& searchList.size() >= 0 && !"[]"
										.equals(searchList
												.toString()))) {
								msg.what = 7;

							} else {
								msg.what = SEARCH_ERR;
							}

						} catch (NetCodeCloudException e1) {
							strErr = e1.strErr;
							msg.what = SEARCH_ERR;
							ERR.printStackTrace(e1);
						} catch (Exception e1) {
							msg.what = SEARCH_ERR;
							ERR.printStackTrace(e1);
						}

					}

				} else {
					msg.what = -2333; // 未与服务器连接
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Refresh and load-more loader for the normal list; because size() >= 0 always holds, any
	 * non-null list, even an empty one, gives 4 on page 1 (replace) or 5 on later pages (append),
	 * while null or errors give 3.
	 */
	private void updateData() {

		startThread(new Runnable() {

			/** 耗时操作 */
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();

				if (mMesg != null) {
					try {
						CommonListBean myFocusedExpertBean = ((ServersMessage) mMesg)
								.sendMyFocusedExpert(page + "", edtSearchstring
										.getText().toString());
						ArrayList<Object> list = myFocusedExpertBean
								.getArrayList();
						pageSize = myFocusedExpertBean.getTotalPageSize();
						msg.obj = list;
						if ((list != null && list
								.size() >= 0)) {
							if (page == 1) {

								msg.what = 4;
							} else {

								msg.what = 5;
							}

						} else {
							msg.what = 3;
						}
					} catch (NetCodeCloudException e1) {
						strErr = e1.strErr;
						msg.what = 3;
						ERR.printStackTrace(e1);
					} catch (Exception e1) {
						msg.what = 3;
						ERR.printStackTrace(e1);
					}

				} else {
					msg.what = -2333; // 未与服务器连接
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * Same request and codes as updateData, used by the refresh listener that is installed after a
	 * successful search, so refreshing keeps the current query.
	 */
	private void updateSearchData() {

		startThread(new Runnable() {

			/** 耗时操作 */
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();

				if (mMesg != null) {
					try {
						CommonListBean myFocusedExpertBean = ((ServersMessage) mMesg)
								.sendMyFocusedExpert(page + "", edtSearchstring
										.getText().toString());
						ArrayList<Object> list = myFocusedExpertBean
								.getArrayList();
						pageSize = myFocusedExpertBean.getTotalPageSize();
						msg.obj = list;
						if ((list != null && list
								.size() >= 0)) {
							if (page == 1) {

								msg.what = 4;
							} else {

								msg.what = 5;
							}

						} else {
							msg.what = 3;
						}
					} catch (NetCodeCloudException e1) {
						strErr = e1.strErr;
						msg.what = 3;
						ERR.printStackTrace(e1);
					} catch (Exception e1) {
						msg.what = 3;
						ERR.printStackTrace(e1);
					}

				} else {
					msg.what = -2333; // 未与服务器连接
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * 接收处理消息
	 * 
	 * @param msg
	 *            收到的消息
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		// Follow, unfollow and error messages carry no obj, so for them the last loaded list is
		// kept.
		if (msg.obj != null) {
			myFocusExpertsArrayList = (ArrayList<Object>) msg.obj;
		}

		switch (msg.what) {
		case -2333:
			// An empty adapterData prints as "[]": with nothing shown, the no-network hint fills
			// the screen; otherwise the rows stay and only a toast appears.
			if ("[]".equals(adapterData.toString())) {
				showNullValueHint(false);

			} else {
				showShortToast("网络没有连接,请连接后重试");

			}
			list_myfouseexperts.hideExtend();

			break;

		case 1: // 显示联网并且有数据的情况
			rl_empty.setVisibility(View.GONE);
			relaout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			// A fresh adapter goes over the new list, along with a refresh listener that reloads
			// through updateData.
			adapterData = myFocusExpertsArrayList;
			adapter = new ListFocuseExpertAdapter(MyFocusedExpertActivity.this,
					myFocusExpertsArrayList);
			list_myfouseexperts
					.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							page = 1;
							updateData();
						}

						@Override
						public void onLoadMore() {
							page += 1;
							LL.i("page--" + page + "----pageSize---" + pageSize);
							// 判断是否最后一页数据
							if (page > pageSize) {

								showShortToast("已经是最后一页");
								page--;
								list_myfouseexperts.hideExtend();
							} else {
								updateData();
							}
						}
					});

			list_myfouseexperts.setAdapter(adapter);
			break;
		case 2:
			if (page == 1) {
				showNullValueHint(true);

			}
			break;
		case 3:// 显示联网失败或者是服务器错误后但，已经加载数据的情况
			list_myfouseexperts.hideExtend();
			// On page 1, an empty or failed load shows the no-followed-experts hint; on later
			// pages the loaded rows stay.
			if (page == 1) {
				showNullValueHint(true);
			}
			break;
		case 4:// 刷新成功
			adapterData = myFocusExpertsArrayList;
			adapter.setData(adapterData);
			list_myfouseexperts.hideExtend();
			break;
		case 5:
			// Load-more result: the next page is appended after the rows already shown.
			adapterData.addAll(myFocusExpertsArrayList);
			adapter.notifyDataSetChanged();
			list_myfouseexperts.hideExtend();
			break;
		case 6:
			showShortToast("请输入搜索关键字");
			break;
		case 7:

			// Search results get their own adapter and a listener that reloads through
			// updateSearchData, so refresh and load-more stay within the query.
			adapterData = myFocusExpertsArrayList;
			adapter = new ListFocuseExpertAdapter(MyFocusedExpertActivity.this,
					myFocusExpertsArrayList);
			list_myfouseexperts
					.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							page = 1;
							updateSearchData();
						}

						@Override
						public void onLoadMore() {
							page += 1;
							LL.i("page--" + page + "----pageSize---" + pageSize);
							// 判断是否最后一页数据
							if (page > pageSize) {
								showShortToast("已经是最后一页");

								list_myfouseexperts.hideExtend();
							} else {
								updateSearchData();
							}
						}
					});

			list_myfouseexperts.setAdapter(adapter);
			break;
		case FOCUSE_WIN:

			showShortToast("关注成功");
			((MyFocusExpertsBean) adapterData.get(focusedPosition))
					.setAttention("true");
			adapter = new ListFocuseExpertAdapter(MyFocusedExpertActivity.this,
					adapterData);
			list_myfouseexperts.setAdapter(adapter);
			break;
		case FOCUSE_ERR:
			showShortToast("关注失败");
			break;
		case CANCLEFOCUSE_WIN:
			showShortToast("取消关注成功");
			// 移除
			adapterData.remove(focusedPosition);
			adapter.notifyDataSetChanged();
			// 更新
			list_myfouseexperts.invalidate();
			break;
		case CANCLEFOCUSE_ERR:
			showShortToast("取消关注失败");
			break;
		case SEARCH_ERR:
			showShortToast("暂未搜索到输入信息");
			// No search match: the list is emptied rather than left showing earlier rows.
			myFocusExpertsArrayList = new ArrayList<Object>();

			adapterData = myFocusExpertsArrayList;
			adapter.setData(adapterData);
		}
	}

	/**
	 * 关注专家
	 */
	public void focusExpert(final String expertUUId, int position) {
		// The position is stored before the thread starts so that the handler knows which row to
		// mark; any failure, including a missing server instance, posts FOCUSE_ERR.
		focusedPosition = position;
		startThread(new Runnable() {

			/** 耗时操作 */
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();

				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).sendFocusedExpert(expertUUId);

						msg.what = FOCUSE_WIN;
					} catch (NetCodeCloudException e1) {
						strErr = e1.strErr;
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e1);
					} catch (Exception e1) {
						strErr = "关注失败";
						msg.what = FOCUSE_ERR;
						ERR.printStackTrace(e1);
					}

				} else {
					msg.what = FOCUSE_ERR;
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * 取消关注
	 */
	public void canclefocusExpert(final String expertUUId, int position) {
		// Shares focusedPosition with focusExpert; CANCLEFOCUSE_WIN removes the row at that
		// position, and every failure posts CANCLEFOCUSE_ERR.
		focusedPosition = position;
		startThread(new Runnable() {

			/** 耗时操作 */
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();

				if (mMesg != null) {
					try {
						((ServersMessage) mMesg)
								.sendCancleFocusedExpert(expertUUId);

						msg.what = CANCLEFOCUSE_WIN;
					} catch (NetCodeCloudException e1) {
						strErr = e1.strErr;
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e1);
					} catch (Exception e1) {
						msg.what = CANCLEFOCUSE_ERR;
						ERR.printStackTrace(e1);
					}

				} else {
					msg.what = CANCLEFOCUSE_ERR;
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * true shows the no-followed-experts text and false the no-network text; the question label is
	 * hidden in both cases.
	 */
	private void showNullValueHint(boolean s) {
		rl_empty.setVisibility(View.VISIBLE);
		if (s) {
			txt_content.setText("还没有关注专家，马上去看看有哪些大咖");
		} else {
			txt_content.setText("网络没有连接,请连接后重试");

		}
		txt_question.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen; the current search box text is still sent, so an
		// earlier query filters this reload.
		page = 1;
		bindingData();
	}

}
