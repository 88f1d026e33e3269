/*
 * Shows the discussion thread for one question, named by the "id" intent extra, and lets a
 * logged-in user post comments, vote, favorite and share it. Each network call runs on a worker
 * started with startThread. The worker fills a Message with a result code and payload and posts it
 * to uIHandler, and receptionMessage then updates the views on the UI thread, so each worker
 * outcome pairs with one case there. Workers write strErr, mMesg, dqData and shareInfo, which the
 * handler reads after the message arrives. The question header and its chat entries load in
 * bindingData, while comments load page by page through loadDiscussData with floor as the cursor.
 */
package com.cloud.grow.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.assist.ChatPhiz;
import com.cloud.app.db.ChatMessageHelper;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.view.CloudEditText;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.grow.activity.LoginActivity_V3;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.adapter.ChatPhizAdapter;
import com.cloud.grow.adapter.QuestionDiscussAdapter;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.vo.DiscussContentVO;
import com.cloud.grow.vo.DiscussQuestionVO;
import com.cloud.grow.vo.SharedInfo;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

/**
 * 类说明:问题讨论界面
 */
public class QuestionDiscussActivity extends BaseHandlerActivity {
	// ==============================================================================
	// 此处增加消息ID
	// ==============================================================================
	private static final int SHARE_QUESTION_WIN = 2307;
	/**
	 * Result codes for the handler. Each worker posts the positive code on success and the negated
	 * code on failure, and receptionMessage switches on both forms. 3, -2333, -2332 and 2340 are
	 * used the same way as literals.
	 */
	private static final int FAVORITE_QUESTION_WIN = 2323;
	private static final int SUBMIT_AGREE_WIN = 2339;
	private static final int SUBMIT_DISCUSS_WIN = 2371;
	private static final int DISCUSS_DATA_WIN = 2355;

	@ViewInject(id = R.id.lyt_question_discuss)
	private LinearLayout lytConsult;

	@ViewInject(id = R.id.lv_question_discuss)
	private ExtendListView lvChat;
	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	@ViewInject(click = "click", id = R.id.rbtn_discuss_collect)
	private RadioButton rbtnCollect;
	@ViewInject(click = "click", id = R.id.btn_discuss_share)
	private Button btnShare;
	@ViewInject(click = "click", id = R.id.iv_discuess_phiz)
	private ImageView ivPhiz;
	@ViewInject(id = R.id.et_discuess)
	private CloudEditText etDiscuess;
	@ViewInject(click = "click", id = R.id.btn_discuess_send)
	private Button btnSend;

	// 更多功能表情和图片
	@ViewInject(id = R.id.lyt_chat_phiz)
	private LinearLayout lytPhiz;
	@ViewInject(id = R.id.gv_chat_phiz, itemClick = "itemClick")
	private GridView gvPhiz;

	/** 用户本地数据库 */
	private ChatMessageHelper chatMsgInstance;

