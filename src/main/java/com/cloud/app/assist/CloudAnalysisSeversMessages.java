/*
 * Base parser for server replies. initJsonState reads the code and compressed flag, runs data
 * through initJSONData, and returns the decoded data for code 100 or throws with a message for any
 * other code. signIn uses it on the sign-in reply, takes the encryption switch and key that later
 * replies are decoded with, and stores the species and question-type groups and the version in the
 * user preferences. isCompress is reset from every reply, while isEncryption and encryptKey change
 * only on sign-in.
 */
package com.cloud.app.assist;

import com.cloud.app.control.CloudApplication;
import com.cloud.app.exception.LoginTimeOutException;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.servers.UserPreferences;
import com.cloud.app.vo.CloudUserInfo;
import com.cloud.app.vo.SpeciesVO;
import com.grow.data.GrowEncrypt;
import com.grow.data.GzipUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import leaf.mo.utils.LL;

/**
 * 服务器回复解析基类。回复格式 {"code":100,"compressed":false,"data":...}；
 * code 104 表示账号已在别处登录（LoginTimeOutException），其他非 100 的 code 带 data.msg。
 */
public class CloudAnalysisSeversMessages {

	public static final int CODE_OK = 100, CODE_LOGIN_ELSEWHERE = 104;

	private CloudApplication cloudApp;
	protected boolean isCompress, isEncryption;
	protected String encryptKey;

	public CloudAnalysisSeversMessages(CloudApplication app) {
		cloudApp = app;
	}

	/** 检查回复的 code，成功时返回 data 的文本 */
	protected String initJsonState(String response) throws JSONException, IOException {
		JSONObject jO = new JSONObject(response);
		// A reply with no code throws JSONException here.
		int code = jO.getInt("code");
		isCompress = jO.optBoolean("compressed", false);
		// data is decoded before the code check, so error replies are uncompressed and decrypted
		// as well.
		String data = initJSONData(jO.optString("data", ""));
		if (code == CODE_OK)
			return data;
		String msg = "";
		try {
			// If data is not a JSON object, the raw data text becomes the message; an empty result
			// falls back to the default network-error text.
			msg = new JSONObject(data).optString("msg", "");
		} catch (JSONException e) {
			msg = data;
		}
		if ("".equals(msg))
			msg = "当前网络异常，请稍侯再试";
		LL.e("JSON--code:" + code + " msg:" + msg);
		// LoginTimeOutException extends NetCodeCloudException, so a handler for the parent also
		// catches code 104.
		if (code == CODE_LOGIN_ELSEWHERE)
			throw new LoginTimeOutException(msg);
		throw new NetCodeCloudException(msg);
	}

	/** 解压、解密 data */
	protected String initJSONData(String data) throws IOException {
		if (isCompress)
			data = GzipUtil.unCompress(data);
		// Decryption runs after decompression, with the key stored by the last signIn.
		if (isEncryption)
			data = new GrowEncrypt(encryptKey).decode(data);
		return data;
	}

	/** 物种分类列表（分类含 subList 物种） */
	protected ArrayList<SpeciesVO> getSpeciesList(JSONArray arr) throws JSONException {
		return UserPreferences.toSpecies(arr);
	}

	protected CloudUserInfo getUserInfo(JSONObject userInfo) {
		CloudUserInfo info = new CloudUserInfo();
		info.setUuid(userInfo.optString("uuid"));
		info.setName(userInfo.optString("name"));
		info.setHeadImg(userInfo.optString("headImg"));
		info.setPhoneNo(userInfo.optString("phoneNo"));
		// Absent token gives null instead of the "" optString returns, so "no token" can be told
		// apart from an empty one.
		info.setToken(userInfo.has("token") ? userInfo.optString("token") : null);
		return info;
	}

	/**
	 * 签到回复 data：useEncrypt/decryptKey；物种分类 plants、animals（可选 myPlants、myAnimals）；
	 * questionTypes 数组（root "种植"/"养殖"）；版本信息 currentVersionInside 等。保存到用户设置。
	 */
	public void signIn(String reply) throws JSONException {
		String data;
		try {
			data = initJsonState(reply);
		} catch (IOException e) {
			// Decoding failures are rethrown as JSONException so callers handle a single exception
			// type.
			throw new JSONException(e.toString());
		}
		JSONObject jO = new JSONObject(data);
		// Set only after this reply has been decoded, so the new setting applies from the next
		// reply onward.
		isEncryption = jO.optInt("useEncrypt", 0) == 1;
		if (isEncryption)
			encryptKey = jO.optString("decryptKey");
		UserPreferences user = cloudApp.getUserPreferencesInstance();
		JSONObject species = null, types = null;
		// Species are saved only when plants is present; put with a null animals value leaves that
		// key out, and putOpt skips absent myPlants or myAnimals.
		if (jO.has("plants"))
			species = new JSONObject().put("plants", jO.optJSONArray("plants")).put("animals", jO.optJSONArray("animals"))
					.putOpt("myPlants", jO.optJSONArray("myPlants")).putOpt("myAnimals", jO.optJSONArray("myAnimals"));
		JSONArray arr = jO.optJSONArray("questionTypes");
		if (arr != null)
			types = new JSONObject().put("种植", byRoot(arr, "种植")).put("养殖", byRoot(arr, "养殖"));
		// A part missing from the reply is passed as null.
		user.saveSignInData(species == null ? null : species.toString(), types == null ? null : types.toString());
		if (jO.has("currentVersionInside"))
			user.saveVersion(jO);
	}

	/**
	 * Example: roots ["种植","养殖","种植"] with root "种植" yield the first and third objects.
	 */
	private static JSONArray byRoot(JSONArray arr, String root) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < arr.length(); i++) {
			if (root.equals(arr.getJSONObject(i).optString("root")))
				out.put(arr.getJSONObject(i));
		}
		return out;
	}
}
