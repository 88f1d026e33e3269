/*
 * Shows a paged list that switches between the user's own questions and the questions they have
 * collected, one radio button per tab. judgeData resets paging and clears both adapters, then
 * bindingData fetches one page on a worker thread and posts a coded Message that receptionMessage
 * applies on the UI thread. The isMe flag picks the tab, and pageNo with maxPageNo drive
 * pull-to-refresh and load-more. A collected entry can be removed through a confirm dialog that
 * calls the server and then drops the entry from the list.
 */
package com.cloud.grow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.adapter.CollectionQuestionAdapter;
import com.cloud.grow.adapter.MyQuestionListAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.base.activity.TempHandlerActivity;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.MyQuestionOrAnswerBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 我的问题
 */
public class MyQuestionActivity extends TempHandlerActivity {

	@ViewInject(id = R.id.lv_question_list, itemClick = "itemClick")
	private ExtendListView lvList;
	@ViewInject(id = R.id.rl_empety)
	private RelativeLayout rl_empty;
	@ViewInject(click = "click", id = R.id.ib_myquestion_topBack)
	private TextView tvBack;
	@ViewInject(id = R.id.tv_content)
	private TextView txt_content;
	@ViewInject(click = "click", id = R.id.tv_fg_question)
	private TextView txt_question;
	@ViewInject(click = "click", id = R.id.rb_question_type_myquestion)
	private RadioButton myQuestionBtn;
	@ViewInject(click = "click", id = R.id.rb_question_type_collectionquestion)
	private RadioButton myCollectionBtn;
	@ViewInject(id = R.id.v_question_type_collection)
	private View vlinemyCollection;
	@ViewInject(id = R.id.v_question_type_myquestion)
	private View vlineMyQuestion;

