package com.cloud.app.servers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.app.vo.CloudUserInfo;
import com.cloud.app.vo.QuestionTypeVO;
import com.cloud.app.vo.SpeciesVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import leaf.mo.utils.ERR;

/**
 * 用户数据与设置（SharedPreferences）。物种、问题类型、版本信息在签到时保存。
 */
public abstract class UserPreferences {

	protected File file;
	protected SharedPreferences sharedPreferences;

	public UserPreferences(Context context) {
		initialized(context);
	}

	protected abstract void initialized(Context context);

	public abstract CloudUserInfo getUserInfo();

	public String getUserUuid() {
		return sharedPreferences.getString("uuid", "");
	}

	public String getToken() {
		return sharedPreferences.getString("token", "");
	}

	public boolean getLoginState() {
		return sharedPreferences.getBoolean("loginState", false);
	}

	public void setLoginState(boolean state) {
		sharedPreferences.edit().putBoolean("loginState", state).commit();
	}

	/** 登录后保存用户和 token */
	public void saveSignIn(CloudUserInfo info, String token) {
		saveUser(info, token);
	}

	/** 注册后保存用户 */
	public void saveLogin(CloudUserInfo info) {
		saveUser(info, info == null ? null : info.getToken());
	}

	private void saveUser(CloudUserInfo info, String token) {
		SharedPreferences.Editor e = sharedPreferences.edit();
		if (info != null) {
			e.putString("uuid", nvl(info.getUuid())).putString("userName", nvl(info.getName()))
					.putString("headImg", nvl(info.getHeadImg())).putString("phoneNo", nvl(info.getPhoneNo()));
		}
		if (token != null)
			e.putString("token", token);
		e.commit();
	}

	/** 退出登录：清用户数据（不清位置信息） */
	public void clearUser() {
		sharedPreferences.edit().remove("uuid").remove("token").remove("userName").remove("headImg")
				.remove("phoneNo").remove("mySpecies_true").remove("mySpecies_false").putBoolean("loginState", false)
				.putBoolean("updateHeadImg", false).commit();
	}

	public String getUserName() {
		return sharedPreferences.getString("userName", "");
	}

	public void setUserName(String name) {
		sharedPreferences.edit().putString("userName", name).commit();
	}

	public String getHeadImg() {
		return sharedPreferences.getString("headImg", "");
	}

	public void setHeadImg(String headImg) {
		sharedPreferences.edit().putString("headImg", headImg).commit();
	}

	public void setUpdateHeadImg(boolean flag) {
		sharedPreferences.edit().putBoolean("updateHeadImg", flag).commit();
	}

	public boolean getUpdateHeadImgState() {
		return sharedPreferences.getBoolean("updateHeadImg", false);
	}

	public String getBaiDuLocation() {
		return sharedPreferences.getString("bdLocation", "");
	}

	public String getBaiTime() {
		return sharedPreferences.getString("bdTime", "");
	}

	public String getLatitudeLongitude() {
		return sharedPreferences.getString("bdLatLng", "");
	}

	/** 保存定位：地址 省.市.区，时间，经度,纬度 */
	public void saveBaiDuLoc(String location, String time, String lngLat) {
		sharedPreferences.edit().putString("bdLocation", location).putString("bdTime", time)
				.putString("bdLatLng", lngLat).commit();
	}

	public void setIsNewApplication(boolean isNew) {
		sharedPreferences.edit().putBoolean("isNewApplication", isNew).commit();
	}

	/** 签到回复中的物种 {plants,animals,myPlants,myAnimals} 和问题类型 {种植:[],养殖:[]} */
	public void saveSignInData(String species, String questionTypes) {
		SharedPreferences.Editor e = sharedPreferences.edit();
		if (species != null)
			e.putString("species", species);
		if (questionTypes != null)
			e.putString("questionTypes", questionTypes);
		e.commit();
	}

	/** 物种分类，未加载时返回 null */
	public HashMap<String, ArrayList<SpeciesVO>> loadSpecies() {
		String s = sharedPreferences.getString("species", null);
		if (s == null)
			return null;
		try {
			JSONObject jO = new JSONObject(s);
			HashMap<String, ArrayList<SpeciesVO>> map = new HashMap<String, ArrayList<SpeciesVO>>();
			map.put("SPECIES_PLANTS", toSpecies(jO.optJSONArray("plants")));
			map.put("SPECIES_ANIMALS", toSpecies(jO.optJSONArray("animals")));
			map.put("MY_SPECIES_PLANTS", toSpecies(jO.optJSONArray("myPlants")));
			map.put("MY_SPECIES_ANIMALS", toSpecies(jO.optJSONArray("myAnimals")));
			return map;
		} catch (JSONException e) {
			ERR.printStackTrace(e);
			return null;
		}
	}

