/*
 * Drives a chat-style feedback screen: it loads the signed-in user's stored messages from a local
 * SQLite table, puts a canned voice clip and a text greeting above them, and shows all of them
 * through a chat list adapter. The user can send text, recorded voice, gallery photos or a camera
 * shot. Each send builds a ChatMsg, appends it to the adapter at once, then submits it on a
 * background thread. That thread stores the message and posts a result code to the UI handler. A
 * success there triggers a thank-you reply, which is added only when the current system day
 * differs from the day saved in user preferences.
 */
package com.cloud.grow.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.utils.PhotoSelectedTools;
import com.cloud.app.view.RecordButton;
import com.cloud.grow.adapter.QuestionChatAdapter2;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.vo.ChatMsg;
import com.quatabex.grow.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseHandlerActivity{
	
	@ViewInject(id = R.id.lv_question_chat)
	private ListView lvChat;
	/**
	 * 输入内容
	 */
	@ViewInject(id = R.id.et_question)
	private EditText et;
	
	@ViewInject(id = R.id.btn_question)
	private RecordButton btnVoice;
	
	@ViewInject(id = R.id.ryt_question_consult)
	private RelativeLayout rytConsult;
	
	/**
	 * 切换到语音输入
	 */
	@ViewInject(id = R.id.iv_question_voice, click = "click")
	private ImageView ivVoice;
	
	/**
	 * 切换到表情按钮
	 */
	@ViewInject(id = R.id.iv_question_phiz, click = "click")
	private ImageView ivPhiz;
	
	/**
	 * 延伸按钮
	 */
	@ViewInject(id = R.id.iv_question_extend, click = "click")
	private ImageView ivExtend;
	
	@ViewInject(id = R.id.ppw_photo, click = "click")
	private Button btnPhoto;
	@ViewInject(id = R.id.ppw_camera, click = "click")
	private Button btnCamera;
	
	@ViewInject(id = R.id.lyt_chat_extend)
	private LinearLayout lytExtend;
	
	/**
	 * 发送消息
	 */
	@ViewInject(id = R.id.btn_question_send, click = "click")
	private Button btnSend;
	
	@ViewInject(id = R.id.topLeaf,click="click")
	private TextView topLeaf;
	
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	
	@ViewInject(id = R.id.topRight,click="click")
	private TextView topRight;
	
	
	@ViewInject(id = R.id.lyt_question_look)
	private LinearLayout lytLook;
	
	@ViewInject(id = R.id.tv_qusetion_hint)
	private TextView tvHint;
	
	@ViewInject(id = R.id.iv_qusetion_hint_close,click="click")
	private ImageView ivHintClose;
	
	/**
	 * 点击查看结果
	 */
	@ViewInject(id = R.id.btn_question_look,click="click")
	Button btnLook;
	
	/**
	 * Request code for both the gallery and camera launches; onActivityResult tells them apart by
	 * result code, not by this value.
	 */
	private final int pictrueRequestCode = 2373;
	
	private AnimationDrawable anim;
	
	private QuestionChatAdapter2 adapter;
	
	/**
	 * Copied into each outgoing message as its chat id by getMSendMsg.
	 */
	private String questionUUID = "";
	
	/**
	 * True while the record button replaces the text field; the voice icon toggles it and
	 * updateLyt applies it.
	 */
	private boolean isVoice = false;
	
	/**
	 * Tracks whether the send button, rather than the extend icon, is showing; updateSendBtn uses
	 * it to skip repeated updates.
	 */
	private boolean isSend = false;
	
	private LeafDialog voiceRecordDialog;
	
	/**
	 * Paths handed to sendMsg(ArrayList); reused for gallery results and for the single camera
	 * photo.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	/**
	 * Request code for the evaluation screen opened by start().
	 */
	private final int RESULT_THANK_CODE = 2449;
	
	SignInPreferences userPreferencesInstance;
	
	/**
	 * 聊天内容按类型分类
	 */
	private static final int TEXT = 1;
	private static final int PHOTO = 2;
	private static final int VOICE = 3;
	
	/**
	 * Compared with 82 when the look button is clicked; only on a match is the evaluation screen
	 * opened.
	 */
	private int inType = -1;
	
	private String userName = "";
	private String userPhoto = "";
	
	ArrayList<ChatMsg> list;
	ArrayList<ChatMsg> list2 = new ArrayList<ChatMsg>();
	
	/**
	 * Holds the typed text while voice mode hides the field, so switching back can restore it.
	 */
	private String tempChatText = "";
	
	ArrayList<ChatMsg> AdapterData = new ArrayList<ChatMsg>();
	
	/**
	 * Passed under the "UUID" key when start() opens the evaluation screen.
	 */
	private String ExpertUUID = "";
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_question;
	}

	
	@Override
	protected void bindingData() {
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("意见反馈");
		topRight.setVisibility(View.GONE);
		
		// Only the consult input row is shown; the hint, its close icon and the result link start
		// hidden.
		tvHint.setVisibility(View.GONE);
		ivHintClose.setVisibility(View.GONE);
		lytLook.setVisibility(View.GONE);
		rytConsult.setVisibility(View.VISIBLE);
		
		isVoice = false;
		tvHint.setVisibility(View.GONE);
		ivHintClose.setVisibility(View.GONE);
		
		lytExtend.setVisibility(View.GONE);
		
		
		ivPhiz.setVisibility(View.GONE);
		
		// Applies the initial text-mode layout (isVoice false), which also writes tempChatText
		// back into the field.
		updateLyt();
		
		// Swaps the extend icon for the send button once the field holds any character, and swaps
		// back when it is empty; whitespace-only text still shows send, and the click handler then
		// rejects it.
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.length() == 0){
					updateSendBtn(false);
				}else{
					updateSendBtn(true);
				}						
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		// Touching the field collapses the extension panel; returning false lets the EditText
		// still handle the touch itself.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				alterExtend(false);
				return false;
			}
		});
	
		btnVoice.setOnRecordListener(new RecordButton.OnRecordListener() {

			@Override
			public void onRecordStart() {
				// Stops any voice clip the adapter is playing before the recording dialog appears.
				adapter.clearVoicePlay();
				showVoiceDialog();
			}

			@Override
			public void onRecordEnd(String voicePath, int voiceLength) {
				dismissVoiceDialog();
				// A finished recording goes straight out as a VOICE message carrying its path and
				// length.
				sendMsg(voicePath,voiceLength);
			}

			@Override
			public void onRecordErr() {
				dismissVoiceDialog();
			}

			@Override
			public void onRecordLengthErr(boolean isMax) {
				// isMax true means the clip went over the recorder's upper bound, false that it
				// fell under the lower bound; in both cases nothing is sent.
				showShortToast(isMax?"语音文件过大":"语音文件过小");
				dismissVoiceDialog();
			}
		});

		// Created last; the record callbacks and initialized() both dereference adapter.
		adapter = new QuestionChatAdapter2(this,lvChat);
		lvChat.setAdapter(adapter);
	}

	
	
	
	
	@Override
	protected void initialized() {
		
	
		userPreferencesInstance = ((GrowApplication)appContext).getUserPreferencesInstance();
		
		
		userName = ((GrowApplication)appContext).getUserPreferencesInstance().getUserName();
		userPhoto = ((GrowApplication)appContext).getUserPreferencesInstance().getHeadImg();
		// 查询数据
		PubUtil.getDataBaseHelper(FeedBackActivity.this);
		// Loads the saved messages whose uUUid column matches the signed-in user's UUID.
		list = PubUtil.getSQLite2("uUUid=?", ((GrowApplication)appContext).getUserPreferencesInstance().getUserUuid());
		// First canned entry: an incoming (setSend false) voice message that plays a bundled raw
		// clip of length 19; type 3 equals VOICE.
		ChatMsg mMsg2 = getUnsentNewMsg();
		mMsg2.setName("小云");// 名称
		String tim = System.currentTimeMillis()+"";
		mMsg2.setMsgTime(StringTool.convertTime(tim));// 消息时间
		// 消息内容
		mMsg2.setRaw(R.raw.mess);
		mMsg2.setVoiceLength(19);
		mMsg2.setMsgType(3);
		mMsg2.setSend(false);// 消息是否是自己发送的
		mMsg2.setVoicePlay(true);
		adapter.addData(mMsg2);
		
		// Second canned entry: the greeting text from string resources, type 1 (TEXT), also marked
		// incoming.
		ChatMsg mMsg = getUnsentNewMsg();
		mMsg.setName("小云");
		mMsg.setMsgTime(StringTool.convertTime(tim));
		mMsg.setMsgStr(getResources().getString(R.string.feedBack_title));
		mMsg.setMsgType(1);
		mMsg.setSend(false);
		adapter.addData(mMsg);
		
		// History is added after both canned messages, so the clip and the greeting stay at the
		// top of the list.
		adapter.addData(list);
		
		// Selecting past the last index scrolls the list to the bottom.
		lvChat.setSelection(adapter.getCount() + 1);// 刷新到底部
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Builds the dialog on first use; anim is assigned only inside initVoiceDialog, so it must run
	 * before anim.start().
	 */
	private void showVoiceDialog(){
		initVoiceDialog();
		voiceRecordDialog.show();
		
		anim.start();
	}
	
	/**
	 * Expects showVoiceDialog to have run first; otherwise voiceRecordDialog and anim are still
	 * null.
	 */
	private void dismissVoiceDialog(){
		voiceRecordDialog.dismiss();
		anim.stop();
	}
	
	/**
	 * Only the first call inflates the layout; later calls reuse the same dialog and animation.
	 */
	private void initVoiceDialog(){
		if(voiceRecordDialog == null){
			voiceRecordDialog = new LeafDialog(this);
			
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_voice_record, null);
			anim = (AnimationDrawable) view.findViewById(R.id.dialog_iv_voice).getBackground();
			
			voiceRecordDialog.setContentView(view);
		}
	}
	
	/**
	 * Entering voice mode saves and clears the typed text, and through the text watcher this also
	 * brings back the extend icon; leaving voice mode puts the saved text back.
	 */
	private void updateLyt(){
		if(isVoice){
			tempChatText = et.getText().toString();
			et.setText("");
			et.setVisibility(View.INVISIBLE);
			btnVoice.setVisibility(View.VISIBLE);
			ivVoice.setImageResource(R.drawable.question_keyboard_click);
		}else{
			et.setVisibility(View.VISIBLE);
			et.setText(tempChatText);
			btnVoice.setVisibility(View.GONE);
			ivVoice.setImageResource(R.drawable.question_voice_click);
		}
	}
	
	/**
	 * Toggles only when the requested state differs from isSend. For example, typing a second
	 * character calls updateSendBtn(true) while isSend is already true, so it returns early. The
	 * visible control is made focusable and the hidden one is not.
	 */
	private void updateSendBtn(boolean bl){
		if(bl==isSend){
			return;
		}
		isSend = !isSend;
		
		if(isSend){			
			btnSend.setVisibility(View.VISIBLE);
			btnSend.setFocusable(isSend);
			
			ivExtend.setVisibility(View.INVISIBLE);
			ivExtend.setFocusable(false);
		}else{
			ivExtend.setVisibility(View.VISIBLE);
			ivExtend.setFocusable(true);
			
			btnSend.setVisibility(View.INVISIBLE);
			btnSend.setFocusable(isSend);
		}
	}
	
	
	/**
	 * Codes come from submitSendMsg: -2333 when no server instance is available, 1 after a
	 * successful submit (which runs the auto-reply), and 3 after a failed submit, which has no
	 * case here.
	 */
	@Override
	protected void receptionMessage(Message msg) {
		
		switch (msg.what) {//得到错误信息弹出提示
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			returnMsg();
			break;
		}
	}
	
	//响应监听  点击事件
	public void click(View v) {
		// Routes every view registered with click="click" by its id.
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.topRight:
			start();
			break;
			
		case R.id.iv_qusetion_hint_close:
			tvHint.setVisibility(View.GONE);
			ivHintClose.setVisibility(View.GONE);
			break;
		case R.id.iv_question_voice:
			// The voice toggle flips the input mode, collapses the panel and hides the keyboard.
			isVoice = !isVoice;
			updateLyt();
			alterExtend(false);
			ViewTool.closeSoftInput(this);
			break;
			
		case R.id.btn_question_send://发送
			// Trimmed text is accepted at 1 to 150 characters.
			String mess = et.getText().toString().trim();
			if(TextUtils.isEmpty(mess)){
				showShortToast("内容不能为空");
			}else if((mess.length())<=150){
				// The field is cleared after sending, and the text watcher then restores the
				// extend icon.
				sendMsg(mess);
				et.setText("");
			}else{
				showShortToast("发送内容最长不能超过150字符");
			}
			break;
		case R.id.iv_question_extend:
			// The keyboard is closed before the panel toggles.
			ViewTool.closeSoftInput(this);
			alterExtend();
			break;
		case R.id.btn_question_look://点击查看结果
			if(inType == 82){
				start();
			}
			break;
			
		case R.id.ppw_photo:
			// Both photo buttons collapse the panel first; true picks from the gallery, false
			// opens the camera.
			alterExtend();
			startPictureSwitch(true);
			break;
		case R.id.ppw_camera:
			alterExtend();
			startPictureSwitch(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips the extension panel between VISIBLE and GONE; a panel in any other state counts as
	 * hidden and is shown.
	 */
	private void alterExtend(){
		if(lytExtend.getVisibility() == View.VISIBLE){
			alterExtend(false);
		}else{
			alterExtend(true);
		}
	}
	
	/**
	 * 显示/隐藏拓展界面
	 * @param isShow
	 */
	private void alterExtend(boolean isShow){
		// VISIBLE when isShow is true, otherwise GONE, which frees the panel's layout space.
		if(isShow){
			lytExtend.setVisibility(View.VISIBLE);
		}else{
			lytExtend.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Branches only on resultCode. Result 256 is handled as the picker's return, and its selection
	 * is read from application transfer data under "photo_selected_list".
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		if(resultCode == 256){//选择图片返回
			photoList = (ArrayList<String>)((GrowApplication)appContext).loadTransferData("photo_selected_list");
			sendMsg(photoList);
		}else if(resultCode == Activity.RESULT_OK){//拍摄后返回
			try {
				String basePath = appContext.cFilePath.basePath+"/cache";
				File temp = new File(basePath);
				if(!temp.exists()){
					temp.mkdirs();
				}
				String name = "_temp.jpg";
				File saveFile = new File(temp,name);
				
				
				// The capture is inserted into the MediaStore to get a content URI.
				// PhotoSelectedTools.judgeUri returns a string that is used as a file path: the
				// resized, rotated image is written there and then sent as a one-item photo list.
				Uri uriTemp = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),saveFile.getAbsolutePath(), null, null));
				if(uriTemp == null)return ;
				String uri = PhotoSelectedTools.judgeUri(this, uriTemp);
				if(!TextUtils.isEmpty(uri)){
					copyResizedPhoto(saveFile,uri);
					photoList.clear();
					photoList.add(uri);
					sendMsg(photoList);
				}
			} catch (Exception e) {
				// Any failure while saving, resizing or sending ends in a logged stack trace and a
				// toast.
				ERR.printStackTrace(e);
				showShortToast("图片发送失败");
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads the source through ImageTool.suitBitmap with bounds 640 and 940, rotates it by the
	 * degree ImageTool reads from the file, then copies the encoded bytes to toPath in 1024-byte
	 * chunks. Both streams are closed in finally even if a write throws.
	 */
	private void copyResizedPhoto(File sourceFile,String toPath) throws IOException{
		Bitmap bitmap = ImageTool.suitBitmap(sourceFile.getAbsolutePath(), 640, 940);
		int degree = ImageTool.readPictureDegree(sourceFile.getAbsolutePath());
		bitmap = ImageTool.rotaingImageView(degree, bitmap);
		
		InputStream is = new ByteArrayInputStream(ImageTool.Bitmap2Bytes(bitmap));
        OutputStream os = new FileOutputStream(toPath);
        try {
        
        byte data[] = new byte[1024];
        
        int count;
        while ((count = is.read(data)) > 0) {
            os.write(data, 0, count);
        }
        
        } finally {
        is.close();
        os.close();
        }
	}
	
	private void startPictureSwitch(boolean isPhotoRequest) {
		// Needs mounted external storage. The gallery path opens QuestionPhotoSelectedActivity.
		// The camera path sends ACTION_IMAGE_CAPTURE with its output set to cache/_temp.jpg under
		// the app base path, and shows a toast if no activity handles the intent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
			if(isPhotoRequest){
				startActivityForResult(QuestionPhotoSelectedActivity.class, pictrueRequestCode);
			}else{
				try {
					Intent intent = new Intent();// 調用照相機
					String basePath = appContext.cFilePath.basePath+"/cache";
					File temp = new File(basePath);
					if(!temp.exists()){
						temp.mkdirs();
					}
					String name = "_temp.jpg";
					File saveFile = new File(temp,name);
					Uri imageUri = Uri.fromFile(saveFile);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
					startActivityForResult(intent, pictrueRequestCode);
				} catch (ActivityNotFoundException e) {
					showShortToast("未检测到储存目录");
				}
			}
		}else {
			showShortToast("未检测到sd卡信息");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	/**
	 * The text bubble is appended and scrolled into view before the background submit, so it shows
	 * whatever the network result.
	 */
	private void sendMsg(String str){
		ChatMsg mMsg = getMSendMsg();
		String tim=System.currentTimeMillis()+"";
		mMsg.setMsgTime(StringTool.convertTime(tim));
		mMsg.setMsgStr(str);
		mMsg.setMsgType(TEXT);
		mMsg.setPhotoPath(userPhoto);
		adapter.addData(mMsg);
		lvChat.setSelection(adapter.getCount() -  1);
		
		submitSendMsg(mMsg);
		
	}
	
	/**
	 * Adds every photo bubble first, then submits them one background task each, in list order; an
	 * empty list sends nothing.
	 */
	private void sendMsg(ArrayList<String> list){
		int length = list.size();
		ArrayList<ChatMsg> msgList = new ArrayList<ChatMsg>();
		String tim = null;
		ChatMsg mMsg = null;
		for(int i =0;i<length;i++){
			mMsg = getMSendMsg();
			tim=System.currentTimeMillis()+"";
			
			mMsg.setMsgTime(StringTool.convertTime(tim));
			mMsg.setMsgType(PHOTO);
			mMsg.setMsgPath(list.get(i));
			
			mMsg.setPhotoPath(userPhoto);
			msgList.add(mMsg);
			
			adapter.addData(mMsg);
			lvChat.setSelection(adapter.getCount() -  1);
		}
		for(ChatMsg msg:msgList){
			submitSendMsg(msg);
		}
	}
	
	/**
	 * Voice send follows the same order: bubble first, then the background submit with the
	 * recorded path and length.
	 */
	private void sendMsg(String voicePath,int length){
		ChatMsg mMsg = getMSendMsg();
		
		String tim=System.currentTimeMillis()+"";
		mMsg.setMsgTime(StringTool.convertTime(tim));
		mMsg.setMsgPath(voicePath);
		mMsg.setVoiceLength(length);
		
		mMsg.setPhotoPath(userPhoto);
		mMsg.setMsgType(VOICE);
		adapter.addData(mMsg);
		lvChat.setSelection(adapter.getCount() -  1);
		
		submitSendMsg(mMsg);
		
	}
	
	/**
	 * Base for outgoing messages: marked as sent by the user, with their name, avatar, the current
	 * time and questionUUID; callers set the type and payload.
	 */
	private ChatMsg getMSendMsg(){
		ChatMsg mMsg = new ChatMsg();
		mMsg.setChatId(questionUUID);
		
		mMsg.setName(userName);
		mMsg.setPhotoPath(userPhoto);
		mMsg.setSend(true);
		String tim=System.currentTimeMillis()+"";
		mMsg.setMsgTime(StringTool.convertTime(tim));
		
		return mMsg;
	}
	
	/**
	 * Runs off the UI thread. It submits through ServersMessage and saves the message to local
	 * SQLite only if the submit did not throw. The result code is posted only while uIHandler is
	 * non-null.
	 */
	private void submitSendMsg(final ChatMsg mMsg){
		startThread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				mMesg=appContext.getServersMsgInstance();
				if(mMesg != null){
					try {
						((ServersMessage)mMesg).submitSendMsg2(mMsg); 
						// 插入数据
						PubUtil.setSQLite2(mMsg,null, appContext.getUserPreferencesInstance().getUserUuid());
						LL.i("实体类="+mMsg);
						msg.what = 1;
					} catch (Exception e) {
						ERR.printStackTrace(e);
						msg.what = 3;
					}
				}else{
					msg.what = -2333;
				}
				if(uIHandler != null){
					uIHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 清除播放的语音资源
	 */
	@Override
	public void defaultFinish() {
		if(adapter !=null){
			adapter.clearVoicePlay();
		}
		super.defaultFinish();
	}
	
	
	
	/**
	 * Opens the evaluation screen with ExpertUUID under "UUID" and expects a result under
	 * RESULT_THANK_CODE.
	 */
	private void start(){
		Bundle tB = new Bundle();
		tB.putString("UUID", ExpertUUID);
		
		startActivityForResult(ExpertEvaluationActivity.class,tB,RESULT_THANK_CODE);
	}
	
	
	/**
	 * 初始化未输入
	 * @return
	 */
	private ChatMsg getUnsentNewMsg(){
		// Blank name and avatar, marked as sent; the canned messages overwrite the name and call
		// setSend(false).
		ChatMsg mMsg = new ChatMsg();
		mMsg.setName("");
		mMsg.setPhotoPath("");
		mMsg.setSend(true);
		return mMsg;
	}
	
	/**
	 * 意见反馈自动回复
	 */
	public void returnMsg(){
		// 获取当前系统时间
		if (!PubUtil.systemDay().equals(userPreferencesInstance.getSysDay()) ) {
			// The reply is built only when PubUtil.systemDay() differs from getSysDay(). It is
			// shown, stored under the user's UUID, and then saveFeedBack() is called.
			ChatMsg mMsgRecive3 = getUnsentNewMsg();
			mMsgRecive3.setName("小云");// 名称
			String tim1 = System.currentTimeMillis()+"";
			mMsgRecive3.setMsgTime(StringTool.convertTime(tim1));// 消息时间
			mMsgRecive3.setMsgStr("我们已经收到您的建议，十分感谢您的反馈，我们将尽快处理！祝您今天心情愉快！！");
			mMsgRecive3.setMsgType(1);
			mMsgRecive3.setSend(false);// 消息是否是自己发送的
			adapter.addData(mMsgRecive3);
			PubUtil.setSQLite2(mMsgRecive3, null,appContext.getUserPreferencesInstance().getUserUuid());
			userPreferencesInstance.saveFeedBack();
		}
	}
}
