/*
 * Singleton holding the current user's account, ids, company and flags as strings, only in memory.
 * Nothing here is persisted, so every field is null again in a new process until a setter runs.
 * getInstance creates the instance on first use and returns it afterwards.
 */
package com.mivalio.user.utils;

/**
 * 
 * @ClassName: UserManager
 * @Description: 用户管理
 *                ********************************************
 */
public class UserManager {
	private static UserManager mInstance;
	private String Account;// 登录帐户名
	private String userName;// 用户姓名
	private String companyId;// 公司id
	private String userId;// 用户id
	private String DepartmentId;//用户组织Id
	private String FlowUserID;//自动审核流的UserID
	private String PassWord;
	private String isAdmin;//普通流程是否是管理员
	private String isAotoDoneCard;//是否审核销卡
	private String companyName;
	private String isUsed;
	private String done_xy;
	private String phone_number;

	private UserManager() {
	}

	public static UserManager getInstance() {
		if (mInstance == null)
			mInstance = new UserManager();
		return mInstance;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getFlowUserID() {
		return FlowUserID;
	}

	public void setFlowUserID(String FlowUserID) {
		this.FlowUserID = FlowUserID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDepartmentId() {
		return DepartmentId;
	}

	public void setDepartmentId(String DepartmentId) {
		this.DepartmentId = DepartmentId;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String PassWord) {
		this.PassWord = PassWord;
	}


	/**
	 * Resets only five fields: the three ids become empty strings, while userName and Account
	 * become null. PassWord, FlowUserID, isAdmin, isAotoDoneCard, companyName, isUsed, done_xy and
	 * phone_number keep their values.
	 */
	public void clearInfo() {
		companyId = "";
		userId = "";
		userName = null;
		Account = null;
		DepartmentId = "";
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsAotoDoneCard() {
		return isAotoDoneCard;
	}

	public void setIsAotoDoneCard(String isAotoDoneCard) {
		this.isAotoDoneCard = isAotoDoneCard;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getDone_xy() {
		return done_xy;
	}

	public void setDone_xy(String done_xy) {
		this.done_xy = done_xy;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}


}
