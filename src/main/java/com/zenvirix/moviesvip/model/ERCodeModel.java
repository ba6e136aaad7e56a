/*
 * Plain data holder for an invite: the invite code, the content shown as a QR code and
 * accompanying help text, each a string with a getter and setter and no checks.
 */
package com.zenvirix.moviesvip.model;

public class ERCodeModel
{
	/**
	 * 邀请码
	 */
	private String invite_code;
	/**
	 * 二维码内容
	 */
	private String qr_code_content;
	/**
	 * 帮助信息
	 */
	private String helper_content;
	public String getHelper_content() {
		return helper_content;
	}
	public void setHelper_content(String helper_content) {
		this.helper_content = helper_content;
	}
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	public String getQr_code_content() {
		return qr_code_content;
	}
	public void setQr_code_content(String qr_code_content) {
		this.qr_code_content = qr_code_content;
	}
}