	/** 讨论列表数据 */
	private DiscussQuestionVO dqData;
	/** 讨论列表数据 */
	private ArrayList<DiscussContentVO> discussData;
	/** 讨论列表数据 */
	private ArrayList<DiscussContentVO> discussAdapterData;
	/** 讨论列表适配类 **/
	private QuestionDiscussAdapter adapter;
	/** 当前问题ID */
	private String questionUUID = "";
	/**
	 * Paging cursor for comments. It starts at 0 so the first load replaces the list, and it is
	 * reset from adapter.getMinFloor() after each page arrives. A value of 1 stops further
	 * load-more requests.
	 */
	private int floor = 0;
	/** 分享的问题数据实体 */
	private SharedInfo shareInfo;
	/**
	 * Login-hint dialog, built once by initDialog and reused by every action that needs a login.
	 */
	private LeafDialog dialog = null;
	/**
	 * Mirrors the server's favorite state. submitCollection reads it to choose between favoriting
	 * and cancelling, and it flips only after the server confirms.
	 */
	private boolean isCollect = false;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_question_discuss;
	}

	@Override
	protected void setupViews() {
		// 初始化收藏状态
		rbtnCollect.setChecked(false);

		// Touching the text field hides the emoji panel. Returning false leaves the normal focus
		// and keyboard handling to run.
		etDiscuess.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				alterPhiz(false);
				return false;
			}
		});

		lvChat.setOnRefreshListener(new ExtendListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// When the cursor is 1, the list is treated as exhausted: a toast is shown and no
				// request is made. Otherwise the next page is fetched with the current floor.
				if (floor == 1) {
					showShortToast("没有更多评论了");
					lvChat.hideExtend();
				} else {
					loadDiscussData();
				}
			}
		});

		// ====设置表情键盘====
		gvPhiz.setAdapter(new ChatPhizAdapter(appContext, ChatPhiz.getInstance().getDrawablesId()));
		// The grid height is fixed at 350 px. The column count fits two icon widths per column,
		// for example a 1080 px screen with 60 px icons gives 1080 / 120 = 9 columns.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gvPhiz.getLayoutParams();
		Drawable drawable = getResources().getDrawable(R.drawable.chat_phiz1);
		layoutParams.height = 350;
		gvPhiz.setNumColumns(appContext.screenWidth / (drawable.getMinimumWidth() * 2));
		gvPhiz.setLayoutParams(layoutParams);

		adapter = new QuestionDiscussAdapter(this);
		lvChat.setAdapter(adapter);
		// The comment adapter is attached before any data loads, so the handler cases can fill it
		// later.
		lvChat.setUpdate(false);
	}

	/** 该函数主要用于初始化数据操作 */
	@Override
	protected void initialized() {
		// ====获取用户chating数据访问对象====
		chatMsgInstance = appContext.getChatMsgInstance();

		// A missing or empty id finishes the screen, because every request is keyed by this id.
		questionUUID = getIntent().getExtras().getString("id", "");
		if (TextUtils.isEmpty(questionUUID)) {
			defaultFinish();
		}
		loadDiscussData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The input bar is shown only for a logged-in user, and it is rechecked on each resume, so
		// it appears after returning from login.
		if(isLogin()){
			lytConsult.setVisibility(View.VISIBLE);
		}else{
			lytConsult.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isDispatch = false;
		// On a down event, the soft keyboard is hidden when ViewTool judges that the touch falls
		// outside the focused input, and then normal dispatch runs. Other events go to the window
		// first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (ViewTool.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			isDispatch = super.dispatchTouchEvent(ev);
		} else {
			isDispatch = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return isDispatch;
	}

	@Override
	protected void bindingData() {
		// ====设置显示等待状态栏====
		showLoadingProgress("加载聊天记录中...");
		// ====初始化chat数据====
		final ArrayList<CloudChatMessageVO> tempList = chatMsgInstance.getList(questionUUID);

		// ====启动网络线程获取聊天记录数据====
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = null;
				// msg.obj defaults to the locally stored chat entries and is replaced by the
				// server's list only when those look incomplete.
				mMesg = appContext.getServersMsgInstance();
				msg.obj = tempList;
				if (mMesg != null) {
					try {
						dqData = ((ServersMessage) mMesg).getQuestionDiscussView(questionUUID);
						if (dqData == null) {
							msg.what = 3;
						} else {
							// The server list is fetched when the local list is empty or holds
							// fewer successfully sent entries than the answer count. For example,
							// three local entries with two sent against an answer count of 4 gives
							// 2 < 4, so the list is fetched.
							if (tempList == null || tempList.size() == 0 || filterValidMsgData(tempList) < dqData.getAnswerCount()) {
								msg.obj = ((ServersMessage) mMesg).getFirstChatMessge(questionUUID);
							}
							msg.what = 1;
						}
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
					} catch (Exception e) {
						strErr = "获取聊天信息失败!";
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					// No server client means no connection, and code -2333 makes the handler show
					// the offline toast.
					msg.what = -2333;
				}
				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/** 加载讨论评论数据 */
	private void loadDiscussData() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						// The page travels in the message and is stored into discussData when
						// DISCUSS_DATA_WIN arrives, so overlapping loads each post their own page.
						ArrayList<DiscussContentVO> result = ((ServersMessage) mMesg).getQuestionDiscuss(questionUUID, floor);
						if (result != null) {
							msg.what = DISCUSS_DATA_WIN;
							msg.obj = result;
						} else {
							// A null page is treated like a failure, so the handler only closes
							// the load-more footer.
							msg.what = -DISCUSS_DATA_WIN;
						}
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -DISCUSS_DATA_WIN;
					} catch (Exception e) {
						strErr = "获取评论数据失败!";
						msg.what = -DISCUSS_DATA_WIN;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}

				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 函数说明:过滤有效聊天数据<br>
	 * 1、传入参数:消息集合(聊天消息)&nbsp;&nbsp;<br>
	 * 返回值:发送成功的消息数量<br>
	 * 
	 * @param data
	 *            *
	 */
	private int filterValidMsgData(ArrayList<CloudChatMessageVO> data) {
		// Counts only the entries whose isSendWin() is true. bindingData compares this count with
		// the server's answer count.
		int result = 0;
		for (CloudChatMessageVO message : data) {
			if (message.isSendWin()) {
				result++;
			}
		}
		return result;
	}

	/***
	 * 消息接收处理
	 * 
	 * @param msg
	 */
	@Override
	protected void receptionMessage(Message msg) {
		// ====隐藏等待状态栏====
		dismissLoadingProgress();


		switch (msg.what) {
			// A failed post removes the optimistic entry that sendMsg added, then falls through to
			// the shared error toast below.
			case -SUBMIT_DISCUSS_WIN:
				if(msg.obj != null){
					DiscussContentVO data = (DiscussContentVO)msg.obj;
					adapter.removeItemData(data);
				}
			case -FAVORITE_QUESTION_WIN:
			case -SUBMIT_AGREE_WIN:
			case -SHARE_QUESTION_WIN:
			case 3:
				// strErr is set by the worker before it posts the message, so the toast shows that
				// call's error when one was recorded.
				if (!TextUtils.isEmpty(strErr)) {
					showShortToast(strErr);
				}
				break;
			case -DISCUSS_DATA_WIN:
				lvChat.hideExtend();
				break;
			case -2333:
				showShortToast("网络没有连接,请连接后重试");
				lvChat.hideExtend();
				break;
			// The offline code from sendMsg carries the optimistic entry, so it is removed as well
			// as showing the toast.
			case -2332:
				showShortToast("网络没有连接,请连接后重试");
				if(msg.obj != null){
					DiscussContentVO data = (DiscussContentVO)msg.obj;
					adapter.removeItemData(data);
				}
				break;
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<CloudChatMessageVO> list = (ArrayList<CloudChatMessageVO>) msg.obj;
				// The chat list is attached to the question header only when it is non-empty. The
				// favorite button is synced in every case.
				if (list != null && list.size() > 0) {
					dqData.setQuestionListInfo(list);
					adapter.setQuestionData(dqData);
				}
				updateCollect();
				break;
			case SHARE_QUESTION_WIN:// 获取分享信息
				showShareDialog();
				break;
			case FAVORITE_QUESTION_WIN:// 问题收藏
				showShortToast("操作成功");
				// The local state flips only now, after the server accepted the favorite or cancel
				// request that submitCollection chose from the old value.
				isCollect = !isCollect;
				dqData.setFavorite(isCollect);
				rbtnCollect.setChecked(isCollect);
				break;
			case SUBMIT_AGREE_WIN:// 提交好评
				boolean isAgreeStep = false;
				// A step of AGREE or DISAGREE after the submit means a vote already existed. The
				// server message is shown, and the adapter is told so that it can adjust the
				// counts.
				if (dqData.getStep() == DiscussQuestionVO.STEP.AGREE || dqData.getStep() == DiscussQuestionVO.STEP.DISAGREE) {
					// 当前已经投票过了
					isAgreeStep = true;
				}
				if (isAgreeStep && !TextUtils.isEmpty(dqData.msgStr)) {
					showShortToast(dqData.msgStr);
				}
				adapter.incrementAgreeOrDisagree(true, isAgreeStep);
				break;
			// 2340 is the success code for a disagree vote, posted by submitAgreeOrDisagree when b
			// is false.
			case 2340:// 提交差评
				boolean isDisAgreeStep = false;
				if (dqData.getStep() == DiscussQuestionVO.STEP.AGREE || dqData.getStep() == DiscussQuestionVO.STEP.DISAGREE) {
					// 当前已经投票过了
					isDisAgreeStep = true;
				}
				if (isDisAgreeStep && !TextUtils.isEmpty(dqData.msgStr)) {
					showShortToast(dqData.msgStr);
				}
				adapter.incrementAgreeOrDisagree(false, isDisAgreeStep);
				break;
			case SUBMIT_DISCUSS_WIN:// 提交评论成功
				showShortToast("发送成功");
				break;
			case DISCUSS_DATA_WIN:
				// 评论数据加载成功之后更新数据,并更新列表视图
				lvChat.hideExtend();
				// With floor at 0 a new backing list replaces the adapter's data. Later pages are
				// appended to the same list the adapter already holds.
				discussData = (ArrayList<DiscussContentVO>) msg.obj;
				if (floor == 0) {
					discussAdapterData = new ArrayList<DiscussContentVO>();
					discussAdapterData.addAll(discussData);
					adapter.setDiscussData(discussAdapterData);
				} else {
					discussAdapterData.addAll(discussData);
				}
				// ====加载更多====
				floor = adapter.getMinFloor();
				break;

			default:
				break;
		}
	}

	private void updateCollect() {
		// Nothing changes for a guest or before the question header has loaded.
		if (isLogin() && dqData != null) {
			isCollect = dqData.isFavorite();
			rbtnCollect.setChecked(isCollect);
		}
	}

	/***
	 * 函数说明:点击事件<br>
	 * 1、传入参数:v&nbsp; 按钮<br>
	 * 
	 * @param v
	 *            *
	 */
	public void click(View v) {
		switch (v.getId()) {
			case R.id.topLeaf:
				// 返回按钮
				defaultFinish();
				break;
			case R.id.rbtn_discuss_collect:
				// 收藏
				showCollectDialog();
				break;
			case R.id.btn_discuss_share:
				showShareDialog();
				break;
			case R.id.iv_discuess_phiz:
				alterPhiz();
				break;
			case R.id.btn_discuess_send:
				// Text is trimmed first, so input made only of spaces counts as empty.
				String mess = etDiscuess.getText().toString().trim();
				if (TextUtils.isEmpty(mess)) {
					showShortToast("内容不能为空");
				} else {
					// Under 151 means at most 150 characters, so a 150-character message is sent
					// and a 151-character one is rejected.
					if (mess.length() < 151) {
						sendMsg(mess);
						etDiscuess.setText("");
					} else {
						showShortToast("发送内容最长不能超过150字符");
					}
				}
				break;

			default:
				break;
		}
	}

	private void sendMsg(final String mess) {
		// The comment is added to the list before the request finishes. The worker returns the
		// same object in msg.obj so that a failure can remove it.
		final DiscussContentVO data = initDiscussData(mess);
		adapter.addNewDiscuss(data);
		// Position 2 is selected right after the local entry is added.
		lvChat.setSelection(2);
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = data;
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).submitQuestionDiscuss(questionUUID, mess);
						msg.what = SUBMIT_DISCUSS_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -SUBMIT_DISCUSS_WIN;
					} catch (Exception e) {
						strErr = "提交评论数据失败!";
						msg.what = -SUBMIT_DISCUSS_WIN;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2332;
				}
				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	/** 根据输入内容构造本地显示的评论数据 */
	private DiscussContentVO initDiscussData(String mess) {
		DiscussContentVO data = new DiscussContentVO();
		// One timestamp serves as both the display time and the local message id of the optimistic
		// entry.
		long time = System.currentTimeMillis();
		data.setTime(time + "");
		data.setMsgID(time + "");
		data.setHeadPath(appContext.getUserPreferencesInstance().getHeadImg());
		data.setContent(mess);
		data.setName(appContext.getUserPreferencesInstance().getUserName());
		return data;
	}

	/** 分享问题,未登录时提示登录 */
	private void showShareDialog() {
		if (isLogin()) {
			// The first tap only fetches the share info. Its success code calls this method again,
			// and the share sheet opens once shareInfo is set.
			if (shareInfo == null) {
				submintShare();
			} else {
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(shareInfo.getTitle());
				oks.setTitleUrl(shareInfo.getTarget());
				oks.setText(shareInfo.getContent() + "\n" + shareInfo.getTarget());
				oks.setSite("示例平台");
				oks.setSiteUrl("http://growapp.example/");
				oks.show(this);

				oks.setOnCompleteCallBack(new OnekeyShare.OnCompleteCallBack() {

					@Override
					public void onComplete(String name) {
						LL.d("Share_onComplete_name:" + name);
						if ("QZone".equals(name)) {

						} else if ("QQ".equals(name)) {

						} else if ("Wechat".equals(name)) {

						} else if ("WechatMoments".equals(name)) {

						}
					}
				});
			}
		} else {
			initDialog();
			dialog.show();
		}
	}

	private void submintShare() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						// shareInfo is cached on the activity, so later taps skip this request.
						shareInfo = ((ServersMessage) mMesg).submitShareQuestion(questionUUID);
						msg.what = SHARE_QUESTION_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -SHARE_QUESTION_WIN;
					} catch (Exception e) {
						strErr = "获取分享信息失败!";
						ERR.printStackTrace(e);
						// Unexpected errors post the generic code 3, which shows the toast without
						// the share-specific negative code.
						msg.what = 3;
					}
				} else {
					msg.what = -2333;
				}
				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/** 收藏（取消收藏）问题弹窗 */
	private void showCollectDialog() {
		if (isLogin()) {
			// The button keeps the current state until the server confirms the change.
			rbtnCollect.setChecked(isCollect);
			submitCollection();
		} else {
			// For a guest, the check the click just made is reversed before the login hint
			// appears.
			rbtnCollect.setChecked(!rbtnCollect.isChecked());
			initDialog();
			dialog.show();
		}
	}

	/** 提交收藏信息 */
	private void submitCollection() {
		// This progress text is shown for both favoriting and cancelling, and receptionMessage
		// dismisses it.
		showLoadingProgress("收藏问题中...");
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						if (!isCollect) {
							((ServersMessage) mMesg).submitFavoriteQuestion(questionUUID);
						} else {
							((ServersMessage) mMesg).sendCancleCollectionQues(questionUUID);
						}
						msg.what = FAVORITE_QUESTION_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -FAVORITE_QUESTION_WIN;
					} catch (Exception e) {
						strErr = !isCollect ? "收藏问题失败!" : "取消收藏问题失败!";
						ERR.printStackTrace(e);
						msg.what = 3;
					}
				} else {
					msg.what = -2333;
				}
				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	private void initDialog() {
		// The dialog is built on first use. Close only dismisses it, while go dismisses it and
		// opens login.
		if (dialog == null) {
			dialog = new LeafDialog(this);
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint, null);
			dialog.setContentView(v);
			v.findViewById(R.id.dialog_login_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			v.findViewById(R.id.dialog_login_go).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startLoginAty();
				}
			});
		}
	}

	public void startLoginAty() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBack", true);
		startActivityForResult(LoginActivity_V3.class, bundle, 0x991);
	}

	private boolean isLogin() {
		return appContext.getUserPreferencesInstance().getLoginState();
	}

	/** 表情图片的显示或隐藏 */
	private void alterPhiz() {
		// Toggles between the two states of the emoji panel. Showing the panel closes the soft
		// keyboard first, and the icon swaps to the keyboard image.
		boolean IsVisibe = lytPhiz.getVisibility() == View.VISIBLE;
		if (IsVisibe) {
			alterPhiz(false);
		} else {
			ViewTool.closeSoftInput(this);
			alterPhiz(true);
		}
	}

	private void alterPhiz(boolean isShow) {
		if (isShow) {
			ivPhiz.setImageResource(R.drawable.question_keyboard_click);
			lytPhiz.setVisibility(View.VISIBLE);
		} else {
			ivPhiz.setImageResource(R.drawable.question_phiz_click);
			lytPhiz.setVisibility(View.GONE);
		}
	}

	/**
	 * 函数说明:添加表情 1、传入参数:ChatPhiz.getInstance().getStr4id(position)&nbsp;
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Appends the text token that ChatPhiz maps to the tapped grid position.
		etDiscuess.append(ChatPhiz.getInstance().getStr4id(position));
	}

	/** 显示提问界面 */
	public void startQuestionAty() {
		Bundle bundle = new Bundle();
		bundle.putString("id", questionUUID);
		bundle.putInt("inFlag", 0x55);
		startActivity(QuestionActivity.class, bundle);
	}

	public void showAgreeOrDisagree(boolean b) {
		if (isLogin()) {
			// Votes need the question header loaded, because the submit call reads and updates
			// dqData.
			if (dqData != null) {
				submitAgreeOrDisagree(b);
			}
		} else {
			initDialog();
			dialog.show();
		}
	}

	/** 提交好评或者非好评信息 */
	private void submitAgreeOrDisagree(final boolean b) {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						((ServersMessage) mMesg).submitQuestionDiscussAgree(questionUUID, b, dqData);
						// A VAIN step after the submit means the server refused the vote, and its
						// message becomes the error text.
						if (dqData.getStep() != DiscussQuestionVO.STEP.VAIN) {
							if (b) {
								msg.what = SUBMIT_AGREE_WIN;
							} else {
								msg.what = 2340;
							}
						} else {
							strErr = dqData.msgStr;
							msg.what = -SUBMIT_AGREE_WIN;
						}

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -SUBMIT_AGREE_WIN;
					} catch (Exception e) {
						strErr = "提交评论数据失败!";
						msg.what = -SUBMIT_AGREE_WIN;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				// ====向(接收)消息管理器发送请求====
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
}
