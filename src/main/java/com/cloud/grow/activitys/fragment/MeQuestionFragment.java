/*
 * Shows a paged list of either the user's own questions or their collected questions in one
 * ExtendListView, choosing between two adapters by the isMe flag. Tab clicks go through judgeData,
 * which resets paging, bumps listRequestId and calls bindingData. bindingData fetches one page on
 * a worker thread and posts a Message, with arg1 as the request id and arg2 as the page, that
 * receptionMessage handles on the UI thread. Canceling a collection runs from the collection
 * adapter's showDialog override to a confirm dialog and then submitCanceled, whose reply removes
 * the item from adapterData. pageNo, maxPageNo and strErr are written by worker threads and read
 * on the UI thread.
 */
package com.cloud.grow.activitys.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.adapter.CollectionQuestionAdapter;
import com.cloud.grow.adapter.MyQuestionListAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.CommonListBean;
import com.cloud.grow.bean.MyQuestionOrAnswerBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 首页-问一问 个人中心 已提问 和 已收藏。(该Fragment被废弃)
 */
@Deprecated
public class MeQuestionFragment extends BaseHandlerFragment {

	@ViewInject(click = "click", id = R.id.rb_question_type_myquestion)
	private RadioButton myQuestionBtn;
	@ViewInject(click = "click", id = R.id.rb_question_type_collectionquestion)
	private RadioButton myCollectionBtn;
	@ViewInject(click="click", id = R.id.tv_fg_question)
	private TextView txt_question;
	@ViewInject(id = R.id.rl_empety)
	private RelativeLayout rl_empty;
	@ViewInject(id = R.id.tv_content)
	private TextView txt_content;

	/** true 我的问题,false 表示我的收藏问题 **/
	private boolean isMe = true;

	@ViewInject(id = R.id.v_question_type_myquestion)
	private View vlineMyQuestion;
	@ViewInject(id = R.id.v_question_type_collection)
	private View vlinemyCollection;

	@ViewInject(id = R.id.lv_question_list, itemClick = "itemClick")
	private ExtendListView lvList;// 列表

	private MyQuestionListAdapter adapterMyQuestion;
	private CollectionQuestionAdapter adapterCollection;

	/**
	 * One list is shared by whichever adapter is active; null means no page has been shown since
	 * the last tab switch, which the -2333 case checks.
	 */
	private ArrayList<Object> adapterData = null;
	private ArrayList<Object> resultListData;

	/**
	 * pageNo is the 1-based page to request; maxPageNo holds the total page count from the last
	 * reply and is 0 when unknown, so a load-more at 0 goes to 2 > 0 and only shows the last-page
	 * toast.
	 */
	private int pageNo = 1;
	private int maxPageNo=0;
	/** Changes on every tab switch, so list replies from before the switch can be told apart. */
	private int listRequestId = 0;

