package com.zenvirix.moviesvip.data;

import com.zenvirix.moviesvip.model.UserFeedBackGalleryModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User calls: login, register, codes, profile, passwords, invitation, activation and feedback. Each returns the
 * server's JSON, or null when the connection fails.
 */
public class UserDataManger extends BaseDataManager
{
	public static String login(String account, String psw, String token)
	{
		return post("login", "login_name", account, "login_pwd", psw, "device_token", token);
	}

	/** Sends an SMS code to phone; type: 1 register, 3 forgot password, 4 bind phone, 21 add account, 22 pay password. */
	public static String getCode(String phone, String type)
	{
		return post("getcode", "phone", phone, "type", type);
	}

	public static String regist(String token, String code, String pwd, String loginName, String recommendCode)
	{
		return post("regist", "device_token", token, "verify_code", code, "login_pwd", pwd, "login_name", loginName,
				"recommend_code", recommendCode);
	}

	/** loginType: 1 QQ, 2 WeChat. */
	public static String otherLogin(String nick, String headImg, String thirdPartyCode, String loginType, String deviceToken)
	{
		return post("otherlogin", "nick_name", nick, "head_img", headImg, "third_party_code", thirdPartyCode, "login_type", loginType,
				"device_token", deviceToken);
	}

	public static String getUserInfo(String userId)
	{
		return post("userinfo", "user_id", userId);
	}

	/** Uploads the image file at filePath as the head image; result.head_img is its url. */
	public static String editHeadImg(String userId, String filePath)
	{
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("head_img", filePath);
		return post("editheadimg", files, "user_id", userId);
	}

	public static String getERCodeInfo(String userId)
	{
		return post("ercodeinfo", "user_id", userId);
	}

	/** Redeems an activation code. */
	public static String addRechargeCard(String userId, String code)
	{
		return post("addrechargecard", "user_id", userId, "card_code", code);
	}

	public static String bundlingInvitationCode(String userId, String code)
	{
		return post("bindinvitecode", "user_id", userId, "invite_code", code);
	}

	/** Binds or changes the phone (login name); a non-empty pwd also sets the login password. */
	public static String bundUserPhone(String phone, String code, String pwd, String userId)
	{
		return post("bindphone", "login_name", phone, "verify_code", code, "login_pwd", pwd, "user_id", userId);
	}

	public static String editLoginPwd(String oldPwd, String newPwd, String userId)
	{
		return post("editloginpwd", "old_pwd", oldPwd, "login_pwd", newPwd, "user_id", userId);
	}

	/** type 1: text is the new nick name. */
	public static String editUserInfo(String type, String text, String userId)
	{
		return post("edituserinfo", "type", type, "text", text, "user_id", userId);
	}

	public static String forgetPwd(String phone, String code, String pwd)
	{
		return post("forgetpwd", "login_name", phone, "verify_code", code, "login_pwd", pwd);
	}

	public static String setPayPwd(String code, String payPwd, String userId)
	{
		return post("setpaypwd", "verify_code", code, "pay_pwd", payPwd, "user_id", userId);
	}

	/** Sends the feedback with its images (source_img paths) as files; the "add" cell is skipped. */
	public static String addFeedback(String content, String phone, String type, String userId, List<UserFeedBackGalleryModel> list)
	{
		Map<String, String> files = new LinkedHashMap<String, String>();
		for (UserFeedBackGalleryModel model : list)
		{
			if (!"add".equals(model.getBig_img()))
			{
				files.put("img" + files.size(), model.getSource_img());
			}
		}
		return post("addfeedback", files, "content", content, "phone", phone, "type", type, "user_id", userId);
	}
}
