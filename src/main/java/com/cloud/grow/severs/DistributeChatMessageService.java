/*
 * Receives pushed message intents, passes their "TEXT" payload to the shared HXMessagDispose
 * parser, and acts on the "type,key" string it returns. The key fetches the parsed object from the
 * parser's chat or system cache. Depending on the type, the service then broadcasts locally to
 * open screens, stores the message in the application's chat or system message stores, raises
 * unread counters and posts a status-bar notification through sendNotification. Answer reminders
 * first go through newAnswerMsg, which parses the expert details inside the message. Any exception
 * raised along the way is caught and printed, so a malformed message is dropped.
 */
package com.cloud.grow.severs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cloud.app.servers.CloudDistributeMessageService;
import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.app.vo.SystemMsgVO;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.vo.ExpertInfoVO;

import java.util.ArrayList;

import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributeChatMessageService extends CloudDistributeMessageService {
	/**
	 * A process-wide singleton, so its caches for spotting duplicates last across every message
	 * this service handles.
	 */
	protected HXMessagDispose mMsgHelp = HXMessagDispose.getInstance();

	@Override
	protected void msgDispose(Intent intent) {
		if (null != intent) {

			try {
				
				Bundle bundle = intent.getExtras();

				if (null != bundle) {
					String temp = bundle.getString("TEXT", "");
					if (!TextUtils.isEmpty(temp)) {
						// The result is "" for duplicates, unparsable or unknown types, and any
						// non-system message while logged out. Otherwise its first comma-separated
						// field is the type. A non-numeric first field throws and ends in the
						// outer catch.
						String tempChatId = mMsgHelp.analysisMessage(temp,
								appContext.isLogin());
						if (!"".equals(tempChatId)) {
							int type = Integer.valueOf(tempChatId.split(",")[0]);
							switch (type) {
							case 1: {
								// Chat results carry a "1," prefix that is not part of the cache
								// key. For example "1,abc,42" becomes "abc,42", the
								// questionUUID,talkId key under which analysisChatMessge stored
								// the message.
								int commaIndex = tempChatId.indexOf(",");
								tempChatId = tempChatId.substring(
										commaIndex + 1, tempChatId.length());
								CloudChatMessageVO chatTempData = mMsgHelp.chatMsgCache
										.get(tempChatId);

								// When the application reports chat broadcasting and the message
								// is cached, the open chat screen is told directly, with "id" set
								// to the question part of the key. Otherwise the message becomes a
								// system-message entry, is counted as unread and is notified.
								if (((GrowApplication) appContext)
										.isChatBroadcast()
										&& !"".equals(tempChatId)
										&& chatTempData != null) {
									Intent _intent = new Intent();
									Bundle extras = new Bundle();
									extras.putString("id", tempChatId.split(",")[0]);
									extras.putString("keyID", tempChatId);
									_intent.putExtras(extras);
									_intent.setAction("com.grow.question.chat");
									LocalBroadcastManager.getInstance(this).sendBroadcast(_intent);
								} else {
									SystemMsgVO newSystem = new SystemMsgVO();
									// The message time also serves as the entry id.
									newSystem.setId("" +chatTempData.getMsgTime());
									newSystem.setTitle("聊天消息");
									newSystem.setChatId(chatTempData
											.getChatId());
									newSystem.setAskerUid(chatTempData.getSpeakUUID());
									newSystem.setContent(chatTempData.getName()
											+ "向您发起一条新的消息");
									newSystem.setTime(StringTool
											.convertTimeFull(chatTempData.getMsgTime() + ""));
									newSystem.setChat(true);
									newSystem.setChatId(chatTempData
											.getChatId());

								
									appContext.getSystemMsgInstance().addMsg(
											newSystem);
									// 显示未读消息状态
									((GrowApplication) appContext)
											.getUserPreferencesInstance()
											.setNewMessage(true);
									appContext.addNewMessageNumber(1,chatTempData
											.getChatId());
									sendNotification(1, newSystem);
								}
								// Runs on both branches, so each new chat message reaches the chat
								// store whether or not a screen was told about it.
								appContext.getChatMsgInstance().addMsg(
										chatTempData);
							}
								break;
							case 2: {
								// System keys already include their type prefix, for example
								// "2,<createTime>", so the whole string is the cache key.
								SystemMsgVO systemData = mMsgHelp.sytMsgCache
										.get(tempChatId);
								appContext.getSystemMsgInstance().addMsg(
										systemData);
								((GrowApplication) appContext)
										.getUserPreferencesInstance()
										.setNewMessage(true);
								appContext
										.addNewMessageNumber(2, "");
								sendNotification(2, null);
							}
								break;
							case 5: {
								// newAnswerMsg changes the cached object in place. It returns null
								// when the content cannot be parsed, and then nothing is stored or
								// notified.
								SystemMsgVO newQuestionData = newAnswerMsg(mMsgHelp.sytMsgCache
										.get(tempChatId));
								if(newQuestionData!= null){
									appContext.getSystemMsgInstance().addMsg(
											newQuestionData);
									((GrowApplication) appContext)
									.getUserPreferencesInstance()
									.setNewMessage(true);
									appContext.addNewMessageNumber(
											5, newQuestionData.getChatId());
									sendNotification(5, newQuestionData);
								}
							
							}
								break;
							case 6: {
								// The whole "6,questionId,talkId" string is the key that
								// analysisCancelChatMessge stored.
								CloudChatMessageVO chatCancelData = mMsgHelp.chatMsgCache
										.get(tempChatId);
								if (chatCancelData != null) {
									// An open chat screen receives the question id and the talk id
									// with isCancel set. The message is then removed from the chat
									// store by talk id in either case.
									if (((GrowApplication) appContext)
											.isChatBroadcast()) {
										Intent _intent = new Intent();
										Bundle extras = new Bundle();
										extras.putString("id",
												chatCancelData.getChatId());
										extras.putInt(
												"msgID",
												chatCancelData.getId());
										extras.putBoolean("isCancel", true);
										_intent.putExtras(extras);
										_intent.setAction("com.grow.question.chat");
										LocalBroadcastManager.getInstance(this).sendBroadcast(_intent);
									}
									appContext
											.getChatMsgInstance()
											.deleteMsg4ID(chatCancelData.getId());
								}
							}
								break;
							case 7:
							{
								SystemMsgVO systemDeal = mMsgHelp.sytMsgCache
										.get(tempChatId);
								// Forwards the deal fields filled by getDealSystemMsg: checkCode
								// as the id, sellerName as the title and costPoint as the content.
								Intent intent_ = new Intent();
								Bundle extras = new Bundle();
								extras.putString("checkcode", systemDeal.getId());
								extras.putString("name",  systemDeal.getTitle());
								extras.putString("point", systemDeal.getContent());
								intent_.putExtras(extras);
								intent_.setAction("com.grow.deal");
								LocalBroadcastManager.getInstance(this).sendBroadcast(intent_);
								
							}
								break;
							default:
								break;
							}
						}
					}
				}

			} catch (Exception e) {
		      ERR.printStackTrace(e);
			}
		}
	}

	/**
	 * Expects the content to be the JSON taken from the "expert" field: name, headImg, uuid and
	 * speciesList are required, while company and professional are optional. Only after all
	 * parsing succeeds is the ExpertInfoVO broadcast to the chat screen with isAnswer set. The
	 * content is then replaced with a sentence naming the expert, and because the object comes
	 * from sytMsgCache, the cached entry changes too. A missing required field returns null before
	 * any broadcast.
	 */
	private SystemMsgVO newAnswerMsg(SystemMsgVO newQuestionData) {
		LL.d("newAnswerMsg---:" + newQuestionData.toString());
		try {
			String data = newQuestionData.getContent();
			JSONObject json = new JSONObject(data);
			ExpertInfoVO info = new ExpertInfoVO();
			info.setName(json.getString("name"));
			if (json.has("company"))
				info.setUnit(json.getString("company"));
			if (json.has("professional"))
				info.setLevel(json.getString("professional"));
			info.setHeadPath(json.getString("headImg"));

			newQuestionData.setAskerName(info.getName());
			newQuestionData.setAskerUid(json.getString("uuid"));

			JSONArray jsonArray = json.getJSONArray("speciesList");
			int length = jsonArray.length();
			ArrayList<SpeciesVO> specises = new ArrayList<SpeciesVO>();
			for (int i = 0; i < length; i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				SpeciesVO s = new SpeciesVO();
				s.setId(itemObject.getString("specieId"));
				s.setName(itemObject.getString("specie"));
				specises.add(s);
			}
			info.setSpecises(specises);
			Intent _intent = new Intent();
			Bundle extras = new Bundle();
			extras.putString("id", newQuestionData.getChatId());
			extras.putBoolean("isAnswer", true);
			extras.putSerializable("ExpertData", info);
			_intent.putExtras(extras);
			_intent.setAction("com.grow.question.chat");
			LocalBroadcastManager.getInstance(this).sendBroadcast(_intent);
			
			newQuestionData.setContent(newQuestionData.getAskerName() + "解答了您的问题");

			return newQuestionData;

		} catch (Exception e) {
			ERR.printStackTrace(e);
			try {
				return null;
			} catch (Exception e2) {
				ERR.printStackTrace(e2);
				return null;
			}
		}
	}
	/**
	 * Posts one of three notifications, each under a fixed id (111 chat, 112 system, 115 answer).
	 * A new notification of the same type replaces the previous one and shows the application's
	 * current unread count. Type 2 follows the system-sound preference, and the other types follow
	 * the expert-sound preference.
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(int type, SystemMsgVO systemMsg) {
		Notification notification = new Notification();
		NotificationManager manager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		notification.icon = android.R.drawable.stat_notify_chat;
		notification.when = System.currentTimeMillis();

		boolean isexpertsound = ((GrowApplication) appContext).getUserPreferencesInstance().getExpertRespond();
		boolean issystemsound = ((GrowApplication) appContext).getUserPreferencesInstance().getSystemRespond();

		if (type == 2 ? issystemsound : isexpertsound)
			notification.sound = Uri.parse("android.resource://"+ getPackageName() + "/2131034114");
		else
			notification.sound = null;

		PendingIntent pendingIntent;
		// 系统消息没有对应的问题
		String uuid = systemMsg != null ? systemMsg.getChatId() : null;
		String nowUUID = appContext.nowQuestionUUID;
		LL.d("--------------------------------------:nowUUID" +nowUUID);
		LL.d("--------------------------------------:uuid" +uuid);
		switch (type) {
		case 1:
		{
				notification.tickerText = "您有未读的回复";
				// If no question is open (nowUUID empty) or a different one is, a tap opens this
				// question with inFlag 89. If the user is already on it, the tap opens the message
				// center flagged IS_NOWUUID instead.
				if ("".equals(nowUUID) || !uuid.equals(nowUUID)) {

					intent.setClass(appContext, QuestionActivity.class);
					bundle.putString("id", uuid);
					bundle.putString("askerUid", systemMsg.getAskerUid());
					bundle.putInt("inFlag", 89);
				} else {
					intent.setClass(appContext, MessageCenterActivity.class);
					bundle.putString("id", uuid);
					bundle.putBoolean("IS_NOWUUID", true);
				}
				LL.d("--------------------------------------:"
						+ bundle.toString());
				intent.putExtras(bundle);
				
				appContext.nowNotificationUUID = uuid;

				// Using the question's hash as the request code gives each question its own
				// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when the same
				// question notifies again.
				pendingIntent = PendingIntent.getActivity(appContext,uuid.hashCode(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(appContext, "新的消息","您有" + appContext.getNewMessageChatNumber() +"条新的回复",pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				manager.notify(111, notification);
				
			break;
		}
		case 2:
		
				notification.tickerText = "您有一条新的系统消息";


				// System notifications use the application's own click intent and the fixed
				// request code 112.
				pendingIntent = PendingIntent.getActivity(appContext,	112,appContext.setHXNotificationClickIntent(),PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(appContext, "新的消息", 
						"您有"+ appContext.getNewMessageSystemNumber() +"条未读的系统消息",pendingIntent);

				notification.flags = Notification.FLAG_AUTO_CANCEL;

				manager.notify(112, notification);

			break;
		case 5:
		{
				notification.tickerText = "您有新的解答提醒";

				if ("".equals(nowUUID) || !uuid.equals(nowUUID)) {
					intent.setClass(appContext, QuestionActivity.class);
					bundle.putString("id", uuid);
					bundle.putString("askerUid", systemMsg.getAskerUid());
					bundle.putInt("inFlag", 89);
				} else {
					intent.setClass(appContext, MessageCenterActivity.class);
					bundle.putString("id", uuid);
					bundle.putBoolean("IS_NOWUUID", true);
				}

				LL.d("--------------------------------------:"
						+ bundle.toString());
				intent.putExtras(bundle);

				((GrowApplication)appContext).nowNotificationUUIDNew=uuid;

				pendingIntent = PendingIntent.getActivity(appContext,
						uuid.hashCode(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(appContext, "新的消息", "您有"
						+ appContext.getNewMessageQuestionNumber() + "条新的解答提醒",
						pendingIntent);

				notification.flags = Notification.FLAG_AUTO_CANCEL;

				manager.notify(115, notification);
		}
			break;
		}
	}
}
