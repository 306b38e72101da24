/*
 * Old and new passwords with no setters; ChangePasswordTask sends toString and, on success, saves
 * getNewPassword.
 */
package com.milanix.itime.model.profile;

import java.net.URLEncoder;

/**
 * 修改密码: toString is the request text "2002,URLenc(old),URLenc(new)".
 */
public class PasswordChange {
	private String oldPassword;
	private String newPassword;

	public PasswordChange(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	@Override
	public String toString() {
		// Both passwords are URL-encoded, so a comma in either cannot shift the fields.
		return "2002," + URLEncoder.encode(oldPassword) + "," + URLEncoder.encode(newPassword);
	}
}