	/**
	 * Marks a successful cancel; its negation, -0x17, marks failure, so neither clashes with the
	 * list codes 1 to 3 or with -2333.
	 */
	protected static final short CANCELED_COLLECTION_WIN = 0X17;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main_fragment_mquestion;
	}

	@Override
	protected void setupViews() {

		lvList.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes receptionMessage replace the list rather than append, because arg2
				// <= 1.
				pageNo = 1;
				bindingData();
			}

			@Override
			public void onLoadMore() {
				// With maxPageNo 3 and pageNo 3, this gives 4 > 3, so only the toast shows; pageNo
				// stays past the end until a refresh, a tab switch or an empty reply sets it back
				// to 1.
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
	 * Keeps the two radio buttons and their underline views matched to isMe, with exactly one
	 * underline visible.
	 */
	private void updateRBTN(){
		if(isMe){
			myQuestionBtn.setChecked(true);
			myCollectionBtn.setChecked(false);
			vlineMyQuestion.setVisibility(View.VISIBLE);
			vlinemyCollection.setVisibility(View.INVISIBLE);
		}else{
			myQuestionBtn.setChecked(false);
			myCollectionBtn.setChecked(true);
			vlineMyQuestion.setVisibility(View.INVISIBLE);
			vlinemyCollection.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initialized() {
		adapterMyQuestion = new MyQuestionListAdapter(getActivity());
		// the collection list's cancel button asks this fragment to confirm
		adapterCollection = new CollectionQuestionAdapter(getActivity(), null) {
			@Override
			protected void showDialog(String questionUUID, int position) {
				showCanceledCollection(position);
			}
		};
		isDefaultBindingData = false;
	}

	/**
	 * Incrementing listRequestId before bindingData makes replies still in flight for the previous
	 * tab fail the arg1 check in receptionMessage; both adapters are emptied so neither shows
	 * stale rows.
	 */
	public void judgeData() {
		rl_empty.setVisibility(View.GONE);
		adapterData = null;
		pageNo = 1;
		maxPageNo = 0;
		listRequestId++;
		showLoadingProgress("加载中...");
		adapterMyQuestion.setData(null);
		adapterCollection.setData(null);
		this.bindingData();
		updateRBTN();
	}

	/**
	 * Selecting a tab reloads even when that tab is already active.
	 */
	public void click(View v) {

		switch (v.getId()) {
		case R.id.rb_question_type_myquestion:
			rl_empty.setVisibility(View.GONE);
			adapterData = null;
			isMe = true;
			judgeData();
			break;
		case R.id.rb_question_type_collectionquestion:
			rl_empty.setVisibility(View.GONE);
			adapterData = null;
			isMe = false;
			judgeData();
			break;
		// The empty-hint button either opens question entry or asks MainActivity to show fragment
		// 2.
		case R.id.tv_fg_question:
			if (isMe) {
				startActivity(PutQuestionOneActivity.class);
			} else {
				((MainActivity)getActivity()).showFragment(2);
			}
			break;
		}
	}

	@Override
	protected void bindingData() {

		// Runs off the UI thread. The tab, page and request id are taken here, so a tab switch in
		// between does not change what is requested.
		final boolean requestIsMe = isMe;
		final int requestPage = pageNo;
		final int requestId = listRequestId;
		startThread(new Runnable() {
			@Override
			public void run() {

				// The reply carries its own request id and page, so receptionMessage does not
				// depend on fields that may have changed since the request.
				Message msg = new Message();
				msg.arg1 = requestId;
				msg.arg2 = requestPage;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {

					CommonListBean commonListBean=null;
					try {
						if (requestIsMe) {
							commonListBean = ((ServersMessage) mMesg)
									.sendMyQuestionList(String.valueOf(requestPage));
						} else {
							commonListBean = ((ServersMessage) mMesg)
									.sendCollectionQuestion(String.valueOf(requestPage));
						}

						// A null commonListBean raises NullPointerException here, which the
						// generic catch turns into code 3 with "暂无数据".
						maxPageNo = commonListBean.getTotalPageSize();
						ArrayList<Object> resultList = commonListBean.getArrayList();
						msg.obj = resultList;
						if (resultList != null && resultList.size() > 0) {
							msg.what = 1;

						} else {
							// An empty page resets paging, so the next load-more gives 2 > 0 and
							// shows the last-page toast.
							pageNo = 1;
							maxPageNo = 0;
							if(requestIsMe) {
								strErr = "暂时没有我的问题数据";
							}else{
								strErr = "暂时没有我的收藏数据";
							}
							msg.what = 2;
						}

					} catch (NetCodeCloudException e) {

						pageNo = 1;
						maxPageNo = 0;
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						pageNo = 1;
						maxPageNo = 0;
						strErr = "暂无数据";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {

					pageNo = 1;
					maxPageNo = 0;

					// -2333 means no server message instance was available; no request was made.
					msg.what = -2333;
				}
				// The reply is posted only when the handler exists.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});
	}

	@Override
	protected void receptionMessage(Message msg) {
		// A list reply from before the last tab switch is dropped.
		if (msg.what >= 1 && msg.what <= 3 && msg.arg1 != listRequestId) {
			return;
		}
		// Cancel replies and -2333 replies skip the request-id check and always reach here.
		dismissLoadingProgress();
		lvList.hideExtend();
		switch (msg.what) {
			case -2333:
				// The outcome does not depend on isMe: the offline hint shows when nothing is
				// loaded, and a toast when a list is already on screen.
				if (isMe && adapterData == null) {
					showNullValueHint(false);
				} else {
					if (adapterData == null) {
						showNullValueHint(false);
					} else {
						showShortToast("网络没有连接,请连接后重试");
					}
				}
				break;
			case CANCELED_COLLECTION_WIN:
				showShortToast("取消收藏成功");
				// The cancel is recorded in user preferences by question UUID; adapterData.remove
				// matches by equals, and an emptied list brings up the empty hint.
				MyQuestionOrAnswerBean canceled = (MyQuestionOrAnswerBean) msg.obj;
				((GrowApplication)appContext).getUserPreferencesInstance().removeCollectQuestion(canceled.getQuestionUUID());
				// Removes the item carried by this reply, so other cancels do not change which
				// row is removed.
				adapterData.remove(canceled);
				adapterCollection.setData(adapterData);
				if(adapterData.size()==0){
					showNullValueHint(true);
				}
				break;
			case -(CANCELED_COLLECTION_WIN):
				showShortToast("取消收藏失败");
				break;
			case 1:
				resultListData = (ArrayList<Object>) msg.obj;
				rl_empty.setVisibility(View.GONE);
				// For a first page, the reply list becomes adapterData and the adapter is set
				// again; for later pages it is appended in place, e.g. 10 rows plus a 10-row page
				// 2 gives 20, and only a notify is needed.
				if (msg.arg2 <= 1) {
					adapterData = resultListData;
					if (isMe) {
						adapterMyQuestion.setData(adapterData);
						lvList.setAdapter(adapterMyQuestion);
					} else {
						adapterCollection.setData(adapterData);
						lvList.setAdapter(adapterCollection);
					}
				} else {
					adapterData.addAll(resultListData);// 追加
					if (isMe) {
						adapterMyQuestion.notifyDataSetChanged();
					} else {
						adapterCollection.notifyDataSetChanged();
					}

				}
				break;
			case 2:
				// An empty first page clears the list and shows the hint; an empty later page only
				// toasts strErr.
				if (msg.arg2 == 1) {
					showNullValueHint(true);
					if (isMe) {
						adapterMyQuestion.setData(null);
						lvList.setAdapter(adapterMyQuestion);
					} else {
						adapterCollection.setData(null);
						lvList.setAdapter(adapterCollection);
					}
				}else{
					super.showShortToast(strErr);
				}
				break;
			case 3:
				// An error on page 1 shows the tab's empty prompt; on later pages the list stays
				// and strErr is toasted.
				if(msg.arg2==1){
					showNullValueHint(true);
				}else{
					super.showShortToast(strErr);
				}
				break;
		}

	}

	/**
	 * 取消收藏弹出是否取消对该问题收藏的对话框
	 */
	public void showCanceledCollection(final int postion){

		// The dialog cannot be dismissed by back or outside touch; only the positive button sends
		// the cancel, with the adapter position it was given.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("取消对该问题的收藏?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						submitCanceled(postion);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 取消收藏
	 */
	private void submitCanceled(final int postion) {


		 // The canceled item is carried in the reply because the reply is handled later on the UI
		 // thread, not in this method.
		final MyQuestionOrAnswerBean temp=(MyQuestionOrAnswerBean) adapterData.get(postion);
		// Success posts CANCELED_COLLECTION_WIN, a server error posts its negation, and a missing
		// server instance posts -2333; every reply carries the item in obj.
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = temp;
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {

						((ServersMessage) mMesg).sendCancleCollectionQues(temp.getQuestionUUID());
						msg.what = CANCELED_COLLECTION_WIN;

					} catch (NetCodeCloudException e) {

						strErr = e.strErr;
						msg.what = -(CANCELED_COLLECTION_WIN);
						ERR.printStackTrace(e);
					} catch (Exception e) {

						strErr = "取消收藏失败";
						msg.what = -(CANCELED_COLLECTION_WIN);
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}

			}
		});
	}

	/**
	 * true shows the tab's prompt with its action button; false shows the offline text and hides
	 * the button.
	 */
	private void showNullValueHint(boolean hasNetWork) {
		rl_empty.setVisibility(View.VISIBLE);
		if (hasNetWork) {
			if (isMe) {
				txt_content.setText("马上提问，迈出您增收致富的第一步 ");
				txt_question.setText("去提问");
				txt_question.setVisibility(View.VISIBLE);
			} else {
				txt_content.setText("好问题快收藏 学以致用才在行");
				txt_question.setText("去收藏");
				txt_question.setVisibility(View.VISIBLE);
			}
		} else {
			txt_content.setText("网络没有连接,请连接后重试");
			txt_question.setVisibility(View.GONE);
		}

	}

	/**
	 * The click position is one more than the adapterData index. Own questions pass flag 82 with
	 * step, expert UUID and creation time parsed by Long.valueOf, which throws on non-numeric
	 * text; collected questions pass only the id with flag 83.
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();

		if (isMe) {
			MyQuestionOrAnswerBean vo = (MyQuestionOrAnswerBean) adapterData.get(position - 1);
			bundle.putString("id", vo.getQuestionUUID());// 问题id
			bundle.putInt("inFlag", 82);
			bundle.putString("state", vo.getQuestionStep());
			bundle.putString("UUID", vo.getExpertUUID());
			bundle.putLong("longA",Long.valueOf( vo.getQuestionCreateTime()));

		} else {
			bundle.putString("id", ((MyQuestionOrAnswerBean) adapterData.get(position - 1)).getQuestionUUID());// 问题id
			bundle.putInt("inFlag", 83);
		}  	
		startActivity(QuestionActivity.class, bundle);
	}
}
