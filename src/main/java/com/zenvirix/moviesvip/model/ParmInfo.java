package com.zenvirix.moviesvip.model;

/**
 * The account a third-party login (QQ or WeChat) signed in with: open id, nick name and head
 * image url. Filled by OtherLoginUtils.
 */
public class ParmInfo {
	private String openId;
	private String nickName;
	private String avatar;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
