/*
 * Keeps the user's login, profile, location, sending, payment and order settings in one private
 * SharedPreferences file named "loginmanager". A single shared instance holds the Context most
 * recently passed to getInstance or setContext. Every getter and setter opens the file through
 * that context, so one of those two must run before any other method. Each setter writes one or a
 * few keys and commits at once, and each getter falls back to a fixed default when its key is
 * absent. saveInfo sends the password through hashPassword, so only a salted PBKDF2 digest reaches
 * the file.
 */
package com.mivalio.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LoginManager {

	/**
	 * Key names inside the preferences file. USERNAME and USER_NAME are two distinct keys:
	 * saveInfo and setName write the first, saveUserInfo and setUserName write the second, and
	 * getName and getUserName read them separately.
	 */
	private static final String USERNAME = "username";
	private static final String USER_NAME = "USER_NAME";
	private static final String SEX = "SEX";
	private static final String User_Phone = "User_Phone";
	private static final String PASSWORD = "password";
	private static final String LOGIN = "LOGIN";
	private static final String CITY = "CITY";
	/**
	 * X and Y hold the coordinates as strings; getX and getY parse them back into BigDecimal.
	 */
	private static final String X = "X";

	private static final String Y = "Y";
	private static final String ADDRESS = "ADDRESS";
	private static final String Province = "Province";
	private static final String LOGIN_SHARED_NAME = "loginmanager";
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static LoginManager mInstance;
	/**
	 * Replaced on each getInstance call; all file reads and writes go through it.
	 */
	private Context context;
	private static final String CLIENT_ID = "clientID";
	private static final String SHARE_CODE = "SHARE_CODE";
	private static final String TOKEN = "TOKEN";
	private static final String SEND_TYPE = "SEND_TYPE";
	private static final String USER_ID = "USER_ID";
	private static final String ACCOUNT = "ACCOUNT";
	private static final String SEND_TIME = "SEND_TIME";
	private static final String SEND_WAIT_TIME = "SEND_WAIT_TIME";
	private static final String SEND_NUM = "SEND_NUM";
	private static final String SEND_ONE_COMP = "SEND_ONE_COMP";
	private static final String SEND_ONE_ID = "SEND_ONE_ID";
	private static final String SEND_ONE_NAME = "SEND_ONE_NAME";
	private static final String PAY_TYPE = "PAY_TYPE";
	private static final String ORDER_ID = "ORDER_ID";
	private static final String VerSon = "VerSon";
	private static final String MST_VERSON = "MST_VERSON";
	private static final String IPS = "IPS";
	/**
	 * These two values are public int constants. getSendType returns -1 when nothing was stored,
	 * which matches neither of them.
	 */
	public static final int SEND_ALL =0;
	public static final int SEND_ONE= 1;
	
	private LoginManager() {

	}

	/**
	 * Creates the instance only on the first call, but replaces its context on every call, so all
	 * later reads and writes use the last caller's context.
	 */
	public static LoginManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		mInstance.setContext(context);
		return mInstance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Writes all four keys in one commit. Passing null for any argument removes that key rather
	 * than storing null, so its getter then returns null.
	 */
	public void saveUserInfo(String User_id, String User_name, String User_phone, String Account) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USER_ID, User_id);
		editor.putString(USER_NAME, User_name);
		editor.putString(User_Phone, User_phone);
		editor.putString(ACCOUNT, Account);
		editor.commit();
	}

	public String getUserId() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(USER_ID, null);
	}

	public String getUserName() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Returns a fixed Chinese default when no name has been saved.
		return shared.getString(USER_NAME, "先生");
	}

	public String getUserPhone() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(User_Phone, null);
	}

	public String getAccount() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(ACCOUNT, null);
	}

	/**
	 * 保存登录名和密码. The password is kept only as "salt:hash" (PBKDF2 with a random salt, both
	 * Base64), which getPassword then gives; the password itself is never stored.
	 * 
	 * @param User_name
	 * @param password
	 */
	public void saveInfo(String User_name, String password) {
		// The login name goes to the USERNAME key, not USER_NAME, so getUserName does not see it.
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USERNAME, User_name);
		// A null password makes hashPassword return null, and putString with null removes the key,
		// so getPassword then returns null.
		editor.putString(PASSWORD, hashPassword(password));
		editor.commit();
	}

	/**
	 * Because the salt is random, hashing the same password twice yields different strings. A
	 * later check has to decode the salt before the colon and rerun PBKDF2 with 10000 iterations
	 * and a 256-bit length.
	 */
	private static String hashPassword(String password) {
		if (password == null)
			return null;
		try {
			byte[] salt = new byte[16];
			// Draws a fresh 16-byte salt from SecureRandom on every call.
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			// NO_WRAP keeps line breaks out of both parts, and ':' is not in the Base64 alphabet,
			// so the first colon always separates salt from hash.
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Wrapping the checked exception lets saveInfo avoid declaring a throws clause; a
			// missing PBKDF2 provider surfaces as a runtime failure.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Empties the whole file, not just the login keys. Token, city, coordinates, order id,
	 * versions and all other keys return to their getter defaults.
	 */
	public void clearInfo() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}

	public long getSendTime() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Returns 0 when no send time has been stored.
		return shared.getLong(SEND_TIME, 0);
	}

	public void setSendTime(long Time) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putLong(SEND_TIME, Time);
		editor.commit();
	}
	public int getSendWaitTime() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getInt(SEND_WAIT_TIME, 0);
	}

	public void setSendWaitTime(int Time) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putInt(SEND_WAIT_TIME, Time);
		editor.commit();
	}

	public String getName() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Reads the USERNAME key written by saveInfo and setName.
		return shared.getString(USERNAME, null);
	}

	public void setName(String name) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USERNAME, name);
		editor.commit();
	}

	public void setUserPhone(String Phone) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(User_Phone, Phone);
		editor.commit();
	}
	public void setUserID(String ID) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USER_ID, ID);
		editor.commit();
	}

	public void setUserName(String Name) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(USER_NAME, Name);
		editor.commit();
	}
	public String getPassword() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Returns null when nothing was saved or saveInfo got a null password.
		return shared.getString(PASSWORD, null);
	}

	public String getClientID() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(CLIENT_ID, null);
	}

	public void setClientID(String ClientID) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(CLIENT_ID, ClientID);
		editor.commit();
	}

	public String getShareCode() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		return shared.getString(SHARE_CODE, null);
	}

	public void setShareCode(String ShareCode) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString(SHARE_CODE, ShareCode);
		editor.commit();
	}
	public BigDecimal getMstVerson()
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Parsed as BigDecimal so versions compare numerically through compareTo; for example,
		// "1.10" and "1.1" compare equal. Stored text that is not a number throws
		// NumberFormatException here, because nothing catches it.
		return new BigDecimal(shared.getString(MST_VERSON,"0"));
	}
	public void setMstVerson(String verson){
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor =shared.edit();
		editor.putString(MST_VERSON, verson);
		editor.commit();
	}

	public String getCity() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// Falls back to a fixed city name when none has been saved; getProvince below does the
		// same with a fixed province.
		return shared.getString(CITY, "成都市");
	}

	public void setCity(String City) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(CITY, City);
		editor.commit();
	}
	public String getProvince() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		return shared.getString(Province, "四川省");
	}

	public void setProvince(String pro) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(Province, pro);
		editor.commit();
	}
	public boolean isLogin()
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Stays false until setLogin(true) is committed, and becomes false again after clearInfo.
		return shared.getBoolean(LOGIN, false);
	}
	public void setLogin(boolean isLogin)
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor =shared.edit();
		editor.putBoolean(LOGIN, isLogin);
		editor.commit();
	}
	public boolean IsMan()
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		// Defaults to true when the flag was never written.
		return shared.getBoolean(SEX, true);
	}
	public void setIsMan(boolean IsMan)
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		Editor editor =shared.edit();
		editor.putBoolean(SEX, IsMan);
		editor.commit();
	}
	public String getToken() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// When no token has been stored, returns a fixed 40-character default instead of null.
		return shared.getString(TOKEN, "1111111111111111111111111111111111111111");
	}

	public void setToken(String Token) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(TOKEN, Token);
		editor.commit();
	}
	public BigDecimal getX() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// Rounds to 5 decimal places half-up; for example, a stored "30.6598765" gives 30.65988,
		// and a missing key gives 0.00000. Non-numeric stored text throws NumberFormatException.
		return new BigDecimal(shared.getString(X, "0")).setScale(5, BigDecimal.ROUND_HALF_UP);
	}

	public void setX(String x) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(X, x);
		editor.commit();
	}
	public BigDecimal getY() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// Same parsing and 5-place half-up rounding as getX, applied to the Y key.
		return new BigDecimal(shared.getString(Y, "0")).setScale(5, BigDecimal.ROUND_HALF_UP);
	}

	public void setY(String y) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(Y, y);
		editor.commit();
	}
	public String getAddress() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// Returns fixed Chinese text when no address has been stored.
		return shared.getString(ADDRESS, "定位失败");
	}

	public void setAddress(String addr) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(ADDRESS, addr);
		editor.commit();
	}

	
	public int getSendType() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// The default of -1 means no send type was ever stored.
		return shared.getInt(SEND_TYPE, -1);
	}

	public void setSendType(int type) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putInt(SEND_TYPE, type);
		editor.commit();
	}
	public int getSendNum() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		return shared.getInt(SEND_NUM, 0);
	}

	public void setSendNum(int num) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putInt(SEND_NUM, num);
		editor.commit();
	}
	/**
	 * All three keys are written in one commit. intValue drops any fraction, so 12.9 is stored as
	 * 12, and a null Comp is stored as 0.
	 */
	public void setSendWorkerInfo(String workerID, String workername, BigDecimal Comp) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(SEND_ONE_ID, workerID);
		editor.putString(SEND_ONE_NAME, workername);
		editor.putInt(SEND_ONE_COMP, Comp == null ? 0 : Comp.intValue());
		editor.commit();
	}
	/**
	 * putString with null removes the ID and name keys, so getSendOneID and getSendOneName return
	 * null afterwards; the comp value is reset to 0.
	 */
	public void CleanWorkerInfo() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(SEND_ONE_ID, null);
		editor.putString(SEND_ONE_NAME, null);
		editor.putInt(SEND_ONE_COMP, 0);
		editor.commit();
	}
	
	public String getSendOneID() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		return shared.getString(SEND_ONE_ID, null);
	}
	public String getSendOneName() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		return shared.getString(SEND_ONE_NAME, null);
	}
	public int getSendOneComp() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		return shared.getInt(SEND_ONE_COMP, 0);
	}

	/**
	 * X becomes the LatLng latitude and Y the longitude, both already rounded to 5 places by getX
	 * and getY.
	 */
	public LatLng getXY() {
		return new LatLng(getX().doubleValue(), getY().doubleValue());
	}

	public int getPayType() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		// Returns 0 when no payment type has been stored.
		return shared.getInt(PAY_TYPE, 0);
	}

	public void setPayType(int pay_id) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putInt(PAY_TYPE, pay_id);
		editor.commit();
	}

	/**
	 * The list has at most one element. If the stored text does not parse, the exception is caught
	 * and the list comes back empty; a missing key gives a single zero.
	 */
	public List<BigDecimal> getOrderIDs() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		List<BigDecimal> ids = new ArrayList<BigDecimal>();

		try {
			ids.add(new BigDecimal(shared.getString(ORDER_ID, "0")));
		} catch (Exception e) {

		}

		return ids;
	}

	/**
	 * Any parse failure returns BigDecimal.ZERO, so callers cannot tell a bad value from a missing
	 * one.
	 */
	public BigDecimal getOrderID() {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);
		try {
			return new BigDecimal(shared.getString(ORDER_ID, "0"));
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public void setOrderID(String Orderid) {
		SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_NAME, Activity.MODE_PRIVATE);

		Editor editor = shared.edit();
		editor.putString(ORDER_ID, Orderid);
		editor.commit();
	}
	/**
	 * Kept as a plain string with default "1.0.0", unlike MST_VERSON, which getMstVerson parses as
	 * a number.
	 */
	public String getAppVerson(){
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME,Activity.MODE_PRIVATE);
		return shared.getString(VerSon,"1.0.0");
	}
	
	public void setIsAppVerson(String verson){
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME,Activity.MODE_PRIVATE);
		Editor editor =shared.edit();
		editor.putString(VerSon, verson);
		editor.commit();
	}
	public String getIPs()
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME,Activity.MODE_PRIVATE);
		// Returns null when no value has been stored.
		return shared.getString(IPS,null);
	}
	public void setIPs(String ips)
	{
		SharedPreferences shared=context.getSharedPreferences(LOGIN_SHARED_NAME,Activity.MODE_PRIVATE);
		Editor editor =shared.edit();
		editor.putString(IPS, ips);
		editor.commit();
	}

}
