/*
 * Gathers login data and serializes it in toString into one of two comma-separated lines, chosen
 * by loginType. Type 0, set by the account-and-password constructor, yields a 1008 account login.
 * Any other type, set by the type-only constructor, yields a 1016 third-party login carrying
 * loginId, face, nickName, age, sex and parentCode. Both forms append the same device tail of OS,
 * network, Bluetooth and SIM fields.
 */
package com.milanix.itime.request;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 登录请求
 */
public class LoginRequest {

	//登录账号
	private String loginName;
	//登录密码
	private String password;
	//操作系统版本
	private String osVer;
	//操作系统内核版本
	private String osCore;
	//网络连接状态
	private String network;
	//蓝牙
	private String blueTooth;
	//手机卡号Sn
	private String sim1Sn;
	//备卡码Sn
	private String sim2Sn;
	
	//登录类型
	private int loginType;
	//有关登录Id
	private String loginId;
	//用户头像
	private String face;
	//昵称
	private String nickName;
	//年龄
	private int old = 0;
	//性别
	private int sex = 0;
	//推荐码
	private String parentCode;
	
	/**
	 * Sets loginType to 0 so that toString emits the account-and-password form.
	 */
	public LoginRequest(String loginName, String password) {
		loginType = 0;
		this.loginName = loginName;
		this.password = password;
	}

	/**
	 * Leaves loginName and password null; the third-party fields are filled through setters.
	 */
	public LoginRequest(int type) {
		loginType = type;
	}

	@Override
	public String toString() {
		//登录类型（0为系统登录，其他为第三方登录）
		if(loginType == 0){
			// password, osCore, osVer, network and blueTooth are URL-encoded here, so each must be
			// non-null or URLEncoder throws NullPointerException. The empty field between the two
			// adjacent commas is written as is.
			return "1008,"+loginName+","+URLEncoder.encode(password)+","+URLEncoder.encode(osCore)
					+URLEncoder.encode(osVer)+",,"
					+URLEncoder.encode(network)+","+URLEncoder.encode(blueTooth)+","+sim1Sn+","+sim2Sn;
		}else{
			//登录类型，登陆账号，头像，昵称，年龄，性别，推荐码
			return "1016,"+loginType+","+loginId+","+face+","+nickName+","+old+","+sex+","+parentCode
					+","+URLEncoder.encode(osCore)+URLEncoder.encode(osVer)+",,"+URLEncoder.encode(network)+","+URLEncoder.encode(blueTooth)+","+sim1Sn+","+sim2Sn;
		}
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOSVer() {
		return osVer;
	}

	public void setOSVer(String osVer) {
		this.osVer = osVer;
		// A value made only of digits is replaced by an empty string, so "23" becomes "" while
		// "7.1.1" is kept. The same rule applies to osCore below.
		if(TextUtils.isDigitsOnly(this.osVer)){
			this.osVer = "";
		}
	}

	public String getOSCore() {
		return osCore;
	}

	public void setOSCore(String osCore) {
		this.osCore = osCore;
		if(TextUtils.isDigitsOnly(this.osCore)){
			this.osCore = "";
		}
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getBlueTooth() {
		return blueTooth;
	}

	public void setBlueTooth(String blueTooth) {
		this.blueTooth = blueTooth;
	}

	public String getSim1Sn() {
		return sim1Sn;
	}

	public void setSim1Sn(String sim1Sn) {
		this.sim1Sn = sim1Sn;
	}

	public String getSim2Sn() {
		return sim2Sn;
	}

	public void setSim2Sn(String sim2Sn) {
		this.sim2Sn = sim2Sn;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getOld() {
		return old;
	}

	public void setOld(int old) {
		this.old = old;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	
}
