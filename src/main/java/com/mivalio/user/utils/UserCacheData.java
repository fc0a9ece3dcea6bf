/*
 * Stores the user, company and department ids in a private preferences file named "UserCacheData",
 * separate from the file LoginManager uses. A single shared instance reads and writes through the
 * context most recently given to getInstance. The login flag lives only in memory, so it reads
 * false after a process restart and clearInfo does not change it.
 */
package com.mivalio.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 
 * @ClassName: UserCacheData
 * @Description: 应用缓存数据统一管理类
 *                ********************************************
 */
public class UserCacheData {
	/**
	 * Replaced on every getInstance call; all file access goes through it.
	 */
	private Context context;// 缓存存储上下文
	private  boolean isLogin;
	private static final String USERCACHE_SHARED_NAME = "UserCacheData";
	private static final String USERID = "userId";
	private static final String COMPANYID = "companyId";
	private static final String DEPARTMENTID = "DepartmentId";
	private static UserCacheData mInstance;

	private UserCacheData() {

	}

	/**
	 * 
	 * @Title: getInstance 
	 * @Description: 初始化
	 * @return UserCacheData 返回类型
	 *  ***************************************************
	 */
	public static UserCacheData getInstance(Context context) {
		// Creates the instance once, then swaps in the caller's context on each call.
		if (mInstance == null)
			mInstance = new UserCacheData();
		mInstance.setContext(context);
		return mInstance;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * @param isLogin
	 *            设置是否登录
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	
	/**
	 * @Title: setContext 
	 * @Description: 设置内容环境
	 * @return void 返回类型
	 *  ***************************************************
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @Title: saveInfo 
	 * @Description: 必要数据存储
	 * @return void 返回类型
	 *  ***************************************************
	 */
	public void saveInfo(String useId,String companyId, String DepartmentId) {
		// All three ids are committed together. A null argument removes that key, so its getter
		// returns null.
		SharedPreferences shared = context.getSharedPreferences(USERCACHE_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USERID, useId);
		editor.putString(COMPANYID, companyId);
		editor.putString(DEPARTMENTID, DepartmentId);
		editor.commit();
	}

	/**
	 * Clears only this file; the isLogin field keeps its value.
	 */
	public void clearInfo() {
		SharedPreferences shared = context.getSharedPreferences(USERCACHE_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}

	public String getUserID() {
		SharedPreferences shared = context.getSharedPreferences(USERCACHE_SHARED_NAME, Activity.MODE_PRIVATE);
		// Each of the three getters returns null when its key is absent.
		return shared.getString(USERID, null);
	}

	public String getCompanyID() {
		SharedPreferences shared = context.getSharedPreferences(USERCACHE_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(COMPANYID, null);
	}
	public String getDepartmentID() {
		SharedPreferences shared = context.getSharedPreferences(USERCACHE_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(DEPARTMENTID, null);
	}
}
