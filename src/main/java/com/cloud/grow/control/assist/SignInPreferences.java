/*
 * Wraps the app's "grow_signin" shared preferences with typed getters and setters for signed-in
 * state: collected question ids, location, check-in and feedback flags, point balances,
 * notification switches and an invite code. Every setter writes through commit, so the value is on
 * disk when the call returns, and getters return fixed defaults for keys never written.
 */
package com.cloud.grow.control.assist;

import android.content.Context;

import com.cloud.app.servers.UserPreferences;
import com.cloud.app.vo.CloudUserInfo;
import com.cloud.grow.utils.PubUtil;

import java.util.HashSet;
import java.util.Set;

public class SignInPreferences extends UserPreferences {

	public SignInPreferences(Context context) {
		super(context);
	}

	@Override
	protected void initialized(Context context) {
		file = context.getCacheDir();
		// Mode 0 is MODE_PRIVATE, so only this app reads the "grow_signin" file.
		sharedPreferences = context.getSharedPreferences("grow_signin", 0);
	}

	@Override
	public CloudUserInfo getUserInfo() {
		// This subclass stores no user profile, so the lookup always yields null.
		return null;
	}
	
	//添加问题
	public void addCollectQuestion(String quuid) {
		// Adds an id to the collected set; an id already present causes no write at all, so
		// repeated calls leave storage unchanged.
		Set<String> set = sharedPreferences.getStringSet("collectQuestion", null);
		
		if(set == null) {
			set = new HashSet<String>();
		}
		
		if(set.contains(quuid) == true) {
			return;
		} else {
			// The set returned by getStringSet must not be modified in place, so a copy is edited
			// and then stored.
			set = new HashSet<String>(set);
			set.add(quuid);
		}
		
		sharedPreferences.edit().putStringSet("collectQuestion", set).commit();
	}

	//删除问题
	public void removeCollectQuestion(String quuid) {
		Set<String> set = sharedPreferences.getStringSet("collectQuestion", null);
		
		// Nothing stored means nothing to remove.
		if(set == null) {
			return;
		}
		
		if(set.contains(quuid) == true) {
			set = new HashSet<String>(set);
			set.remove(quuid);
		} else {
			return;
		}
		
		sharedPreferences.edit().putStringSet("collectQuestion", set).commit();
	}
	
	//清除所有问题
	public void clearCollectQuestion() {
		// Putting null for a key removes it, so later reads see no set and
		// isCollectQuestionContain returns false.
		sharedPreferences.edit().putStringSet("collectQuestion", null).commit();
	}
	
	/**
	 * 判断问题是否已被收藏
	 * @param quuid
	 */
	public boolean isCollectQuestionContain(String quuid) {
		Set<String> set = sharedPreferences.getStringSet("collectQuestion", null);
		if(set == null) {
			return false;
		} 
		
		return set.contains(quuid);
	}
	
	
	public void saveLocation(String location) {
		sharedPreferences.edit().putString("location", location).commit();
	}
	
	public String getLocation() {
		// Returns an empty string, not null, until a location is saved.
		return sharedPreferences.getString("location", "");
	}
	
	//保存签到充值信息
	public void saveFeedBack() {
		// Both this and deleteFeedBack stamp timeReturn with the current day from
		// PubUtil.systemDay; only the isReturn flag differs between them.
		sharedPreferences.edit().putBoolean("isReturn", true)
				.putString("timeReturn", PubUtil.systemDay()).commit();
	}
	
	//清除签到充值信息
	public void deleteFeedBack() {
		sharedPreferences.edit().putBoolean("isReturn", false)
				.putString("timeReturn", PubUtil.systemDay()).commit();
	}
	
	public boolean getFeedBack() {
		return sharedPreferences.getBoolean("isReturn", false);
	} 
	
	public String getSysDay() {
		// Unlike the other string getters this defaults to null, so callers see null before either
		// feedback method has run.
		return sharedPreferences.getString("timeReturn", null);
	}
	
	/**是否收到新消息*/
	public void setNewMessage(boolean hasNewMessage) {
		sharedPreferences.edit().putBoolean("hasNewMessage", hasNewMessage).commit();
	}
	

	/**获取是否收到新消息*/
	public boolean getNewMessage() {
		return sharedPreferences.getBoolean("hasNewMessage", false);
	}

	/**记录今天已访问过*/
	public void setVisted() {
		sharedPreferences.edit().putBoolean("visit", true).commit();
	}
	
	/**判断今天是否访问过*/
	public boolean getVisted() {
		// The flag holds no date, and this class never writes false to it; only setVisted writes
		// it.
		return sharedPreferences.getBoolean("visit", false);
	}
	
	/**设置专家响应设置*/
	public void setExpertRespond(boolean ischeck) {
		sharedPreferences.edit().putBoolean("isExpertcheck", ischeck).commit();
	}
	
	/**设置系统响应设置*/
	public void setSystemRespond(boolean ischeck) {
		sharedPreferences.edit().putBoolean("isSystemcheck", ischeck).commit();
	}
	
	/**设置财富数值设置*/
	public void setLeftPoint(int leftPoint) {
		sharedPreferences.edit().putInt("leftPoint", leftPoint).commit();
	}
	
	/**设置新增收益设置*/
	public void setEarnPoint(int earnPoint) {
		sharedPreferences.edit().putInt("earnPoint", earnPoint).commit();
	}
	
	/**设置今天是否已签到*/
	public void setIsSignToday(boolean isSignToday) {
		sharedPreferences.edit().putBoolean("isSignToday", isSignToday).commit();
	}
	
	/**设置邀请码设置*/
	public void setInviteCode(String invitecode) {
		sharedPreferences.edit().putString("invitecode", invitecode).commit();
	}
	
	/**设置是否点击过验证*/
	public void setInviteCodeRespond(boolean iscode) {
		sharedPreferences.edit().putBoolean("isInvitecode", iscode).commit();
	}
	
	public int getLeftPoint() {
		// Points default to 0 before the first save.
		return sharedPreferences.getInt("leftPoint", 0);
	}
	
	public int getEarnPoint() {
		return sharedPreferences.getInt("earnPoint", 0);
	}
	
	public boolean getIsSignToday() {
		return sharedPreferences.getBoolean("isSignToday", false);
	}
	
	/**获取专家响应设置*/
	public boolean getExpertRespond() {
		// Both response switches default to true, so they read as on until explicitly set.
		return sharedPreferences.getBoolean("isExpertcheck", true);
	}
	
	/**获取系统响应设置*/
	public boolean getSystemRespond() {
		return sharedPreferences.getBoolean("isSystemcheck", true);
	}
	
	/**获取邀请码设置*/
	public String getInviteCode() {
		return sharedPreferences.getString("invitecode", "");
	}
	
	/**获取是否点击过验证*/
	public boolean getInviteCodeRespond() {
		return sharedPreferences.getBoolean("isInvitecode", false);
	}

}