	/** 我选过的物种 */
	public ArrayList<SpeciesVO> getSpeciesMe(boolean plant) {
		try {
			return toSpecies(new JSONArray(sharedPreferences.getString("mySpecies_" + plant, "[]")));
		} catch (JSONException e) {
			ERR.printStackTrace(e);
			return new ArrayList<SpeciesVO>();
		}
	}

	/** 记住我选过的物种（按 id 合并） */
	public void inspectSpeciesMe(ArrayList<SpeciesVO> list, boolean plant) {
		if (list == null || list.isEmpty())
			return;
		ArrayList<SpeciesVO> me = getSpeciesMe(plant);
		for (SpeciesVO s : list) {
			boolean has = false;
			for (SpeciesVO m : me)
				has |= m.getId() != null && m.getId().equals(s.getId());
			if (!has)
				me.add(s);
		}
		try {
			sharedPreferences.edit().putString("mySpecies_" + plant, toJson(me).toString()).commit();
		} catch (JSONException e) {
			ERR.printStackTrace(e);
		}
	}

	/** 问题类型：kind 为 "种植" 或 "养殖" */
	public ArrayList<QuestionTypeVO> loadQuestionType(String kind) {
		ArrayList<QuestionTypeVO> list = new ArrayList<QuestionTypeVO>();
		try {
			JSONArray jA = new JSONObject(sharedPreferences.getString("questionTypes", "{}")).optJSONArray(kind);
			for (int i = 0; jA != null && i < jA.length(); i++) {
				JSONObject o = jA.getJSONObject(i);
				QuestionTypeVO q = new QuestionTypeVO();
				q.setId(o.optString("id"));
				q.setName(o.optString("name"));
				list.add(q);
			}
		} catch (JSONException e) {
			ERR.printStackTrace(e);
		}
		return list;
	}

	/** 签到回复中的版本信息 */
	public void saveVersion(JSONObject v) {
		sharedPreferences.edit().putString("currentVersionInside", v.optString("currentVersionInside"))
				.putString("currentVersionOutside", v.optString("currentVersionOutside"))
				.putString("updateDesc", v.optString("updateDesc")).putString("forceUpdate", v.optString("forceUpdate"))
				.putString("downloadURL", v.optString("downloadURL")).commit();
	}

	public String getCurrentVersionInside() {
		return sharedPreferences.getString("currentVersionInside", "");
	}

	public String getCurrentVersionOutside() {
		return sharedPreferences.getString("currentVersionOutside", "");
	}

	public String getUpdateDesc() {
		return sharedPreferences.getString("updateDesc", "");
	}

	public String getForceUpdate() {
		return sharedPreferences.getString("forceUpdate", "");
	}

	public String getDownloadURL() {
		return sharedPreferences.getString("downloadURL", "");
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	/** JSON 数组转物种（含 subList） */
	public static ArrayList<SpeciesVO> toSpecies(JSONArray jA) throws JSONException {
		ArrayList<SpeciesVO> list = new ArrayList<SpeciesVO>();
		for (int i = 0; jA != null && i < jA.length(); i++) {
			JSONObject o = jA.getJSONObject(i);
			SpeciesVO s = new SpeciesVO();
			s.setId(o.has("id") ? o.optString("id") : o.optString("specieId"));
			s.setName(o.has("name") ? o.optString("name") : o.optString("specie"));
			s.setQuantifier(o.optString("quantifier"));
			s.setExpertNum(o.optInt("expertNum", 0));
			JSONArray sub = o.optJSONArray("subList");
			if (sub == null)
				sub = o.optJSONArray("species");
			if (sub != null)
				s.setSubList(toSpecies(sub));
			list.add(s);
		}
		return list;
	}

	private static JSONArray toJson(ArrayList<SpeciesVO> list) throws JSONException {
		JSONArray jA = new JSONArray();
		for (SpeciesVO s : list) {
			JSONObject o = new JSONObject().put("id", s.getId()).put("name", s.getName())
					.put("quantifier", s.getQuantifier()).put("expertNum", s.getExpertNum());
			if (s.getSubList() != null)
				o.put("subList", toJson(s.getSubList()));
			jA.put(o);
		}
		return jA;
	}
}
