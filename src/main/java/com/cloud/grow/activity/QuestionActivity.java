/*
 * Shows and drives the chat thread for one question, identified by questionUUID. History comes
 * from the local ChatMessageHelper store and, on a worker thread, from the ServersMessage server
 * layer. Workers post numbered Messages to uIHandler, and receptionMessage applies each result to
 * the QuestionChatAdapter, the store and the views. Outgoing text, photo and voice messages are
 * created by getMSendMsg, added to the list and store, then submitted on a worker. Replies arrive
 * through a local broadcast receiver that registerChatUI installs, which also marks the open
 * question in the application. onCreate restores isSAVE and the extras bundle before calling
 * super; initialized reads the intent extras only when nothing was restored.
 */
package com.cloud.grow.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.assist.ChatPhiz;
import com.cloud.app.db.ChatMessageHelper;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.utils.PhotoSelectedTools;
import com.cloud.app.view.CloudEditText;
import com.cloud.app.view.RecordButton;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.app.vo.SystemMsgVO;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.adapter.ChatPhizAdapter;
import com.cloud.grow.adapter.QuestionChatAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.severs.HXMessagDispose;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.vo.ExpertInfoVO;
import com.cloud.grow.vo.QuestionStep;
import com.quatabex.grow.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

/**
 * The screen's behaviour is chosen by the inFlag extra kept in inAtyType: it decides whether the
 * thread is read-only, whether the receiver is registered at once, and what the top-right button
 * does.
 */
public class QuestionActivity extends BaseHandlerActivity {

	/**
	 * Handler codes. For SEND_CHAT_WIN, SEND_CHAT_WIN2, FAVORITE_QUESTION_WIN and
	 * SUBMIT_PHONE_NUMBER_WIN, receptionMessage treats the positive value as success and the
	 * negated value as failure of the same operation.
	 */
	public static final int ANSWER_WIN = 1401;
	public static final int HX_WIN = 1417;
	private static final int SEND_CHAT_WIN = 2177;
	private static final int SEND_CHAT_WIN2 = 2178;
	/**
	 * ME_NETWORK_NULL + 1 (38471) is what submitSendMsg posts when no server instance exists;
	 * receptionMessage marks that row and then falls into the ME_NETWORK_NULL toast.
	 */
	private static final int ME_NETWORK_NULL = 38470;
	private static final int FAVORITE_QUESTION_WIN = 38469;// 收藏提问成功
	private static final int SUBMIT_PHONE_NUMBER_WIN = 38740;// 提交手机号成功

	/**
	 * Stays -1 until updateAtyLyt reads "inFlag"; a value still at -1 after that read makes the
	 * screen finish.
	 */
	private int inAtyType = -1;
	/**
	 * Used as the chat id of every outgoing message, as the key for local history, and compared
	 * against the "id" of each incoming broadcast.
	 */
	private String questionUUID = "";
	private String ExpertUUID = "";
	/**
	 * True only when onCreate finds it in a saved bundle, which onSaveInstanceState always writes.
	 */
	private boolean isSAVE = false;
	/**
	 * Read only for entry type 82; the value "3" makes the thread read-only.
	 */
	private String state = "";
	/**
	 * When true, incoming broadcasts are ignored and loaded history is shown from its first row
	 * rather than scrolled to the bottom.
	 */
	private boolean isLook = false;

	/**
	 * Toggled by the voice icon; true shows the record button in place of the text field.
	 */
	private boolean isVoice = false;

	@ViewInject(id = R.id.btn_question)
	private RecordButton btnVoice;

	@ViewInject(id = R.id.btn_question_send, click = "click")
	private Button btnSend;
	@ViewInject(id = R.id.iv_question_extend, click = "click")
	private ImageView ivExtend;

	@ViewInject(id = R.id.btn_question_look, click = "click")
	private Button btnLook;

	@ViewInject(id = R.id.lv_question_chat)
	private ListView lvChat;

	@ViewInject(id = R.id.ppw_photo, click = "click")
	private Button btnPhoto;
	@ViewInject(id = R.id.ppw_camera, click = "click")
	private Button btnCamera;

	// 语音的显示
	private LeafDialog voiceRecordDialog;
	private AnimationDrawable anim;

	@ViewInject(id = R.id.et_question, click = "click")
	private CloudEditText et;
	// 顶部Logo
	@ViewInject(id = R.id.topLeaf, click = "click")
	private TextView topLeaf;
	// 顶部Title
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	// 顶部右键
	@ViewInject(id = R.id.topRight, click = "click")
	private TextView topRight;
	// 顶部小提示
	@ViewInject(id = R.id.tv_qusetion_hint)
	private TextView tvHint;
	@ViewInject(id = R.id.iv_qusetion_hint_close, click = "click")
	private ImageView ivHintClose;

	@ViewInject(id = R.id.lyt_question_look)
	private LinearLayout lytLook;
	@ViewInject(id = R.id.ryt_question_consult)
	private RelativeLayout rytConsult;
	@ViewInject(id = R.id.ryt_qusetion_hint)
	private RelativeLayout rytHint;

	/**
	 * Reloaded from the application's system-message store on every checkMessage and hasNew call.
	 */
	private ArrayList<SystemMsgVO> messageArrayList;
	/**
	 * The only receiver this screen keeps registered; registerChatUI replaces it and onDestroy
	 * removes it.
	 */
	private QuestionUIChatMessage msgBR;

	@ViewInject(id = R.id.iv_question_voice, click = "click")
	private ImageView ivVoice;

	@ViewInject(id = R.id.lyt_chat_extend)
	private LinearLayout lytExtend;

	@ViewInject(id = R.id.iv_question_phiz, click = "click")
	private ImageView ivPhiz;
	@ViewInject(id = R.id.gv_chat_phiz, itemClick = "itemClick")
	private GridView gvPhiz;
	@ViewInject(id = R.id.lyt_chat_phiz)
	private LinearLayout lytPhiz;

	private QuestionChatAdapter adapter;

	private Bundle extras;
	/**
	 * Holds the paths of the photos being sent; the camera path clears it and adds one entry
	 * before sending.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();

	private String userName = "";
	private String userPhoto = "";
	private SignInPreferences userInfo;

	/**
	 * initialized creates an empty step; bindingData replaces it with the server's step for the
	 * question.
	 */
	private QuestionStep qStep;
	/**
	 * Written on the worker thread in submitCollection and shown by the UI thread when
	 * FAVORITE_QUESTION_WIN arrives.
	 */
	String favoriteStr = "";
	private ChatMessageHelper chatMsgInstance;
	private String voiceDir;
	private String photoDir;
	/**
	 * longA comes from the extras only for entry type 82; updateQuestionStep compares longB -
	 * longA against 86400000 ms (24 hours).
	 */
	long longA = 0;// 评价时间
	final long longB = System.currentTimeMillis();// 系统时间