	/**
	 * True shows my questions and false shows collected ones. It picks the request in bindingData,
	 * the adapter in receptionMessage and the texts of the empty panel.
	 */
	private boolean isMe = true;
	private MyQuestionListAdapter adapterMyQuestion;
	private CollectionQuestionAdapter adapterCollection;
	/**
	 * The list the current adapter shows. It is null until a first page arrives after judgeData,
	 * and the no-network branch uses that to choose between the empty panel and a toast.
	 */
	private ArrayList<Object> adapterData = null;
	private int pageNo = 1;
	/**
	 * Page count from the last result; 0 means none is known yet, so load-more is refused until a
	 * page with rows sets it.
	 */
	private int maxPageNo = 0;
	/** Raised by judgeData, so that a list result for an earlier tab or reload can be told apart. */
	private int listRequestId = 0;
	private ArrayList<Object> resultListData;
	/**
	 * Reply code for a successful cancel; -23 is its failure code.
	 */
	protected static final short CANCELED_COLLECTION_WIN = 23;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main_fragment_mquestion;
	}

	@Override
	protected void setupViews() {
		this.lvList.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads page 1 of the same tab without raising listRequestId, so its
				// result is still accepted.
				pageNo = 1;
				bindingData();
			}

			@Override
			public void onLoadMore() {
				// Advances first and tests after: with maxPageNo 3 and pageNo 3, the next
				// load-more makes pageNo 4, which exceeds 3, so only a toast shows and no request
				// is sent.
				pageNo++;

				if (pageNo > maxPageNo) {
					showShortToast("已经是最后一页");
					lvList.hideExtend();
				} else {
					bindingData();
				}
			}
		});

		updateRBTN();
	}

	/**
	 * Keeps both radio buttons and their underline views in line with isMe; only the selected
	 * tab's line is visible.
	 */
	private void updateRBTN() {
		if (isMe) {
			myQuestionBtn.setChecked(true);
			myCollectionBtn.setChecked(false);
			vlineMyQuestion.setVisibility(View.VISIBLE);
			vlinemyCollection.setVisibility(View.INVISIBLE);
		} else {
			myQuestionBtn.setChecked(false);
			myCollectionBtn.setChecked(true);
			vlineMyQuestion.setVisibility(View.INVISIBLE);
			vlinemyCollection.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initialized() {
		adapterMyQuestion = new MyQuestionListAdapter(this);
		adapterCollection = new CollectionQuestionAdapter(this, this);
		judgeData();

	}

	/**
	 * Starts the current tab from page 1: hides the empty panel, forgets the loaded list and page
	 * count and clears both adapters before fetching, under a loading dialog that receptionMessage
	 * dismisses.
	 */
	public void judgeData() {
		rl_empty.setVisibility(View.GONE);
		adapterData = null;
		pageNo = 1;
		maxPageNo = 0;
		listRequestId++;
		this.showLoadingProgress("加载中...");
		adapterMyQuestion.setData(null);
		adapterCollection.setData(null);
		bindingData();
		updateRBTN();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_myquestion_topBack:
			defaultFinish();
			break;
		case R.id.rb_question_type_myquestion:
			rl_empty.setVisibility(View.GONE);
			adapterData = null;
			// isMe is set before judgeData because bindingData reads it when the request is built.
			isMe = true;
			judgeData();
			break;
		case R.id.rb_question_type_collectionquestion:
			rl_empty.setVisibility(View.GONE);
			adapterData = null;
			isMe = false;
			judgeData();
			break;
		case R.id.tv_fg_question:
			if (isMe) {
				startActivity(PutQuestionOneActivity.class);
			} else {
				((MainActivity) getApplicationContext()).showFragment(2);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void bindingData() {

		// Runs off the UI thread for the tab and page current at the call. The page travels in arg1
		// and the list's request id in arg2. Results reach receptionMessage as codes: 1
		// has rows, 2 is empty, 3 is an error, and -2333 means no server messenger instance.
		final boolean me = isMe;
		// Copies are taken here so a tab switch or page change during the request cannot alter
		// which list is fetched or how the reply is labelled.
		final int page = pageNo;
		final int requestId = listRequestId;
		startThread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				msg.arg1 = page;
				msg.arg2 = requestId;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						CommonListBean commonListBean = null;

						if (me) {

							commonListBean = ((ServersMessage) mMesg)
									.sendMyQuestionList(String.valueOf(page));

						} else {
							commonListBean = ((ServersMessage) mMesg)
									.sendCollectionQuestion(String
											.valueOf(page));
						}

						msg.obj = commonListBean;

						// A null bean throws here and ends in the generic catch as code 3.
						if (commonListBean.getArrayList() != null
								&& commonListBean.getArrayList().size() > 0) {
							msg.what = 1;

						} else {
							// strErr is a field read later by the handler; for code 2 it is shown
							// only when a later page comes back empty.
							if (me) {

								strErr = "暂时没有我的问题数据";
							} else {
								strErr = "暂时没有我的收藏数据";
							}
							msg.what = 2;
						}

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "暂无数据";
						msg.what = 3;
						ERR.printStackTrace(e);
					}

				} else {
					// Paging is reset here on the worker thread; the reply still carries page and
					// request id, so the stale check applies to it.
					pageNo = 1;
					maxPageNo = 0;
					msg.what = -2333;
				}

				// With no handler nothing is posted and receptionMessage never runs for this
				// request.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		// A list result asked for before the last tab switch or reload is dropped.
		if (msg.arg1 > 0 && msg.arg2 != listRequestId) {
			return;
		}
		// Every accepted message dismisses the loading dialog and calls hideExtend, whatever its
		// code.
		this.dismissLoadingProgress();
		lvList.hideExtend();
		switch (msg.what) {
		// With nothing loaded yet the empty panel shows the no-network text; with a list on screen
		// it stays and a toast appears instead, on either tab.
		case -2333:// 没有网络
			if (isMe) {
				if (adapterData == null) {
					showNullValueHint(false);
				} else {
					showShortToast("网络没有连接,请连接后重试");
				}
			} else {

				if (adapterData == null) {
					showNullValueHint(false);
				} else {
					showShortToast("网络没有连接,请连接后重试");
				}
			}
			break;
		case 1:
			rl_empty.setVisibility(View.GONE);
			maxPageNo = ((CommonListBean) msg.obj).getTotalPageSize();
			resultListData = ((CommonListBean) msg.obj).getArrayList();
			// Page 1 replaces the list and sets the adapter again; page 3 of a 5-page result is
			// instead appended to adapterData and the adapter is only notified, not given the list
			// again.
			if (msg.arg1 <= 1) {
				adapterData = resultListData;

				if (isMe) {

					adapterMyQuestion.setData(adapterData);
					lvList.setAdapter(adapterMyQuestion);
				} else {

					adapterCollection.setData(adapterData);
					lvList.setAdapter(adapterCollection);
				}
			} else {
				adapterData.addAll(resultListData);
				if (isMe) {
					adapterMyQuestion.notifyDataSetChanged();
				} else {
					adapterCollection.notifyDataSetChanged();
				}
			}
			break;
		case 2:
			// An empty or failed first page resets the paging to the first page with no known
			// page count. A later page steps back and keeps the loaded list.
			if (msg.arg1 <= 1) {
				pageNo = 1;
				maxPageNo = 0;
				showNullValueHint(true); // 显示没有数据位..
				if (isMe) {
					// 暂时没有我的问题数据
					adapterMyQuestion.setData(null);
					lvList.setAdapter(adapterMyQuestion);
				} else {
					// "暂时没有我的收藏数据"
					adapterCollection.setData(null);
					lvList.setAdapter(adapterCollection);
				}
			} else {
				// Steps back to the last page that had rows: an empty page 4 leaves pageNo 3, so
				// the next load-more asks for page 4 again.
				pageNo = msg.arg1 - 1;
				maxPageNo = ((CommonListBean) msg.obj).getTotalPageSize();
				showShortToast(strErr);
			}

			break;
		case 3:
			// Unlike code 2, the adapter keeps its data on page 1 and maxPageNo is left as it was
			// on later pages.
			if (msg.arg1 <= 1) {
				pageNo = 1;
				maxPageNo = 0;
				showNullValueHint(true); // 显示没有数据位..
			} else {
				pageNo = msg.arg1 - 1;
				showShortToast(strErr);
			}
			break;
		// Removes the entry carried by the reply, both from the local collected set and from the
		// list. An empty list then shows the hint.
		case CANCELED_COLLECTION_WIN:

			showShortToast("取消收藏成功");
			((GrowApplication) appContext).getUserPreferencesInstance()
					.removeCollectQuestion(((MyQuestionOrAnswerBean) msg.obj).getQuestionUUID());
			this.adapterData.remove(msg.obj);
			this.adapterCollection.setData(adapterData);
			if (adapterData.size() == 0) {

				this.showNullValueHint(true);
			}
			break;
		case -23:
			// The fixed text is shown; the strErr set by the worker is not used here.
			showShortToast("取消收藏失败");
			break;
		}
	}

	// 确认是否取消收藏
	public void showCanceledCollection(final int postion) {
		// Nothing runs unless the user confirms; with setCancelable(false) the back key does not
		// close the dialog, only its buttons do.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("取消对该问题的收藏?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						submitCanceled(postion);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The position indexes adapterData directly, with no offset. The entry travels in the reply
	 * because the handler reads it after the worker finishes.
	 */
	private void submitCanceled(int position) {

		// The entry is read on the calling thread, before the worker starts.
		final MyQuestionOrAnswerBean temp = (MyQuestionOrAnswerBean) this.adapterData
				.get(position);
		startThread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				msg.obj = temp;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg)
								.sendCancleCollectionQues(temp.getQuestionUUID());

						msg.what = CANCELED_COLLECTION_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -23;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						strErr = "取消收藏失败";
						msg.what = -23;
						ERR.printStackTrace(e);
					}

				} else {
					// The reply reuses the no-network code with arg1 0, so it passes the stale
					// check and shows the hint or a toast.
					msg.what = -2333;
				}

				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * hasNetWork picks between the tab's prompt text and the no-network text; txt_question is
	 * hidden in every branch.
	 */
	private void showNullValueHint(boolean hasNetWork) {
		rl_empty.setVisibility(View.VISIBLE);
		if (hasNetWork) {
			if (isMe) {
				txt_content.setText("马上提问，迈出您增收致富的第一步 ");
				txt_question.setVisibility(View.GONE);
			} else {

				txt_content.setText("好问题快收藏 学以致用才在行");
				txt_question.setVisibility(View.GONE);

			}

		} else {
			txt_content.setText("网络没有连接,请连接后重试");
			txt_question.setVisibility(View.GONE);
		}

	}

	public void itemClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		Bundle bundle = new Bundle();
		if (isMe) {

			// The click position is one more than the index in adapterData: position 1 opens the
			// first entry.
			MyQuestionOrAnswerBean vo = (MyQuestionOrAnswerBean) adapterData
					.get(position - 1);

			bundle.putString("id", vo.getQuestionUUID());
			// Own questions pass flag 82 with state, expert id and creation time; collected ones
			// pass 83 and only the id.
			bundle.putInt("inFlag", 82);
			bundle.putString("state", vo.getQuestionStep());
			bundle.putString("UUID", vo.getExpertUUID());
			// Long.valueOf throws NumberFormatException if the creation time is null or not a
			// decimal number.
			bundle.putLong("longA", Long.valueOf(vo.getQuestionCreateTime()));

		} else {

			bundle.putString("id", ((MyQuestionOrAnswerBean) adapterData
					.get(position - 1)).getQuestionUUID());
			bundle.putInt("inFlag", 83);
		}
		startActivity(QuestionActivity.class,
				bundle);
	}

}
