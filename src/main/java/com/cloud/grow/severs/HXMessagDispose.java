/*
 * Parses JSON push payloads and filters out duplicates using two in-memory maps held by a single
 * shared instance. analysisMessage reads msgType and dispatches to the chat, cancel or system
 * parser. Each parser builds a value object, inserts it under a derived key unless that key is
 * already present, and returns the key, or "" for duplicates and errors. Callers then read the
 * object back from chatMsgCache or sytMsgCache with that key. Nothing in this class removes
 * entries, so every key seen stays cached for the life of the instance.
 */
package com.cloud.grow.severs;

import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.app.vo.SystemMsgVO;

import java.util.HashMap;

import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.StringTool;

import org.json.JSONException;
import org.json.JSONObject;

public class HXMessagDispose {
	// -------------聊天消息缓存---------
	public HashMap<String, CloudChatMessageVO> chatMsgCache = new HashMap<String, CloudChatMessageVO>();
	// -------------系统消息缓存---------
	public HashMap<String, SystemMsgVO> sytMsgCache = new HashMap<String, SystemMsgVO>();

	/**
	 * The instance is created the first time getInstance touches this holder class, and class
	 * initialisation guarantees there is only one.
	 */
	private static class HXMessagInstance {
		public static HXMessagDispose hxInstance = new HXMessagDispose();
	}

	private HXMessagDispose() {

	}

	public static HXMessagDispose getInstance() {
		return HXMessagInstance.hxInstance;
	}