	/**
	 * Holds the typed text while voice mode hides and clears the field, so it can be put back.
	 */
	private String tempChatText = "";
	/**
	 * Appended to the millisecond timestamp in getMSendMsg so two messages built in the same
	 * millisecond hash different strings.
	 */
	private final AtomicInteger tempIdSeq = new AtomicInteger(0);

	/**
	 * Both dialogs are built lazily, once, by initDialog and initDialog2.
	 */
	LeafDialog dialog = null;
	LeafDialog dialog2 = null;

	@ViewInject(id = R.id.iv_question_hint_photo)
	private ImageView ivHintPhoto;
	@ViewInject(id = R.id.tv_question_hint_name)
	private TextView tvHintName;
	@ViewInject(id = R.id.tv_question_hint_unit)
	private TextView tvHintUnit;
	@ViewInject(id = R.id.tv_question_hint_level)
	private TextView tvHintLevel;
	@ViewInject(id = R.id.tv_question_hint_species)
	private TextView tvHintSpecies;

	/**
	 * Hint text for a fresh entry of type 81; saved in onSaveInstanceState so a restored screen
	 * keeps it.
	 */
	private String msgStr;

	/**
	 * Only the first onResume after a fresh start skips loading unshown stored messages; onCreate
	 * clears it when state is restored.
	 */
	private boolean isFirstInAty = true;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_question;
	}

	@Override
	protected void setupViews() {
		// Every optional bar, hint and panel starts hidden; later steps and handler codes make the
		// needed ones visible.
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("提问详情");
		topRight.setVisibility(View.GONE);
		tvHint.setVisibility(View.GONE);
		ivHintClose.setVisibility(View.GONE);

		lytLook.setVisibility(View.GONE);
		rytConsult.setVisibility(View.GONE);
		rytHint.setVisibility(View.GONE);

		lytExtend.setVisibility(View.GONE);
		lytPhiz.setVisibility(View.GONE);

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button and the extend icon swap places: an empty field shows only the
				// extend icon, any text shows only the send button, and only the visible one is
				// focusable.
				if (s.length() == 0) {
					ivExtend.setVisibility(View.VISIBLE);
					ivExtend.setFocusable(true);
					btnSend.setVisibility(View.INVISIBLE);
					btnSend.setFocusable(false);
				} else {
					btnSend.setVisibility(View.VISIBLE);
					btnSend.setFocusable(true);
					ivExtend.setVisibility(View.INVISIBLE);
					ivExtend.setFocusable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the text field still take the touch for focus and cursor;
				// the touch only closes the extend and emoji panels.
				alterExtend(false);
				alterPhiz(false);
				return false;
			}
		});

		btnVoice.setOnRecordListener(new RecordButton.OnRecordListener() {
			@Override
			public void onRecordStart() {
				// Any voice playback in the list is stopped before the recording dialog is built
				// and its animation started.
				adapter.clearVoicePlay();
				initVoiceDialog();
				voiceRecordDialog.show();
				anim.start();
			}

			@Override
			public void onRecordEnd(String voicePath, int voiceLength) {
				dismissVoiceDialog();
				// Path and length come from RecordButton and go straight into a type-3 message.
				sendMsg(voicePath, voiceLength);
			}

			@Override
			public void onRecordErr() {
				dismissVoiceDialog();
			}

			@Override
			public void onRecordLengthErr(boolean isMax) {
				// isMax true means the recording exceeded the upper limit, false that it was too
				// short; either way nothing is sent.
				showShortToast(isMax ? "语音文件过大" : "语音文件过小");
				dismissVoiceDialog();
			}
		});

		lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Adapter work runs only while the list is idle; any other scroll state stops it
				// until scrolling ends.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					adapter.startTask();
				} else {
					adapter.stopTask();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		gvPhiz.setAdapter(new ChatPhizAdapter(appContext, ChatPhiz.getInstance().getDrawablesId()));
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) gvPhiz
				.getLayoutParams();
		// The grid gets a fixed height of 350 px and as many columns as twice the emoji's minimum
		// width fits across the screen, using integer division. For example, a 1080 px screen and
		// a 60 px drawable give 1080 / 120 = 9 columns.
		Drawable da = getResources().getDrawable(R.drawable.chat_phiz1);
		layoutParams.height = 350;
		gvPhiz.setNumColumns(appContext.screenWidth / (da.getMinimumWidth() * 2));
		gvPhiz.setLayoutParams(layoutParams);
	}

	/**
	 * Run Click Event 运行点击事件 This function runs in the UI thread. 这个函数运行在UI线程中
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.topRight:
			// For entry types 85, 86 and 87 the button is the collect action set up by
			// updateFavorite; for every other type it opens the expert evaluation screen.
			if ((inAtyType == 85) || (inAtyType == 86) || (inAtyType == 87)) {
				collection();
			} else {
				expertEvaluation();
			}
			break;
		case R.id.iv_qusetion_hint_close:
			tvHint.setVisibility(View.GONE);
			rytHint.setVisibility(View.GONE);
			ivHintClose.setVisibility(View.GONE);
			break;
		case R.id.btn_question_send:
			// The text is trimmed before checking. Empty text only shows a toast, text of up to
			// 150 characters is sent and the field cleared, and longer text, such as 151
			// characters, is kept in the field with a toast.
			String mess = et.getText().toString().trim();
			if (TextUtils.isEmpty(mess)) {
				showShortToast("内容不能为空");
			} else if (mess.length() <= 150) {
				sendMsg(mess);
				et.setText("");
			} else {
				showShortToast("发送内容最长不能超过150字符");
			}
			break;
		case R.id.iv_question_extend:
			// The keyboard is closed and the emoji panel hidden so only the extend panel can be
			// open.
			ViewTool.closeSoftInput(this);
			alterExtend();
			alterPhiz(false);
			break;
		case R.id.iv_question_voice:
			// updateLyt swaps the field and the record button to match the new mode.
			isVoice = isVoice ? false : true;
			updateLyt();
			alterExtend(false);
			ViewTool.closeSoftInput(this);
			break;
		case R.id.iv_question_phiz:
			alterExtend(false);
			alterPhiz();
			break;
		case R.id.btn_question_look:
			// The look bar's button acts only for entry type 82.
			if (inAtyType == 82) {
				expertEvaluation();
			}
			break;
		case R.id.ppw_photo:
			// alterExtend toggles, so while the panel holding these buttons is visible this closes
			// it before the picker starts.
			alterExtend();
			startPictureSwitch(true);
			break;
		case R.id.ppw_camera:
			alterExtend();
			startPictureSwitch(false);
			break;
		}
	}

	/**
	 * Run Item Click Event 运行项目点击事件 This function runs in the UI thread.
	 * 这个函数运行在UI线程中
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Appends the emoji string for the grid position at the end of the text, not at the
		// cursor.
		et.append(ChatPhiz.getInstance().getStr4id(position));
	}

	/**
	 * 关闭语音提示框
	 */
	private void dismissVoiceDialog() {
		// voiceRecordDialog and anim are created by initVoiceDialog, so this relies on
		// onRecordStart having run first.
		voiceRecordDialog.dismiss();
		anim.stop();
	}

	/**
	 * 初始化语音录音弹出框
	 */
	private void initVoiceDialog() {
		// Built once per screen; the animation is the background of the dialog's image view, so
		// that background must be an AnimationDrawable or the cast fails.
		if (voiceRecordDialog == null) {
			voiceRecordDialog = new LeafDialog(this);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_voice_record, null);
			anim = (AnimationDrawable) view.findViewById(R.id.dialog_iv_voice).getBackground();
			voiceRecordDialog.setContentView(view);
		}
	}

	/**
	 * 控制语音、文本显示
	 */
	private void updateLyt() {
		if (isVoice) {
			// Entering voice mode stashes the text and clears the field, which makes the text
			// watcher show the extend icon; leaving voice mode puts the text back.
			tempChatText = et.getText().toString();
			et.setText("");
			et.setVisibility(View.INVISIBLE);
			btnVoice.setVisibility(View.VISIBLE);
			ivVoice.setImageResource(R.drawable.question_keyboard_click);
			if (lytPhiz.getVisibility() == View.VISIBLE) {
				alterPhiz(false);
			}
		} else {
			et.setVisibility(View.VISIBLE);
			et.setText(tempChatText);
			btnVoice.setVisibility(View.GONE);
			ivVoice.setImageResource(R.drawable.question_voice_click);
		}
	}

	@Override
	protected void initialized() {
		// The adapter must exist before updateAtyLyt, because a fresh entry of type 81 adds the
		// transferred messages to it straight away.
		qStep = new QuestionStep();
		userInfo = ((GrowApplication) appContext).getUserPreferencesInstance();
		userName = userInfo.getUserName();
		userPhoto = userInfo.getHeadImg();
		chatMsgInstance = appContext.getChatMsgInstance();
		adapter = new QuestionChatAdapter(this, lvChat);
		lvChat.setAdapter(adapter);
		// Set true here so that only a fresh entry of type 81 can turn it off in updateAtyLyt;
		// every other type keeps it.
		isDefaultBindingData = true;
		// When state was restored, onCreate has already pointed extras at the saved bundle, so the
		// intent is not read.
		if (!isSAVE) {
			extras = getIntent().getExtras();
		}
		updateAtyLyt();

		// mkdir creates only the last directory, so basePath must already exist for these folders
		// to be made.
		photoDir = appContext.cFilePath.basePath + "/photo";
		File fp = new File(photoDir);
		if (!fp.exists()) {
			fp.mkdir();
		}

		voiceDir = appContext.cFilePath.basePath + "/voice";
		File fv = new File(voiceDir);
		if (!fv.exists()) {
			fv.mkdir();
		}
	}

	/**
	 * Update Aty Lyt 更新视图界面
	 */
	private void updateAtyLyt() {
		// Reads the same keys from the intent or from the bundle written by onSaveInstanceState.
		questionUUID = extras.getString("id", "");
		inAtyType = extras.getInt("inFlag", -1);
		LL.d("updateAtyLyt_CHAT-->in-->wtID:" + questionUUID);
		LL.d("updateAtyLyt_CHAT-->in-->nowQuestionUUID:" + appContext.nowQuestionUUID);
		// A fresh screen for the question that registerChatUI has already marked as open finishes
		// at once; onDestroy clears that mark.
		if (!isSAVE && questionUUID.equals(appContext.nowQuestionUUID)) {
			defaultFinish();
		} else {
			LL.d("updateAtyLyt_CHAT-->in-->inAtyType:" + inAtyType);
			// Types 83 and 85 to 87 are read-only. Type 82 reads state, expert id and longA. Types
			// 81, 88 and 89 register the receiver right away, and 89 also marks the matching
			// system message read. Any other type registers later through updateQuestionStep or
			// onActivityResult.
			switch (inAtyType) {
			case -1:
				defaultFinish();
				break;
			case 83:
			case 85:
			case 86:
			case 87:
				isLook = true;
				break;
			case 82:
				state = extras.getString("state", "");
				ExpertUUID = extras.getString("UUID", "");
				longA = extras.getLong("longA", 0);
				if ("3".equals(state)) {
					isLook = true;
				}
				break;
			case 81:
				if (isSAVE) {
					isDefaultBindingData = true;
				} else {
					isDefaultBindingData = false;
					// The list is handed over through the application's transfer store; each
					// message is added, marked as shown and persisted, and a null list is only
					// logged.
					@SuppressWarnings("unchecked")
					ArrayList<CloudChatMessageVO> list = (ArrayList<CloudChatMessageVO>) ((GrowApplication) appContext)
							.loadTransferData("put_question_chat_list");
					if (list != null) {
						for (CloudChatMessageVO msg : list) {
							adapter.addData(msg);
							msg.setLoadingWin(true);
							chatMsgInstance.updateMsg(msg);
						}
						rollListChatBottom();
					} else {
						LL.d("QUESTION---->List--->NULL");
					}
					msgStr = extras.getString("msgStr");

					tvHint.setVisibility(View.VISIBLE);
					ivHintClose.setVisibility(View.VISIBLE);
					tvHint.setText(msgStr);
				}
				registerChatUI();
				break;
			case 88:
				ExpertUUID = extras.getString("askerUid", "");
				registerChatUI();
				break;
			case 89:
				ExpertUUID = extras.getString("askerUid", "");
				checkMessage();
				registerChatUI();
				break;
			}
			// Only a read-only type 82 shows the look bar; other read-only types hide both bars,
			// and a writable thread shows the consult bar.
			if (isLook) {
				if (inAtyType == 82) {
					lytLook.setVisibility(View.VISIBLE);
					rytConsult.setVisibility(View.GONE);
				} else {
					lytLook.setVisibility(View.GONE);
					rytConsult.setVisibility(View.GONE);
				}
			} else {
				lytLook.setVisibility(View.GONE);
				rytConsult.setVisibility(View.VISIBLE);
			}
		}
	}

	private void checkMessage() {
		// Only the first system message whose chat id equals questionUUID is marked read and
		// persisted; hasNew then recomputes the new-message flag.
		messageArrayList = appContext.getSystemMsgInstance().getList();
		for (int i = 0; i < messageArrayList.size(); i++) {
			SystemMsgVO tempSVO = messageArrayList.get(i);
			if (this.questionUUID.equals(tempSVO.getChatId())) {
				tempSVO.setRead(true);
				appContext.getSystemMsgInstance().updateMsg(tempSVO);
				break;
			}
		}
		hasNew();
	}

	private boolean hasNew() {
		// Returns at the first unread message without touching the flag; only when every message
		// is read, including an empty list, does it clear the new-message flag and return false.
		@SuppressWarnings("static-access")
		SignInPreferences userInfo = new SignInPreferences(appContext);
		messageArrayList = appContext.getSystemMsgInstance().getList();

		for (int i = 0; i < messageArrayList.size(); i++) {
			SystemMsgVO sVO = messageArrayList.get(i);
			if (!sVO.isRead()) {
				return true;
			}
		}
		userInfo.setNewMessage(false);
		return false;
	}

	@Override
	protected void bindingData() {
		showLoadingProgress("加载聊天记录中...");
		// Local history is read on the UI thread before the worker starts; the worker only decides
		// whether to replace it with the server's first messages.
		final ArrayList<CloudChatMessageVO> tempList = chatMsgInstance.getList(questionUUID);
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = null;
				mMesg = appContext.getServersMsgInstance();
				msg.obj = tempList;
				// No server instance is treated as no network: code -2333 carries the local list
				// so it can still be shown.
				if (mMesg != null) {
					try {
						qStep = ((ServersMessage) mMesg).getQuestionStep(questionUUID);
						if ((tempList == null) || (tempList.size() == 0)) {
							msg.obj = ((ServersMessage) mMesg).getFirstChatMessge(questionUUID);// 获取服务器层
						} else if (qStep != null) {
							// Local history is refetched when it holds fewer successfully sent
							// messages than answerCount + 1. With answerCount 3, three sent
							// messages give 3 < 4 and the server list is used, while four keep the
							// local list. With no step, local history stays as it is.
							if (filterValidMsgData(tempList) < qStep.getAnswerCount() + 1) {
								msg.obj = ((ServersMessage) mMesg).getFirstChatMessge(questionUUID);// 获取服务器层
							}
						}
						msg.what = 1;// 加载成功
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;// 加载失败
					} catch (Exception e) {
						strErr = "获取聊天信息失败!";
						msg.what = 3;// 加载失败
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;// 无网络,显示本地记录
				}
				// With no handler, the result is dropped.
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 统计发送成功的消息数量
	 * 
	 * @param data
	 * @return
	 */
	private int filterValidMsgData(ArrayList<CloudChatMessageVO> data) {
		// Counts only messages whose send succeeded; failed or pending ones are ignored.
		int result = 0;
		for (CloudChatMessageVO s : data) {
			if (s.isSendWin()) {
				result++;
			}
		}
		return result;
	}

	@Override
	protected void receptionMessage(Message msg) {
		// Every handler code dismisses the loading progress first, including codes that never
		// showed it.
		dismissLoadingProgress();
		switch (msg.what) {
		case 3:
		// strErr is set by the worker before posting, either from the server exception or from a
		// fixed text.
		case -FAVORITE_QUESTION_WIN:
			showShortToast(strErr);
			break;
		// Offline path: local rows not yet marked shown are marked and persisted, and unsent rows
		// get their temp ID reset to their stored id.
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			if (msg.obj != null) {// 离线信息
				@SuppressWarnings("unchecked")
				ArrayList<CloudChatMessageVO> list = (ArrayList<CloudChatMessageVO>) msg.obj;
				if ((list != null) && (list.size() > 0)) {
					for (CloudChatMessageVO ms : list) {
						adapter.addData(ms);
						if (!ms.isLoadingWin()) {
							ms.setLoadingWin(true);
							chatMsgInstance.updateMsg(ms);
						}
						if (!ms.isSendWin()) {
							ms.setTempID(ms.getId());
						}
					}
					if (isLook) {
						lvChat.setSelection(0);
					} else {
						rollListChatBottom();
					}
				}
			}
			break;
		case 1:
			// For types 81 and 82 at step 2, a text hint row (message type 9) is added before the
			// history rows.
			if (((inAtyType == 82) || (inAtyType == 81)) && (qStep.getStep() == 2)) {
				CloudChatMessageVO chatMsg = new CloudChatMessageVO();
				chatMsg.setMsgType(9);// 显示文本
				chatMsg.setMsgStr(getResources().getString(R.string.question_hint));
				adapter.addData(chatMsg);
			}
			// 插入数据库
			@SuppressWarnings("unchecked")
			ArrayList<CloudChatMessageVO> list = (ArrayList<CloudChatMessageVO>) msg.obj;
			for (CloudChatMessageVO ms : list) {
				adapter.addData(ms);
				if (!ms.isLoadingWin()) {
					ms.setLoadingWin(true);
					chatMsgInstance.updateMsg(ms);
				}
				if (!ms.isSendWin()) {
					ms.setTempID(ms.getId());
				}
			}
			// Only types 81 and 82 go through updateQuestionStep, which also registers the
			// receiver for steps 1 and 2.
			if ((inAtyType == 82) || (inAtyType == 81)) {
				updateQuestionStep();
			}
			if (isLook) {
				lvChat.setSelection(0);
			} else {
				rollListChatBottom();
			}
			updateFavorite();
			break;
		// Messages from sendOnMsg are not added to the list when created, so the row is added here
		// with its final flags and persisted.
		case SEND_CHAT_WIN2:// 获取提交成功的消息
			CloudChatMessageVO msgB = (CloudChatMessageVO) msg.obj;
			if (msgB != null) {
				msgB.setSendWin(true);
				msgB.setLoadingWin(true);
				msgB.setSending(false);
				adapter.addData(msgB);
				chatMsgInstance.updateSendMsg(msgB);// 更新发送成功的消息
			}
			rollListChatBottom();
			break;
		// A failed sendOnMsg message is still added, marked as not sent.
		case -SEND_CHAT_WIN2:
			CloudChatMessageVO msgErr = (CloudChatMessageVO) msg.obj;
			if (msgErr != null) {
				msgErr.setSendWin(false);
				msgErr.setLoadingWin(true);
				msgErr.setSending(false);
				adapter.addData(msgErr);
				chatMsgInstance.updateSendMsg(msgErr);// 更新发送错误的消息
			}
			break;
		// The row already in the list is updated in place, and the local record is saved as sent.
		case SEND_CHAT_WIN:// 更新发送成功的消息
			CloudChatMessageVO msgC = (CloudChatMessageVO) msg.obj;
			if (msgC != null) {
				adapter.updateItemData(msgC, false);
				msgC.setSendWin(true);
				chatMsgInstance.updateSendMsg(msgC);
			}
			// 提交数据不刷新ListView,防止刷新过快
			break;
		// Only the row is marked failed; the stored record keeps the sendWin false it was created
		// with.
		case -SEND_CHAT_WIN:// 更新未发送成功的消息
			CloudChatMessageVO msgD = (CloudChatMessageVO) msg.obj;
			if (msgD != null) {
				adapter.updateItemData(msgD, true);
			}
			break;
		// Success hides the collect button, shows the server's text, records the question as
		// collected and sets qStep's comment flag.
		case FAVORITE_QUESTION_WIN:
			topRight.setVisibility(View.GONE);
			showShortToast(favoriteStr);
			userInfo.addCollectQuestion(questionUUID);
			qStep.setComment(true);
			break;
		case HX_WIN:
			// The same cached object is marked shown and persisted on first delivery, so any later
			// delivery of it adds nothing.
			CloudChatMessageVO msgE = (CloudChatMessageVO) msg.obj;
			// 解决刷新收到的两条相同后的视图
			if (!msgE.isLoadingWin()) {
				adapter.addData(msgE);
				msgE.setLoadingWin(true);
				chatMsgInstance.updateMsg(msgE);
				// 更新视图
				rollListChatBottom();
			}
			break;
		case ANSWER_WIN:
			// 专家信息
			final ExpertInfoVO infoVO = (ExpertInfoVO) msg.obj;
			// The expert card appears for type 81 or at step 1. The text hint is replaced by the
			// card, the close icon is shown and the head image loads with a placeholder; the
			// top-right button stays hidden but gets its evaluation label.
			if ((inAtyType == 81) || (qStep.getStep() == 1)) {
				tvHint.setVisibility(View.GONE);
				ivHintClose.setVisibility(View.VISIBLE);

				rytHint.setVisibility(View.VISIBLE);
				tvHintName.setText(infoVO.getName());
				tvHintUnit.setText(infoVO.getUnit());
				tvHintLevel.setText(infoVO.getLevel());
				tvHintSpecies.setText("擅长:" + infoVO.getSpecisesStr());
				Glide.with(appContext).load(infoVO.getHeadPath()).centerCrop().placeholder(R.drawable.icon_expert)
						.crossFade().into(ivHintPhoto);
				topRight.setVisibility(View.GONE);
				topRight.setText("评价");
			}
			break;
		// There is no break here, so after marking the row failed, control continues into the
		// no-network toast below.
		case ME_NETWORK_NULL + 1:// 无网络时标记消息发送失败
			CloudChatMessageVO msgF = (CloudChatMessageVO) msg.obj;
			if (msgF != null) {
				adapter.updateItemData(msgF, true);
			}
		case ME_NETWORK_NULL:
			showShortToast("网络没有连接,请连接后重试");
			break;
		// A failed phone submission shows the login dialog, and a successful one shows the second
		// dialog.
		case -SUBMIT_PHONE_NUMBER_WIN:
			dismissLoadingProgress();
			initDialog();
			dialog.show();
			break;
		case SUBMIT_PHONE_NUMBER_WIN:
			dismissLoadingProgress();
			initDialog2();
			dialog2.show();
			break;
		}
	}

	/**
	 * Roll ChatList Bottom 滚动聊天列表到底部
	 */
	private void rollListChatBottom() {
		// Selects the last row; the adapter count includes hint rows added with message type 9.
		lvChat.setSelection(lvChat.getCount() - 1);
	}

	/**
	 * Update Favorite 更新收藏信息
	 */
	private void updateFavorite() {
		// The collect button is offered only for types 85 to 87 and only while the step says the
		// question is not yet a favourite.
		if (((inAtyType == 85) || (inAtyType == 86) || (inAtyType == 87)) && !qStep.isFavorite()) {
			topRight.setVisibility(View.VISIBLE);
			topRight.setText("收藏");
		}
	}

	/**
	 * Update QuestionStep 更新提问的步骤
	 */
	private void updateQuestionStep() {
		// Step 1 waits for an answer and step 2 allows evaluation; both keep the thread writable
		// and register the receiver. Step 3 makes the thread read-only. Any other step changes
		// nothing.
		switch (qStep.getStep()) {
		case 1:
			topRight.setVisibility(View.GONE);
			topRight.setText("评价");
			tvHint.setVisibility(View.VISIBLE);
			ivHintClose.setVisibility(View.GONE);
			tvHint.setText(R.string.question_loading);
			isLook = false;
			registerChatUI();
			break;
		case 2:
			if (!qStep.isComment()) {
				topRight.setVisibility(View.VISIBLE);
				topRight.setText("评价");
				// For type 81, longA stays 0, so the difference equals the current epoch
				// milliseconds and this hint is always added.
				if (longB - longA > 86400000) {
					CloudChatMessageVO chatMsgB = new CloudChatMessageVO();
					chatMsgB.setMsgType(9);// 显示文本
					chatMsgB.setMsgStr(getResources().getString(R.string.question_bottom_hint1));
					adapter.addData(chatMsgB);
				}
			} else {
				topRight.setVisibility(View.GONE);
				if (longB - longA > 86400000) {
					CloudChatMessageVO chatMsgB = new CloudChatMessageVO();
					chatMsgB.setMsgType(9);// 显示文本
					chatMsgB.setMsgStr(getResources().getString(R.string.question_bottom_hint1));
					adapter.addData(chatMsgB);
				}
			}
			isLook = false;
			registerChatUI();
			break;
		case 3:
			// Before an evaluation, step 3 swaps the consult bar for the look bar with an evaluate
			// button and adds a closing hint row; after one, both bars are hidden.
			if (!qStep.isComment()) {
				topRight.setVisibility(View.GONE);
				tvHint.setVisibility(View.GONE);
				ivHintClose.setVisibility(View.GONE);

				rytConsult.setVisibility(View.GONE);
				lytLook.setVisibility(View.VISIBLE);
				btnLook.setText("给专家评价");
				CloudChatMessageVO chatMsgC = new CloudChatMessageVO();
				chatMsgC.setMsgType(9);// 显示文本
				chatMsgC.setMsgStr(getResources().getString(R.string.question_bottom_hint2));
				adapter.addData(chatMsgC);
			} else {
				rytConsult.setVisibility(View.GONE);
				lytLook.setVisibility(View.GONE);
			}
			isLook = true;
			break;
		}
	}

	private void collection() {
		// Only a logged-in user can collect; anyone else gets the login dialog.
		if (appContext.getUserPreferencesInstance().getLoginState()) {
			submitCollection();
		} else {
			showLoginDialog();
		}
	}

	private void showLoginDialog() {
		initDialog();
		dialog.show();
	}

	/**
	 * Runs on a worker: a true response posts SUBMIT_PHONE_NUMBER_WIN, while false or an exception
	 * posts its negation. No server instance posts -2333 with no list, which only shows the
	 * offline toast.
	 */
	private void submitPhoneNumber(final String phoneNumber) {
		showLoadingProgress("");
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						boolean response = ((ServersMessage) mMesg).submitPhoneNumber(phoneNumber);
						msg.what = response ? SUBMIT_PHONE_NUMBER_WIN : -SUBMIT_PHONE_NUMBER_WIN;
					} catch (Exception e) {
						msg.what = -SUBMIT_PHONE_NUMBER_WIN;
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

	private void initDialog() {
		// Built once; the go button dismisses the dialog and starts login with request 2449.
		if (dialog == null) {
			dialog = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint, null);
			dialog.setContentView(layout);
			layout.findViewById(R.id.dialog_login_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(R.id.dialog_login_go).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startLoginAty();
				}
			});
		}
	}

	/**
	 * 开始登录过程
	 */
	public void startLoginAty() {
		Bundle tB = new Bundle();
		// Request 2449 is shared with the evaluation and farmer-info screens, so onActivityResult
		// treats all three results the same way.
		tB.putBoolean("isBack", true);
		startActivityForResult(LoginActivity_V3.class, tB, 2449);
	}

	private void initDialog2() {
		// Built once with three actions: close, open the info screen for request 2449, or log in.
		if (dialog2 == null) {
			dialog2 = new LeafDialog(this);
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint2, null);
			dialog2.setContentView(layout);
			layout.findViewById(R.id.dialog_login_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			layout.findViewById(R.id.dialog_perfect_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					Intent intentupdate = new Intent();
					intentupdate.setClass(QuestionActivity.this, UpdateFarmerInfoActivity.class);
					intentupdate.putExtra("isFromRegister", true);
					startActivityForResult(intentupdate, 2449);
				}
			});
			layout.findViewById(R.id.dialog_login_go).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					startLoginAty();
				}
			});
		}
	}

	private void submitCollection() {
		showLoadingProgress("收藏问题中...");
		startThread(new Runnable() {
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						// A server exception posts -FAVORITE_QUESTION_WIN with its text, any other
						// exception posts 3 with a fixed text, and no server instance posts
						// ME_NETWORK_NULL.
						favoriteStr = ((ServersMessage) mMesg).submitFavoriteQuestion(questionUUID);
						msg.what = FAVORITE_QUESTION_WIN;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = -FAVORITE_QUESTION_WIN;
					} catch (Exception e) {
						strErr = "收藏问题失败!";
						ERR.printStackTrace(e);
						msg.what = 3;
					}
				} else {
					msg.what = ME_NETWORK_NULL;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Start Picture Switch 开始图片选择
	 * 
	 * @param isPhotoRequest
	 */
	private void startPictureSwitch(boolean isPhotoRequest) {
		// Both sources need mounted external storage. The album opens the in-app picker, and the
		// camera writes to cache/_temp.jpg, which onActivityResult reads back from the same path.
		// ActivityNotFoundException covers the case where no camera app handles the intent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (isPhotoRequest)// 是否调用相册
			{
				startActivityForResult(QuestionPhotoSelectedActivity.class, 2450);
			} else {
				try {
					Intent intent = new Intent();
					File photoTempDir = new File(appContext.cFilePath.basePath + "/cache");
					if (!photoTempDir.exists()) {
						photoTempDir.mkdirs();
					}
					File photoTempFile = new File(photoTempDir, "_temp.jpg");
					Uri u = Uri.fromFile(photoTempFile);

					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, 2450);
				} catch (ActivityNotFoundException e) {
					showShortToast("未检测到储存目录");
				}
			}
		} else {
			showShortToast("未检测到sd卡信息");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 338 for request 2449 records the evaluation: at step 2 it hides the top-right
		// button, and at step 3 it hides the look button.
		if (requestCode == 2449) {
			if (resultCode == 338) {
				if ((qStep.getStep() == 2) && (!qStep.isComment())) {
					topRight.setVisibility(View.GONE);
					qStep.setComment(true);
				} else if ((qStep.getStep() == 3) && (!qStep.isComment())) {
					qStep.setComment(true);
					btnLook.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 2450) {
			if (resultCode == 256) {
				// Result 256 comes with the picker's paths, handed over under
				// "photo_selected_list".
				photoList = (ArrayList<String>) ((GrowApplication) appContext).loadTransferData("photo_selected_list");
				sendMsg(photoList);
			} else if (resultCode == RESULT_OK) {
				try {
					File photoTempDir = new File(appContext.cFilePath.basePath + "/cache");
					if (!photoTempDir.exists()) {
						photoTempDir.mkdirs();
					}
					File photoTempFile = new File(photoTempDir, "_temp.jpg");
					// The captured temp file is copied into the media store, and judgeUri resolves
					// the new entry to a file path; a null URL ends the method with a toast before
					// registerChatUI runs.
					String url = MediaStore.Images.Media.insertImage(getContentResolver(),
							photoTempFile.getAbsolutePath(), null, null);
					Uri uri = (url == null) ? null : Uri.parse(url);
					if (uri == null) {
						showShortToast("图片发送失败");
						return;
					}
					String filePath = PhotoSelectedTools.judgeUri(this, uri);
					if (!TextUtils.isEmpty(filePath)) {
						// The compressed, rotated temp image overwrites the media store's file,
						// and that path is what gets sent.
						this.compressPhoto(photoTempFile, filePath);
						photoList.clear();
						photoList.add(filePath);
						// A restored screen sends through sendOnMsg, which waits and adds rows
						// only after the server answers.
						if (this.isSAVE) {
							sendOnMsg(photoList);
						} else {
							sendMsg(photoList);
						}
					}
				} catch (Exception e) {
					LL.i("WT-->photo-->Result--->ERR:" + e.toString());
					ERR.printStackTrace(e);
					showShortToast("图片发送失败");
				}
			}
		}
		// Runs for every request and result, so the receiver is registered and the question marked
		// open after any returning screen.
		registerChatUI();
	}

	/**
	 * Waits 2 seconds, stores each photo message locally, then submits them one after another on
	 * the same worker; rows reach the list only through the SEND_CHAT_WIN2 handlers.
	 */
	private void sendOnMsg(final ArrayList<String> photoPaths) {
		startThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					ERR.printStackTrace(e);
				}
				int length = photoPaths.size();
				ArrayList<CloudChatMessageVO> data = new ArrayList<>();
				for (int i = 0; i < length; i++) {
					CloudChatMessageVO mMsg = getMSendMsg();
					mMsg.setMsgType(2);
					mMsg.setMsgPath(photoPaths.get(i));
					data.add(mMsg);
					chatMsgInstance.addMsg(mMsg);
				}
				Message msg = new Message();
				for (CloudChatMessageVO mMSG : data) {
					mMesg = appContext.getServersMsgInstance();
					if (mMesg != null) {
						try {
							mMSG = ((ServersMessage) mMesg).submitSendMsg(mMSG);

							msg.obj = mMSG;
							msg.what = SEND_CHAT_WIN2;
						} catch (Exception e) {
							ERR.printStackTrace(e);
							msg.what = -SEND_CHAT_WIN2;
							msg.obj = mMSG;
						}
					} else {
						msg.what = ME_NETWORK_NULL;
					}
					if (uIHandler != null) {
						uIHandler.sendMessage(msg);
					}
				}
			}
		});
	}

	private void compressPhoto(File file, String toFile) throws IOException {
		// The image is decoded to fit 640 x 940, rotated by its EXIF angle, encoded to bytes and
		// copied to toFile in 1024-byte chunks; both streams are closed even when a write fails.
		Bitmap sbm = ImageTool.suitBitmap(file.getAbsolutePath(), 640, 940);
		// 读取图片的 exif信息判断 图片角度
		int degree = ImageTool.readPictureDegree(file.getAbsolutePath());
		sbm = ImageTool.rotaingImageView(degree, sbm);
		InputStream is = new ByteArrayInputStream(ImageTool.Bitmap2Bytes(sbm));
		OutputStream os = new FileOutputStream(toFile);
		try {
			byte[] buff = new byte[1024];
			int hasRead = 0;
			while ((hasRead = is.read(buff)) > 0)
				os.write(buff, 0, hasRead);
		} finally {
			is.close();
			os.close();
		}
	}

	/********************************* 发送信息 ********************************/
	/**
	 * Send Chat Message 发送聊天信息
	 * 
	 * @param mess
	 */
	private void sendMsg(String mess) {
		// The row is shown and stored as pending before the worker submits it; SEND_CHAT_WIN or
		// its negation later updates that same row.
		CloudChatMessageVO mMsg = getMSendMsg();
		mMsg.setMsgStr(mess);
		mMsg.setMsgType(1);
		adapter.addData(mMsg);
		// Marks the message as already shown, the same flag the history, broadcast and onResume
		// paths set on rows they add.
		mMsg.setLoadingWin(true);
		chatMsgInstance.addMsg(mMsg);
		rollListChatBottom();
		submitSendMsg(mMsg);
	}

	/**
	 * Send Chat Message 发送聊天信息
	 * 
	 * @param photoPaths
	 */
	private void sendMsg(ArrayList<String> photoPaths) {
		// Every photo row is added and stored first, the list scrolls once, and then each message
		// gets its own worker through submitSendMsg.
		int length = photoPaths.size();
		ArrayList<CloudChatMessageVO> data = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			CloudChatMessageVO mMsg = getMSendMsg();
			mMsg.setMsgType(2);
			mMsg.setMsgPath(photoPaths.get(i));
			data.add(mMsg);
			adapter.addData(mMsg);
			mMsg.setLoadingWin(true);
			chatMsgInstance.addMsg(mMsg);
		}
		rollListChatBottom();
		for (CloudChatMessageVO msg : data) {
			submitSendMsg(msg);
		}
	}

	/**
	 * Send Chat Message 发送聊天信息
	 * 
	 * @param voicePath
	 * @param voiceLength
	 */
	private void sendMsg(String voicePath, int voiceLength) {
		// Voice messages are type 3 and carry the recording's path and length.
		CloudChatMessageVO mMsg = getMSendMsg();
		mMsg.setMsgPath(voicePath);
		mMsg.setVoiceLength(voiceLength);
		mMsg.setMsgType(3);
		adapter.addData(mMsg);
		mMsg.setLoadingWin(true);
		chatMsgInstance.addMsg(mMsg);
		rollListChatBottom();
		submitSendMsg(mMsg);
	}

	/**
	 * GET Message 获取消息
	 * 
	 * @return mMsg
	 */
	private CloudChatMessageVO getMSendMsg() {
		// The temp ID is the hash of a "<millis>_<seq>" string, so two calls in the same
		// millisecond hash "<millis>_0" and "<millis>_1". Until the server replies, both id and
		// tempID hold it.
		int tempID = ("" + System.currentTimeMillis() + "_" + tempIdSeq.getAndIncrement()).hashCode();
		CloudChatMessageVO msg = new CloudChatMessageVO();
		msg.setChatId(questionUUID);
		msg.setId(tempID);
		msg.setTempID(tempID);
		msg.setName(userName);
		msg.setPhotoPath(userPhoto);
		msg.setSend(true);
		msg.setSendWin(false);// 设置默认发送失败
		msg.setSending(true);// 设置默认正在发送
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

	/**
	 * Submit Send Chat Message 提交发送聊天信息
	 * 
	 * @param mMsg
	 */
	public void submitSendMsg(final CloudChatMessageVO mMsg) {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// obj starts as the original message, so a failure posts the row that is already
				// in the list, while success posts the server's returned message.
				msg.obj = mMsg;
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						msg.obj = ((ServersMessage) mMesg).submitSendMsg(mMsg);
						msg.what = SEND_CHAT_WIN;
					} catch (Exception e) {
						ERR.printStackTrace(e);
						msg.what = -SEND_CHAT_WIN;
					}
				} else {
					msg.what = ME_NETWORK_NULL + 1;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	private void expertEvaluation() {
		Bundle tB = new Bundle();
		// ExpertUUID is filled only for types 82, 88 and 89; other types pass an empty string.
		tB.putString("UUID", ExpertUUID);
		tB.putString("questionUUID", questionUUID);
		startActivityForResult(ExpertEvaluationActivity.class, tB, 2449);
	}

	private final void updateHintExpert(final ExpertInfoVO info) {
		// Hands the expert info from the receiver to the handler as ANSWER_WIN, so the card is
		// drawn by receptionMessage.
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = info;
				msg.what = ANSWER_WIN;
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	private final void UpdateChatUI(final CloudChatMessageVO chatMsg, final String keyID) {
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The cache entry is removed before HX_WIN is posted; the receiver has already
					// taken the object out of the cache.
					HXMessagDispose.getInstance().chatMsgCache.remove(keyID);
					msg.obj = chatMsg;
					msg.what = HX_WIN;
				} catch (Exception e) {
					msg.what = -HX_WIN;
					ERR.printStackTrace(e);
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});
	}

	private void registerChatUI() {
		try {
			// Any previous receiver is removed first, so repeated calls keep only one registered.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(msgBR);
		} catch (Exception e) {
			LL.e("registerChatUI:" + e.toString());
		}
		msgBR = new QuestionUIChatMessage();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.grow.question.chat");
		// Registering also sets the application's chat-broadcast flag and marks this question as
		// the open one, the value updateAtyLyt compares on entry.
		LocalBroadcastManager.getInstance(this).registerReceiver(msgBR, intentFilter);
		((GrowApplication) appContext).setChatBroadcast(true);

		((GrowApplication) appContext).nowQuestionUUID = questionUUID;// 标志当前Activity
	}

	/**
	 * Listens for "com.grow.question.chat" and routes each broadcast by its id and flags.
	 */
	private class QuestionUIChatMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			LL.i("question_IN-->QuestionUIChatMessage");
			// A read-only thread ignores every broadcast, including those for other questions.
			if (!isLook) {
				Bundle b = arg1.getExtras();
				String chatId = b.getString("id");
				LL.i("question_IN-->QuestionUI--->id:" + chatId);
				LL.i("question_IN-->QuestionUI--->questionUUID:" + questionUUID);
				LL.i("question_IN-->QuestionUI--->questionUUID/id:" + (questionUUID.equals(chatId)));
				// For this question: an answer shows the expert card and marks its system message
				// read, and a cancel updates the row with msgID (default 0). Every other broadcast
				// goes through the message cache.
				if (questionUUID.equals(chatId) && b.getBoolean("isAnswer", false)) {
					LL.i("question_IN-->QuestionUI--->isAnswer:true");
					ExpertInfoVO info = (ExpertInfoVO) b.getSerializable("ExpertData");
					updateHintExpert(info);
					checkMessage();
				} else if (questionUUID.equals(chatId) && b.getBoolean("isCancel", false)) {
					LL.i("question_IN-->QuestionUI--->isCancel:true");
					adapter.updateItemDataCancle(b.getInt("msgID", 0));
				} else {
					LL.i("question_IN-->QuestionUI--->isAnswer:false");
					String keyID = b.getString("keyID");
					CloudChatMessageVO msg = HXMessagDispose.getInstance().chatMsgCache.get(keyID);

					// A cache miss does nothing. A hit for this question is added to the list,
					// while a hit for another question becomes a chat system message with its time
					// as id, and the new-message flag is set.
					if (msg != null) {
						if (questionUUID.equals(chatId)) {
							UpdateChatUI(msg, keyID);
						} else {
							SystemMsgVO newSystem = new SystemMsgVO();
							newSystem.setId(msg.getMsgTime() + "");
							newSystem.setTitle("聊天消息");
							newSystem.setChatId(msg.getChatId());
							newSystem.setAskerUid(msg.getSpeakUUID());
							newSystem.setContent(msg.getName() + "向您发起一条新的消息");
							newSystem.setTime(StringTool.convertTimeFull(msg.getMsgTime() + ""));
							newSystem.setChat(true);
							newSystem.setChatId(msg.getChatId());
							appContext.getSystemMsgInstance().addMsg(newSystem);
							((GrowApplication) appContext).getUserPreferencesInstance().setNewMessage(true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		((GrowApplication) appContext).setChatBroadcast(false);
		// The application's chat-broadcast flag is cleared while paused and set again in onResume;
		// the receiver itself stays registered.
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		((GrowApplication) appContext).nowQuestionUUID = "";
		// Clears the open-question mark first, so a later screen for this question is not finished
		// by updateAtyLyt, then removes the receiver.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(msgBR);
		} catch (Exception e) {
			LL.i("onDestroy-->ERR:" + e.toString());
		}
		super.onDestroy();
	}

	@Override
	public void defaultFinish() {
		ViewTool.closeSoftInput(this);
		// Voice playback is stopped before finishing; after a fresh or restored type-81 screen
		// finishes, the main screen is started.
		if (adapter != null) {
			adapter.clearVoicePlay();
		}
		super.defaultFinish();
		if (inAtyType == 81) {
			startActivity(MainActivity.class);
		}
	}

	private void alterPhiz() {
		// In voice mode, the text field is restored and voice mode left before the emoji panel
		// opens; otherwise the panel toggles, with the keyboard closed when it opens.
		if (isVoice) {
			isVoice = isVoice ? false : true;
			et.setVisibility(View.VISIBLE);
			et.setText(tempChatText);
			btnVoice.setVisibility(View.GONE);
			ivVoice.setImageResource(R.drawable.question_voice_click);
			alterPhiz(true);
		} else {
			if (lytPhiz.getVisibility() == View.VISIBLE) {
				alterPhiz(false);
			} else {
				ViewTool.closeSoftInput(this);
				alterPhiz(true);
			}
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

	private void alterExtend() {
		// Toggles the extend panel by its current visibility.
		if (lytExtend.getVisibility() == View.VISIBLE) {
			alterExtend(false);
		} else {
			alterExtend(true);
		}
	}

	private void alterExtend(boolean isShow) {
		if (isShow) {
			lytExtend.setVisibility(View.VISIBLE);
		} else {
			lytExtend.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			LL.i("onCreate!NULL");
			// When the saved bundle holds isSAVE, it becomes extras, so updateAtyLyt reads the
			// keys written by onSaveInstanceState. In that case the first onResume reloads unshown
			// stored messages.
			isSAVE = savedInstanceState.getBoolean("isSAVE", false);
		} else {
			LL.i("onCreate--NULL");
		}
		LL.i("onCreate--isSAVE:" + isSAVE);
		if (isSAVE) {
			this.isFirstInAty = false;
			extras = savedInstanceState;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys mirror the extras updateAtyLyt reads for types 81 and 82.
		outState.putBoolean("isSAVE", true);
		outState.putString("id", questionUUID);
		outState.putString("msgStr", msgStr);
		outState.putString("UUID", ExpertUUID);
		outState.putInt("inFlag", inAtyType);
		outState.putLong("longA", longA);
		outState.putString("state", state);

		LL.i("onSaveInstanceState:" + outState.toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		((GrowApplication) this.appContext).setChatBroadcast(true);
		if (!isFirstInAty) {
			// On every resume but the first after a fresh start, stored messages not yet shown,
			// such as those saved while paused, are added and marked shown.
			ArrayList<CloudChatMessageVO> noLoadingList = chatMsgInstance.getNoLoadingList(questionUUID);
			for (CloudChatMessageVO msg : noLoadingList) {
				adapter.addData(msg);
				msg.setLoadingWin(true);
				chatMsgInstance.updateMsg(msg);
			}
		}
		isFirstInAty = false;
		super.onResume();
		// The application's isChatBottom request is applied once and reset. The unread count and
		// notifications for this question are then cleared.
		if (appContext.isChatBottom) {
			rollListChatBottom();
		}
		appContext.isChatBottom = false;
		appContext.clearNewMessageNumber(1, questionUUID);
		appContext.clearNotificationChat(questionUUID, false);
		appContext.clearNotificationNew(questionUUID, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
