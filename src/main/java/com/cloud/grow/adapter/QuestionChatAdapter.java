/*
 * Feeds a ListView with question-chat messages, choosing one of eight row layouts from each
 * message's type, its sent or received direction, and whether it was cancelled. Messages enter
 * through addData, which drops repeated ids, and are changed in place by the update methods, which
 * then invalidate the list so getView rebinds every visible row. getView fills avatars through
 * Glide, sizes picture and voice bubbles from the screen width, and takes media from the local
 * file when it exists, otherwise from its URL, storing each downloaded path in the chat database
 * and trimming the cache folder when it grows past its limit. voiceItem and the shared animation
 * field track the row shown as playing; they are reset when playback ends or clearVoicePlay is
 * called.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.app.assist.ChatPhiz;
import com.cloud.app.assist.CloudFilePath;
import com.cloud.app.control.CloudApplication;
import com.cloud.app.control.CloudManager;
import com.cloud.app.db.ChatMessageHelper;
import com.cloud.app.utils.CloudFileLoader;
import com.cloud.app.utils.CloudImageLoader;
import com.cloud.app.view.TouchImageView;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.grow.activity.ExpertsDetailActivity;
import com.cloud.grow.activity.FarmerInfoActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.quatabex.grow.R;

import java.io.File;
import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.MediaPlayerTool;
import leaf.mo.utils.StringTool;
import leaf.mo.utils.ViewTool;

/**
 * 问题聊天 ：-1取消,1文字(发出),2文字(接收),3图片(发出),4图片(接收),5语音(发出),6语音(接收),7警告(提供文本)，重播
 * @see QuestionActivity
 * */
public class QuestionChatAdapter extends BaseAdapter {
	private CloudApplication appContext;
	private QuestionActivity atyContext;
	private LayoutInflater inflater;
	/**
	 * The only row store: every position used by getView, getItemViewType and the update methods
	 * indexes straight into this list.
	 */
	private ArrayList<CloudChatMessageVO> data;// 容器
	/**
	 * Used to reach rows already on screen, by position for status and voice icons, and by tag for
	 * pictures that finish loading later.
	 */
	private ListView mListView;//控件
	private CloudImageLoader imageLoader;//图片加载
	private CloudFileLoader fileLoader;//文件加载
	private File filePhoto;//图片文件夹
	private File fileVoice;//语音文件夹
	private ChatMessageHelper chatMsgInstance;//数据库操作类的实例
	private MediaPlayerTool playerTool;//语音播放工具
	/**
	 * The microphone animation most recently bound or started; restoreItemVoice stops whichever
	 * one this holds.
	 */
	private AnimationDrawable animation;//语音播放动画
	private Bitmap voiceLeft;//左麦克风图片
	private Bitmap voiceRight;//右麦克风图片
	/**
	 * View-type values returned by getItemViewType: positive odd values are sent rows, even values
	 * are received rows, and cancel and warning rows carry no direction.
	 */
	private final int MSG_TYPE_TXT_SEND = 1;//文本(发出)
	private final int MSG_TYPE_TXT_RECEIVED = 2;//文本(接收)
	private final int MSG_TYPE_PICTURE_SEND = 3;//图片(发出)
	private final int MSG_TYPE_PICTURE_RECEIVED = 4;//图片(接收)
	private final int MSG_TYPE_VOICE_SEND = 5;//语音(发出)
	private final int MSG_TYPE_VOICE_RECEIVED = 6;//语音(接收)
	private final int MSG_TYPE_WARNING = 7;//警告
	private final int MSG_TYPE_CANCEL = -1;//取消

	/**
	 * Position of the row shown as playing, or -1 when no row is playing; getView reads it to
	 * decide whether a recycled voice row animates.
	 */
	private int voiceItem = -1;//语音播放 位置
	private int screenWidth = -1;//屏幕宽度
	private int screenHeight = -1;//屏幕高度
	TouchImageView ivDialog;//可缩放View
	LeafDialog dialog = null;//弹出框
	/**
	 * Stays -1 until initDialog sets it to the screen height minus the status bar; showPhotoDialog
	 * always calls initDialog before reading it.
	 */
	int imageHeight = -1;