	/**
	 * 返回类型与KEY的拼接 type,key == xxx,xxx
	 * 
	 * @param isLogin
	 *            是否已登录
	 * @throws JSONException
	 */
	public String analysisMessage(String realData, boolean isLogin)
			throws JSONException {
		// msgType 1-普通消息 2-系统消息 5-解答提醒 6-消息撤回 7-交易
		String result = "";
		JSONObject jsonObject = new JSONObject(realData);
		int msgType = jsonObject.getInt("msgType");
		// System messages are parsed even when logged out, and every other type is ignored then. A
		// missing msgType throws to the caller.
		if (msgType == 2 || isLogin) {
			switch (msgType) {
			case 1:
				String chatKey = analysisChatMessge(jsonObject.getString("data"));
				// Only chat keys get the type prefixed here, because the cancel and system parsers
				// already build it into their keys.
				result = chatKey.length() == 0 ? "" : 1 + "," + chatKey;
				break;
			case 2:
				result = analysisSystemMessge(jsonObject.getString("data"), 2);
				break;
			case 5:
				result = analysisSystemMessge(jsonObject.getString("data"), 5);
				break;
			case 6:
				result = analysisCancelChatMessge(jsonObject.getString("data"));
				break;
			case 7:
				result = analysisSystemMessge(jsonObject.getString("data"), 7);
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * 返回消息撤回KEY 6,questionId,talkId
	 */
	private String analysisCancelChatMessge(String data) {

		try {
			JSONObject json = new JSONObject(data);
			// Cancels with speakerType 1 are ignored.
			if (json.getInt("speakerType") == 1) {
				return "";
			}
			CloudChatMessageVO msg = new CloudChatMessageVO();
			msg.setChatId(json.getString("questionId"));
			msg.setId(Integer.valueOf(json.getString("talkId")));

			// The "6," prefix keeps cancel entries apart from the chat entry "questionId,talkId"
			// for the same talk.
			String key = "6" + "," + msg.getChatId() + "," + msg.getId();
			if (isChatCacheContain(key, msg))
				return key;
		} catch (Exception e) {
			LL.i("HX-->msg-->analysis-->ERR:" + e.toString());
			ERR.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 返回普通消息KEY questionUUID,talkId
	 */
	public String analysisChatMessge(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String tempChatId = json.getString("questionUUID");
			LL.i("HX-->msg-->analysis-->wtID:" + tempChatId);
			CloudChatMessageVO msg = getChatMsg(json, tempChatId);
			LL.i("HX-->msg-->analysis-->msg:" + msg.toString());
			String key = msg.getChatId() + "," + msg.getId();
			LL.i("HX-->msg-->analysis-->tempKey:" + key);
			if (isChatCacheContain(key, msg)) {
				return key;
			}
		} catch (Exception e) {
			LL.i("HX-->msg-->analysis-->ERR:" + e.toString());
			ERR.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 缓存未包含该聊天条目时加入缓存并返回true，已包含时返回false
	 */
	private boolean isChatCacheContain(String tempKey, CloudChatMessageVO msg) {
		if (chatMsgCache.containsKey(tempKey)) {
			LL.i("HX-->msg-->analysis-->isChatContain:" + msg.getId());
			return false;
		} else {
			chatMsgCache.put(tempKey, msg);
		}
		return true;

	}

	/**
	 * talkId, createTime, speakerUUID and contentType are required. contentType 1 fills the text,
	 * 2 fills the URL, and 3 fills the URL plus the voice length from "remark" (0 when absent).
	 * Other values leave the content unset.
	 */
	private CloudChatMessageVO getChatMsg(JSONObject json, String id)
			throws JSONException {
		CloudChatMessageVO chatMsg = new CloudChatMessageVO();
		chatMsg.setChatId(id);
		chatMsg.setId(json.getInt("talkId"));
		chatMsg.setMsgTime(Long.valueOf(json.getString("createTime")));

		if (json.has("speakerName"))
			chatMsg.setName(json.getString("speakerName"));
		chatMsg.setSpeakUUID(json.getString("speakerUUID"));
		if (json.has("speakerPic"))
			chatMsg.setPhotoPath(json.getString("speakerPic"));
		
		chatMsg.setSend(false);

		int msgType = json.getInt("contentType");
		chatMsg.setMsgType(msgType);
		switch (msgType) {
		case 1:
			chatMsg.setMsgStr(json.getString("content"));
			break;
		case 2:
			chatMsg.setMsgUrl(json.getString("content"));
			break;
		case 3:
			chatMsg.setMsgUrl(json.getString("content"));
			if (json.has("remark"))
				chatMsg.setVoiceLength(Integer.valueOf(json.getString("remark")));
			else
				chatMsg.setVoiceLength(0);
			break;
		default:
			break;
		}

		return chatMsg;

	}

	public String analysisSystemMessge(String data, int type) {

		try {
			JSONObject json = new JSONObject(data);
			String tempKey;
			// Answer reminders are keyed by question ("5,<questionUUID>"), so only the first
			// reminder per question passes. Deals are keyed by check code and everything else by
			// creation time. The object is built before the cache check, so duplicates are still
			// parsed, and a parse error throws before anything is cached.
			if (type == 5) {
				String id = json.getString("questionUUID");
				tempKey = type + "," + id;
				if (isSystemCacheContain(tempKey, getChatSystemMsg(json, id)))
					return tempKey;
			} else if (type == 7)
			{
			 
				tempKey = type + "," + json.getString("checkCode");
				if (isSystemCacheContain(tempKey, getDealSystemMsg(json)))
					return tempKey;
			}
			else {
				tempKey = type + "," + json.getString("createTime");
				if (isSystemCacheContain(tempKey, getSystemMsg(json)))
					return tempKey;
			}
			return "";
		} catch (Exception e) {

			LL.i("HX-->msg-->analysis-->ERR:" + e.toString());
			ERR.printStackTrace(e);
		}
		return "";
	}

	private SystemMsgVO getChatSystemMsg(JSONObject json, String id)
			throws JSONException {
		SystemMsgVO msg = new SystemMsgVO();
		String tim;
		// Falls back to the current time in milliseconds when createTime is missing.
		if (json.has("createTime"))
			tim = json.getString("createTime");
		else
			tim = System.currentTimeMillis() + "";
		msg.setId(tim);
		msg.setTitle("解答消息");
		msg.setChatId(id);
		msg.setChat(true);
		// The expert field is kept raw as the content, and the service's newAnswerMsg parses it
		// later.
		msg.setContent(json.getString("expert"));
		return msg;
	}
	private SystemMsgVO getDealSystemMsg(JSONObject json)
			throws JSONException {
		SystemMsgVO msg = new SystemMsgVO();
		if (json.has("checkCode")) 
			msg.setId(json.getString("checkCode"));
		if (json.has("sellerName")) 
			msg.setTitle(json.getString("sellerName"));
		if (json.has("costPoint")) 
			msg.setContent(json.getString("costPoint"));
		return msg;
	}
	
	private SystemMsgVO getSystemMsg(JSONObject json) throws JSONException {
		SystemMsgVO msg = new SystemMsgVO();
		msg.setTitle("系统消息");
		String tim = json.getString("createTime");
		msg.setId(tim);
		msg.setTime(StringTool.convertTimeFull(tim));
		msg.setContent(json.getString("text"));
		// The URL flag comes from StringTool.isURL applied to the target.
		if (json.has("target")) {
			String target = json.getString("target");
			msg.setTarget(target);
			if(target != null)
			msg.setURL(StringTool.isURL(target));
		}
		return msg;
	}

	private boolean isSystemCacheContain(String tempKey, SystemMsgVO msg) {
		if (sytMsgCache.containsKey(tempKey)) {
			LL.i("HX-->msg-->analysis-->isSystemContain:" + msg.getId());
			return false;
		} else {
			sytMsgCache.put(tempKey, msg);
			return true;
		}
	}
}