	public QuestionChatAdapter(QuestionActivity context, ListView mListView) {
		// The activity passed in must be the one hosting mListView, because its window, its
		// startActivity and its submitSendMsg are all used later.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		this.atyContext = context;
		this.data = new ArrayList<CloudChatMessageVO>();
		playerTool = new MediaPlayerTool(context);
		playerTool.setOutMode(1);
		this.initialized(context);
	}
	
	private void initialized(QuestionActivity context) {
		// Screen size, the chat database helper and the base media path all come from the
		// application object, so it must be ready before the first adapter is built.
		appContext = (CloudApplication)context.getApplicationContext();
		chatMsgInstance = appContext.getChatMsgInstance();
		screenWidth = this.appContext.screenWidth;
		screenHeight = this.appContext.screenHeight;
		voiceLeft = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.voice_play_left_3);
		voiceRight = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.voice_play_right_3);
		
		CloudFilePath cFilePath = this.appContext.cFilePath;
		// These two folders back the image and file loaders, and they are what getDirSize measures
		// before trimming old media.
		this.filePhoto = new File(cFilePath.basePath + "/photo");
		this.fileVoice = new File(cFilePath.basePath + "/voice");
		this.imageLoader = new CloudImageLoader(this.filePhoto);
		this.fileLoader = new CloudFileLoader(this.fileVoice);
	}
	
	/**
	 * 添加数据
	 * */
	public void addData(CloudChatMessageVO msg) {
		// isContain appends the message itself; the list is invalidated only when a row was really
		// added, so a repeated id changes nothing.
		if (this.isContain(msg))
			this.notifyDataSetInvalidated();
	}
	
	private boolean isContain(CloudChatMessageVO msg) {
		// Type 9 skips the id check and is always appended, so a system notice is never dropped as
		// a duplicate.
		if(msg.getMsgType() != 9) {
			boolean isFlag = false;//是否已经存在
			int tempID = msg.getId();
			CloudChatMessageVO s;
			// Linear scan by id; for example, with ids 5 and 6 already present, adding id 6
			// returns false and leaves the list unchanged.
			for (int i = 0, length = data.size(); i < length; i++) {
				s = data.get(i);
				if (tempID == s.getId()) {
					isFlag = true;
					break;
				}
			}
			if(!isFlag)
				data.add(msg);
			return !isFlag;
		}else {
			data.add(msg);
			return true;//系统提示条
		}
	}
	
	/**
	 * 单个数据有更新 信息条 重播
	 */
	public void updateItemData(CloudChatMessageVO msg,boolean isSendERR) {
		// Matches only sent messages, by temporary id, and stops at the first match; the send
		// result flips sendWin and always clears the sending flag.
		int positon = -1;
		Integer tempID = msg.getTempID();
		CloudChatMessageVO s;
		for (int i = 0, length = data.size(); i < length; i++) {
			s = data.get(i);
			if(s.isSend()&&tempID == s.getTempID()) {
				positon = i;
				s.setSendWin(!isSendERR);
				s.setSending(false);
				break;
			}
		}
		if(positon != -1){
			// The row is patched directly first, then the invalidate has getView reapply the same
			// rule from the updated flags.
			this.hideItemViewHit(positon,isSendERR);
			this.notifyDataSetInvalidated();
		}
	}
	/**
	 * Marks a sent message as in flight; the rebinding that follows shows the progress bar because
	 * getView gives the sending flag priority.
	 */
	public void updateItemDataSending(CloudChatMessageVO msg) {
		int positon = -1;
		Integer tempID = msg.getTempID();
		CloudChatMessageVO s;
		for (int i = 0, length = data.size(); i < length; i++) {
			s = data.get(i);
			if(s.isSend()&&tempID == s.getTempID()) {
				positon = i;
				s.setSending(true);
				break;
			}
		}
		if(positon != -1){
			this.hideItemViewHit(positon,true);
			this.notifyDataSetInvalidated();
		}
	}
	/**
	 * Only received messages can be cancelled; switching msgType to -1 makes getView draw the
	 * cancel layout for that row.
	 */
	public void updateItemDataCancle(int id) {
		CloudChatMessageVO s;
		for (int i = 0, length = data.size(); i < length; i++) {
			s = data.get(i);
			if(!s.isSend()&&id == s.getId()) {
				s.setMsgType(MSG_TYPE_CANCEL);
				this.notifyDataSetInvalidated();
				break;
			}
		}
	}
	/**
	 * The view found at this position must carry a ViewCache with the progress bar and error icon,
	 * which only the three sent layouts fill.
	 */
	private void hideItemViewHit(int positon,boolean isSendERR) {
		View view = ViewTool.listViewGetItemViewByPosition(positon, mListView);
		ViewCache cache = (ViewCache) view.getTag();
		if(isSendERR) {
			cache.ivSendErr.setVisibility(View.VISIBLE);
			cache.pbSending.setVisibility(View.GONE);
		}else {
			cache.ivSendErr.setVisibility(View.GONE);
			cache.pbSending.setVisibility(View.GONE);
		}
	}
	public CloudChatMessageVO getItemData(int position) {
		// An index outside the list throws rather than returning null; the null branch is only
		// reached when data itself is null.
		return data != null ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so row data has to be read through getItemData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Cancelled rows return -1 before direction is checked; otherwise content types 1, 2 and 3
		// map to a sent or received value, e.g. content type 2 that was not sent gives 4, and any
		// other type becomes a warning row.
		int temp = data.get(position).getMsgType();
		if(temp == MSG_TYPE_CANCEL)
			return MSG_TYPE_CANCEL;
		boolean isFlag = data.get(position).isSend();
		switch (temp) {
		case 1://文字
			return isFlag?MSG_TYPE_TXT_SEND:MSG_TYPE_TXT_RECEIVED;
		case 2://图片
			return isFlag?MSG_TYPE_PICTURE_SEND:MSG_TYPE_PICTURE_RECEIVED;
		case 3://语音
			return isFlag?MSG_TYPE_VOICE_SEND:MSG_TYPE_VOICE_RECEIVED;
		default:
			return MSG_TYPE_WARNING;//系统提示条
		}
	}

	@Override
	public int getViewTypeCount() {
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A message's view type decides the layout when a row is inflated, and a recycled view
		// keeps its ViewCache, so each bind must reset every field it may have changed.
		final CloudChatMessageVO chatMsg = data.get(position);
		final int msgType = getItemViewType(position);
		ViewCache cache;
		
		if (convertView == null) {
			// Each branch fills only the ViewCache fields that its layout holds; the rest stay
			// null, which is why later code checks the type before touching them.
			cache = new ViewCache();
			switch (msgType) {
			case MSG_TYPE_CANCEL:
				convertView = inflater.inflate(R.layout.row_question_cancel, null);
				cache.tvChat = (TextView) convertView
						.findViewById(R.id.tv_question_cancel);
				break;
			case MSG_TYPE_TXT_SEND:
				convertView = inflater.inflate(
						R.layout.row_question_text_sent, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.tvChat = (TextView) convertView.findViewById(R.id.tv_question);
				cache.pbSending = (ProgressBar)convertView.findViewById(R.id.pb_question_sending);
				cache.ivSendErr = (ImageView)convertView.findViewById(R.id.iv_question_send_err);
				break;
			case MSG_TYPE_TXT_RECEIVED:
				convertView = inflater.inflate(
						R.layout.row_question_text_received, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.tvChatName = (TextView) convertView
						.findViewById(R.id.tv_question_name);
				cache.tvChatLevel = (TextView) convertView.findViewById(R.id.tv_question_level);
				cache.tvChat = (TextView) convertView.findViewById(R.id.tv_question);
				break;
			case MSG_TYPE_PICTURE_SEND:
				convertView = inflater.inflate(
						R.layout.row_question_picture_sent, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.ivChatPicture = (ImageView) convertView.findViewById(R.id.iv_question);
				cache.pbSending = (ProgressBar)convertView.findViewById(R.id.pb_question_sending);
				cache.ivSendErr = (ImageView)convertView.findViewById(R.id.iv_question_send_err);
				break;
			case MSG_TYPE_PICTURE_RECEIVED:
				convertView = inflater.inflate(
						R.layout.row_question_picture_received, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.ivChatPicture = (ImageView) convertView.findViewById(R.id.iv_question);
				break;
			case MSG_TYPE_VOICE_SEND:
				convertView = inflater.inflate(
						R.layout.row_question_voice_sent, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.ivChatVoice = (ImageView) convertView.findViewById(R.id.iv_question_voice);
				// Voice layouts reuse tvChat as the bubble itself; its width encodes the clip
				// length and it receives the play click.
				cache.tvChat = (TextView) convertView.findViewById(R.id.v_temp);
				cache.tvChatVoiceTime = (TextView) convertView.findViewById(R.id.tv_question_voice_time);
				cache.pbSending = (ProgressBar)convertView.findViewById(R.id.pb_question_sending);
				cache.ivSendErr = (ImageView)convertView.findViewById(R.id.iv_question_send_err);
				break;
			case MSG_TYPE_VOICE_RECEIVED:
				convertView = inflater.inflate(
						R.layout.row_question_voice_received, null);
				cache.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
				cache.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
				cache.ivChatVoice = (ImageView) convertView.findViewById(R.id.iv_question_voice);
				cache.ivFlag = (ImageView) convertView.findViewById(R.id.tv_voice_flag);
				cache.tvChat = (TextView) convertView.findViewById(R.id.v_temp);
				cache.tvChatVoiceTime = (TextView) convertView.findViewById(R.id.tv_question_voice_time);
				break;
			case MSG_TYPE_WARNING:
				convertView = inflater.inflate(R.layout.row_question_warning,null);
				cache.tvChat = (TextView) convertView.findViewById(R.id.tv_question_warning);
				break;
			}
			// The cache goes into the view tag so recycled rows, hideItemViewHit and the voice
			// helpers can find the children without searching again.
			convertView.setTag(cache);
		}else {
			cache = (ViewCache) convertView.getTag();
		}
		
		// Final copies let the click listeners created below reach this row's view and cache.
		final View tempConvertView = convertView;
		final ViewCache tempCache = cache;
		// Cancel and warning rows have no avatar, time or send status, so this whole block is
		// skipped for them.
		if(msgType != MSG_TYPE_CANCEL && msgType != MSG_TYPE_WARNING){
			// Even view types are received rows and get the expert placeholder; odd ones are sent
			// rows, which also carry the retry icon and progress bar.
			if(msgType%2 == 0){//专家数据
				Glide.with(atyContext).load(chatMsg.getPhotoPath())
				.centerCrop().placeholder(R.drawable.icon_expert).crossFade()
				.into(cache.ivPhoto);
			}else{//农民数据
				Glide.with(atyContext).load(chatMsg.getPhotoPath())
				.centerCrop().placeholder(R.drawable.icon_nongmin).crossFade()
				.into(cache.ivPhoto);
				// Tapping the error icon resends only when no send is in flight, so repeated taps
				// during a send do nothing.
				cache.ivSendErr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(!chatMsg.isSending()){
							chatMsg.setSending(true);
							updateItemDataSending(chatMsg);
							atyContext.submitSendMsg(chatMsg);
						}
					}
				});
				// Sending wins over failure: a message in flight shows only the progress bar, a
				// failed one only the error icon, and a delivered one neither.
				if(chatMsg.isSending()){
					cache.ivSendErr.setVisibility(View.GONE);
					cache.pbSending.setVisibility(View.VISIBLE);
				}else if(!chatMsg.isSendWin()){
					cache.ivSendErr.setVisibility(View.VISIBLE);
					cache.pbSending.setVisibility(View.GONE);
				}else{
					cache.ivSendErr.setVisibility(View.GONE);
					cache.pbSending.setVisibility(View.GONE);
				}
			}
			cache.ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without connectivity the avatar tap is ignored; sent messages open the
					// farmer page with uuid, name and photo, received ones open the expert page
					// with only the uuid.
					if(appContext.isHasConnectivity()){
						Bundle bundle = new Bundle();
						if(chatMsg.isSend()) {//农民
							bundle.putString("farmeruuid", chatMsg.getSpeakUUID());
							bundle.putString("farmername", chatMsg.getName());
							bundle.putString("farmerHeadImg", chatMsg.getPhotoPath());
							atyContext.startActivity(FarmerInfoActivity.class,
									bundle);
						}else {//专家
							bundle.putString("uuid", chatMsg.getSpeakUUID());
							atyContext.startActivity(ExpertsDetailActivity.class,
									bundle);
						}
					}
				}
			});
			
			// Visibility is set on every bind so no recycled row keeps a hidden time view.
			cache.tvTime.setVisibility(View.VISIBLE);
			cache.tvTime.setText(StringTool.convertTime(chatMsg.getMsgTime() + ""));
		}

		switch (msgType) {
		// The received case falls through after hiding name and level, so both text directions
		// share the width cap and text conversion.
		case MSG_TYPE_TXT_RECEIVED:
			cache.tvChatName.setVisibility(View.GONE);
			cache.tvChatLevel.setVisibility(View.GONE);
		case MSG_TYPE_TXT_SEND:
			// Text bubbles are capped at two thirds of the screen, e.g. 720 px on a 1080 px wide
			// screen.
			cache.tvChat.setMaxWidth(screenWidth * 2 / 3);
			SpannableStringBuilder convertText = ChatPhiz.getInstance().convertText(atyContext,
					chatMsg.getMsgStr());
			cache.tvChat.setText(convertText);
			break;
		case MSG_TYPE_PICTURE_SEND:
		case MSG_TYPE_PICTURE_RECEIVED:
			// 将第一个显示设置成比例3：2
			final int viewLength = screenWidth * 2 / 5;
			// On a 1080 px wide screen viewLength is 432 and viewMax is 648, giving the 2:3 box
			// that the image sizing below clamps to.
			final int viewMax = viewLength * 3 / 2;
			
			String path = chatMsg.getMsgPath();
			// An empty path or a stored file that no longer exists falls back to the URL, so a
			// picture deleted by cache trimming is fetched again.
			if("".equals(path)) {
				path = chatMsg.getMsgUrl();
			}else {
				if(!new File(path).exists()){
					path = chatMsg.getMsgUrl();
				}
			}
			// Tagging the image view with its path lets the async callback find it by
			// findViewWithTag; a recycled row holding a new path is no longer matched.
			cache.ivChatPicture.setTag(path);
			Point mPoint = new Point(viewLength, viewMax);
			final int viewW = viewLength;
			final int viewH = viewMax;
			// A non-null return is drawn at once below; a null return shows the placeholder until
			// onImageLoader supplies the bitmap.
			Bitmap bitmap = imageLoader.loadImage(path, mPoint,
					new CloudImageLoader.ImageCallBack() {
						@Override
						public boolean onImageLoaderDownload() {
							// Sizes are in KB from getDirSize; when the folder is over the limit,
							// files from the chat's older messages are deleted and their records
							// cleared.
							long fileSize = getDirSize(filePhoto);
							String chatId = chatMsg.getChatId();
							long photoCacheDirMaxSize = CloudManager.getInstance().getPhotoCacheDirMaxSize();
							if (fileSize > photoCacheDirMaxSize) {
								long temp = 0;
								ArrayList<CloudChatMessageVO> oldTimeList = chatMsgInstance
										.getOldTimeList(chatId);
								for (CloudChatMessageVO s : oldTimeList) {
									File f = new File(s.getMsgPath());
									if (f.exists()) {
										long len = f.length() / 1024;
										if (f.delete()) {
											temp += len;
											// Deletion stops once the freed size reaches a third
											// of the folder, e.g. with 900 KB in use it stops
											// after 300 KB are freed; both branches return true.
											if (temp >= fileSize / 3) {
												break;
											}
											s.setMsgPath("");
											s.setMsgFileTime(0);
											chatMsgInstance.updateMsg(s);
										}
									}
								}
								return true;
							} else {
								return true;
							}
						}

						@Override
						public void onImageLoader(Bitmap bitmap,
								String path,String nativePath, boolean isNative) {
							// Only a fresh download stores a path, made from the photo folder plus
							// the loader's file name, so the next bind reads the picture locally.
							if (!isNative) {
								chatMsg.setMsgPath(filePhoto.getAbsolutePath()
										+ "/" + nativePath);
								chatMsg.setMsgFileTime(System.currentTimeMillis());
								chatMsgInstance.updateMsg(chatMsg);
							}
							ImageView mImageView = (ImageView) mListView.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								int w = bitmap.getWidth();
								int h = bitmap.getHeight();
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
								// Each side is capped separately: wider images fit 648 by 432 on a
								// 1080 px screen, so 800 by 500 becomes 648 by 432, while 300 by
								// 900 becomes 300 by 648.
								if (w > h) {
									layoutParams.width = w > viewH ? viewH : w;
									layoutParams.height = h > viewW ? viewW : h;
								} else {
									layoutParams.width = w > viewW ? viewW : w;
									layoutParams.height = h > viewH ? viewH : h;
								}
								mImageView.setLayoutParams(layoutParams);
								mImageView.setImageBitmap(bitmap);
							}
						}
					});

			if (bitmap != null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cache.ivChatPicture
						.getLayoutParams();
				if (w > h) {
					layoutParams.width = w > viewH ? viewH : w;
					layoutParams.height = h > viewW ? viewW : h;
				} else {
					layoutParams.width = w > viewW ? viewW : w;
					layoutParams.height = h > viewH ? viewH : h;
				}
				cache.ivChatPicture.setLayoutParams(layoutParams);
				cache.ivChatPicture.setImageBitmap(bitmap);
			} else {
				// With no bitmap yet the placeholder fills the full box, viewLength by viewMax.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cache.ivChatPicture
						.getLayoutParams();
				layoutParams.width = viewW;
				layoutParams.height = viewH;
				cache.ivChatPicture.setLayoutParams(layoutParams);
				cache.ivChatPicture.setImageResource(R.drawable.friends_sends_pictures_no);
			}

			cache.ivChatPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer opens only for a picture that exists locally; a picture still
					// known only by its URL does not respond to taps.
					String path = chatMsg.getMsgPath();
					if (!"".equals(path)) {
						File file = new File(path);
						if (file.exists()) {
							showPhotoDialog(path);
						}
					}
				}
			});
			break;
		case MSG_TYPE_VOICE_SEND:
		case MSG_TYPE_VOICE_RECEIVED:
			// Bubble width grows from a fifth of the screen by one hundredth per two seconds, e.g.
			// 216 + (15 / 2) * 10 = 286 px for 15 seconds on 1080 px, up to 506 px at 59 seconds,
			// and half the screen, 540 px, from 60 seconds on.
			int length = chatMsg.getVoiceLength();
			int maxW = screenWidth / 2;
			int minW = screenWidth / 5;
			int inW = screenWidth / 100;// 0-60
			int width2 = minW;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cache.tvChat
					.getLayoutParams();
			if (length < 60) {
				width2 += (length / 2) * inW;
			} else {
				width2 = maxW;
			}
			layoutParams.width = width2;
			cache.tvChat.setLayoutParams(layoutParams);// 设置显示值
			cache.tvChatVoiceTime.setText(length + "''");// 设置单位

			// loadingWin is true only when a local file exists; clicks read it, so a clip still
			// downloading does not play.
			String voicePath = chatMsg.getMsgPath();
			if("".equals(voicePath)) {
				voicePath = chatMsg.getMsgUrl();
				chatMsg.setLoadingWin(false);
			}else {
				if(new File(voicePath).exists()) {
					chatMsg.setLoadingWin(true);
				}else {
					voicePath = chatMsg.getMsgUrl();
					chatMsg.setLoadingWin(false);
				}
			}
			if(!chatMsg.isLoadingWin()) {
				fileLoader.loadFile(voicePath , new CloudFileLoader.FileCallBack() {
					@Override
					public boolean onFileLoaderDownload() {
						// Same trimming rule as pictures, applied to the voice folder with its own
						// limit.
						long fileSize = getDirSize(fileVoice);
						String chatId = chatMsg.getChatId();
						long voiceCacheDirMaxSize = CloudManager.getInstance().getVoiceCacheDirMaxSize();
						if (fileSize > voiceCacheDirMaxSize) {
							long temp = 0;
							ArrayList<CloudChatMessageVO> oldTimeList = chatMsgInstance
									.getOldTimeList(chatId);
							for (CloudChatMessageVO s : oldTimeList) {
								File f = new File(s.getMsgPath());
								if (f.exists()) {
									long len = f.length() / 1024;
									if (f.delete()) {
										temp += len;
										if (temp >= fileSize / 3) {
											break;
										}
										s.setMsgPath("");
										s.setMsgFileTime(0);
										chatMsgInstance.updateMsg(s);
									}
								}
							}
							return true;
						} else {
							return true;
						}
					}

					@Override
					public void onFileLoader(String nativePath,boolean isNative) {
						// Unlike pictures, the loader's path is stored as given, and loadingWin is
						// set so the next tap plays without another bind.
						if (!isNative) {
							chatMsg.setMsgPath(nativePath);
							chatMsg.setMsgFileTime(System.currentTimeMillis());
							chatMsg.setLoadingWin(true);
							chatMsgInstance.updateMsg(chatMsg);
						}
					}
				});
			}

			//对应的  View 视图
			cache.tvChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap on a received clip marks it played, hides its unread flag and
					// saves the message; the end listener resets the icon when playback finishes.
					if(chatMsg.isLoadingWin()) {
						chatMsg.setVoicePlay(true);
						if (msgType == MSG_TYPE_VOICE_RECEIVED) {
							tempCache.ivFlag.setVisibility(View.GONE);
							chatMsgInstance.updateMsg(chatMsg);
						}
						playerTool.setOnPlayListener(new MediaPlayerTool.OnPlayListener() {
							@Override
							public void onPlayEnd() {
								restoreItemVoice();
							}
						});
						// Tapping another row starts its clip and makes it voiceItem; tapping the
						// row already playing stops playback and restores the icon.
						if(voiceItem != position) {
							playerTool.playMedia(chatMsg.getMsgPath());
							startItemVoiceAnimation(tempConvertView, position);
						}else {
							playerTool.stop();
							restoreItemVoice();
						}
					}
				}
			});
			// Recycled voice views are brought in line with voiceItem: other rows stop the
			// background animation and show a still microphone, while the playing row clears its
			// image so the animated background shows.
			if(voiceItem != position) {
				animation = (AnimationDrawable) cache.ivChatVoice.getBackground();
				cache.ivChatVoice.setImageBitmap(null);
				animation.stop();
				cache.ivChatVoice.setImageBitmap(chatMsg.isSend() ? voiceRight : voiceLeft);
			}else{
				animation = (AnimationDrawable) cache.ivChatVoice.getBackground();
				cache.ivChatVoice.setImageBitmap(null);
				animation.start();
			}

			// Only received rows have the unread flag, shown until the clip has been played once.
			if (!chatMsg.isSend()) {
				// 当接收语音未点击的时候显示提示图标
				cache.ivFlag.setVisibility(chatMsg.isVoicePlay() ? View.GONE : View.VISIBLE);
			}
			break;
		case MSG_TYPE_WARNING:
			cache.tvChat.setText(chatMsg.getMsgStr());
			break;
		}
		
		return convertView;
	}

	/**
	 * Holds the child views of one row; which fields are set depends on the layout inflated for
	 * its view type.
	 */
	private class ViewCache {
		TextView tvTime;// 时间显示
		ImageView ivPhoto;// 头像显示
		ImageView ivSendErr;//发送失败
		ProgressBar pbSending;//发送中
		
		TextView tvChatLevel;// 农民/专家 级别
		
		TextView tvChatName;// 指定名称显示
		TextView tvChat;// 文本/语音 显示

		ImageView ivChatPicture;// 图片显示
		
		ImageView ivFlag;//未读标志
		ImageView ivChatVoice;// 语音消息麦克风图标
		TextView tvChatVoiceTime;// 语音消息时间
	}

	public void clearVoicePlay() {// 停止播放语音
		// Stops the player and resets the playing row, for use from outside the adapter.
		playerTool.stop();
		restoreItemVoice();
	}

	//开始播放动画
	private void startItemVoiceAnimation(View convertView, int position) {
		// The view must be a voice row with a ViewCache; clearing the image reveals the animated
		// background, and the position becomes voiceItem.
		ViewCache cache = (ViewCache) convertView.getTag();
		animation = (AnimationDrawable) cache.ivChatVoice.getBackground();
		cache.ivChatVoice.setImageBitmap(null);
		animation.start();
		voiceItem = position;
	}

	//恢复至NO播放动画状态
	private void restoreItemVoice() {
		// Stops whatever animation the field holds, then redraws the still microphone on
		// voiceItem's row, picking the right or left bitmap by direction.
		if (animation != null)
			animation.stop();
		animation = null;
		if (voiceItem != -1) {
			View view = ViewTool.listViewGetItemViewByPosition(voiceItem,mListView);
			ViewCache viewCache = (ViewCache) view.getTag();
			boolean isSend = data.get(voiceItem).isSend();
			viewCache.ivChatVoice.setImageBitmap(isSend ? voiceRight : voiceLeft);
		}
		voiceItem = -1;
	}

	public void startTask() {//开启线程池
		// Both calls act only on the image loader's thread pool; the voice file loader is not
		// touched here.
		imageLoader.startThreadpPool();
	}

	public void stopTask() {//停止线程池
		imageLoader.stopThreadpPool();
	}

	/**
	 * 计算文件或目录的大小(KB)
	 */
	public long getDirSize(File file) {
		// Sums whole KB per file, recursing into folders, so files under 1024 bytes count as 0;
		// e.g. files of 1500, 800 and 2048 bytes give 1 + 0 + 2 = 3.
		if (file.exists()) {
			if (file.isDirectory()) {
				long dir = 0;
				for (File f : file.listFiles()) {
					dir = dir + getDirSize(f);
				}
				return dir;
			} else {
				long len = file.length();
				return len / 1024;
			}
		} else {
			return 0;
		}
	}

	private void showPhotoDialog(String path) {
		// The dialog is built once and reused; the bitmap is decoded to fit the screen width and
		// the usable height, and nothing is shown if decoding returns null.
		initDialog();
		Bitmap bp = ImageTool.suitBitmap(path, screenWidth,imageHeight,true);
		if(bp != null) {
			ivDialog.setImageBitmap(bp);
	        ivDialog.setScaleType(ImageView.ScaleType.CENTER);//居中显示
			dialog.show();
		}
	}
	private void initDialog() {
		// Built once on first use; tapping the zoomable image closes the dialog.
		if(dialog == null) {
			dialog = new LeafDialog(this.atyContext);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			View contentView = inflater.inflate(R.layout.dialog_photo,null);
			ivDialog = (TouchImageView)contentView.findViewById(R.id.iv_dialog_photo);

			//初始化  监听设置
			ivDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(contentView);

			Rect frame = new Rect();
			// The visible frame's top is taken as the status bar height, so the viewer gets the
			// screen height minus it, e.g. 1920 - 63 = 1857 px.
			this.atyContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			imageHeight = screenHeight - statusBarHeight;
			dialog.setScreen(screenWidth,imageHeight);
		}
	}

}
