/*
 * Stores and reads the signed-in user's profile in one private SharedPreferences file, keeping
 * every value as a string under the key constants declared here. Login state comes only from a
 * non-empty user id, so resetUserInfo writing "" to USER_ID is what makes isLogin return false
 * afterwards. saveLoginModel writes a fixed set of keys, the reflective saveUserInfo overload
 * writes each non-empty declared field of the model under its field name, and getLoginModel
 * rebuilds a model from the stored keys. Every write uses commit, so it finishes before the method
 * returns.
 */
package com.zenvirix.moviesvip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenvirix.moviesvip.model.LoginModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserInfoUtils
{
	
	/**
	 * Name of the preferences file shared by every accessor here; changing it leaves all earlier
	 * stored values unreachable.
	 */
	private static final String CONFIG_NAME = "AdPlatform";
	
	/**
	 * GetuiIntentService saves the push client id under this key, and resetUserInfo blanks it.
	 */
	public static final String DEVICE_TOKEN = "token";
	
	public static final String TIMESTAMP = "timestamp";
	
	public static final String USER_ID = "user_id";
	
	public static final String LOGIN_NAME = "login_name";
	
	public static final String NICK_NAME = "nick_name";
	
	public static final String HEAD_IMG = "head_img";
	
	public static final String IS_VIP = "is_vip";
	
	public static final String EXPIRY_TIME = "expiry_time";
	
	//最近更换的图片
	public static final String LAST_HEAD_IMG = "last_head_img";
	
	//最近登录的用户名
	public static final String LAST_LOGIN_NAME = "last_login_name";
	
	//推荐码
	public static final String RECOMMEND_CODE = "recommend_code";
	
	//邀请码
	public static final String INVITE_CODE = "invite_code";
	
	//是否可以充值
	public static final String IS_CAN_PAY = "is_can_pay";
	
	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	private static Editor getEditor(Context context)
	{
		return getSharedPreferences(context).edit();
	}
	
	/**
	 * A missing key and the "" written by resetUserInfo both count as logged out.
	 */
	public static boolean isLogin(Context context)
	{
		SharedPreferences userSharedPreferences = getSharedPreferences(context);
		String userID = userSharedPreferences.getString(USER_ID, "");
		if(TextUtils.isEmpty(userID))
		{
			return false;
		}else
		{
			return true;
		}
	}
	
	/**
	 * Never returns an empty string: a missing key gives the default "0", and a stored "" is
	 * mapped to "0" as well.
	 */
	public static String getUserId(Context context)
	{
		SharedPreferences userSharedPreferences = getSharedPreferences(context);
		String userID = userSharedPreferences.getString(USER_ID, "0");
		if (TextUtils.isEmpty(userID)) {
			userID = "0";
		}
		return userID;
	}
	
	/**
	 * Keys never written come back as "", so callers cannot tell an absent value from a blank one.
	 */
	public static String getUserInfo(Context context,String paramName)
	{
		SharedPreferences userSharedPreferences = getSharedPreferences(context);
		return userSharedPreferences.getString(paramName, "");
	}
	
	public static void saveUserInfo(Context context,String paramName,String paramValue)
	{
		Editor editor = getEditor(context);
		// A null value removes the key instead of storing a string.
		editor.putString(paramName, paramValue);
		editor.commit();
	}
	
	/**
	 * A null model is ignored. Head image and login name are also copied to LAST_HEAD_IMG and
	 * LAST_LOGIN_NAME, which resetUserInfo leaves alone, so they outlive a logout. RECOMMEND_CODE
	 * is not written here.
	 */
	public static void saveLoginModel(Context context,LoginModel model)
	{
		if (model != null) {
			Editor editor = getEditor(context);
			editor.putString(USER_ID, model.getUser_id());
			editor.putString(LOGIN_NAME, model.getLogin_name());
			editor.putString(NICK_NAME, model.getNick_name());
			editor.putString(HEAD_IMG, model.getHead_img());
			editor.putString(LAST_HEAD_IMG, model.getHead_img());
			editor.putString(LAST_LOGIN_NAME, model.getLogin_name());
			editor.putString(EXPIRY_TIME, model.getExpiry_time());
			editor.putString(IS_VIP, model.getIs_vip());
			editor.commit();
		}
	}
	
	/**
	 * 存储用户基本信息的方法
	 * @param loginModel
	 */
	public static void saveUserInfo(Context context,LoginModel loginModel)
	{
		if(loginModel!=null)
		{
			SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
			// getDeclaredFields lists only fields declared on the model's own class, not inherited
			// ones, and each field's name becomes its preference key.
			Field[] fields = loginModel.getClass().getDeclaredFields();
			Editor editor = sp.edit();
			try 
			{
				for (int i = 0,size=fields.length; i < size; i++) 
				{
					Field field = fields[i];
					field.setAccessible(true);
					// Null or empty values are skipped, so a field holding "" leaves any older
					// value under that key in place rather than clearing it.
					if(field.get(loginModel)!=null&&!TextUtils.isEmpty(field.get(loginModel).toString()))
					{
						editor.putString(field.getName(), field.get(loginModel).toString());
					}
				}
			} catch (Exception e) 
			{
				// If reading a field throws, the loop stops here, but the finally block still
				// commits the values put before the failure.
				e.printStackTrace();
			}finally
			{
				editor.commit();
			}
		}
	}
	
	
	/**
	 * Keys are overwritten with "" rather than removed; LAST_HEAD_IMG, LAST_LOGIN_NAME,
	 * INVITE_CODE and IS_CAN_PAY keep their values.
	 */
	public static void resetUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(DEVICE_TOKEN, "");
		editor.putString(RECOMMEND_CODE, "");
		editor.putString(IS_VIP,"");
		editor.putString(EXPIRY_TIME,"");
		editor.putString(NICK_NAME,"");
		editor.putString(HEAD_IMG, "");
		editor.putString(LOGIN_NAME, "");
		editor.putString(USER_ID, "");	
		editor.commit();
	}
	
	/**
	 * The map always holds exactly these three keys, each "" when unset.
	 */
	public static Map<String,String> getSettingInfo(Context context)
	{
		SharedPreferences userSharedPreferences = getSharedPreferences(context);
		Map<String,String> map = new HashMap<>();
		String nickname = userSharedPreferences.getString(UserInfoUtils.NICK_NAME, "");
		String phone = userSharedPreferences.getString(UserInfoUtils.LOGIN_NAME, "");
		String recommendCode = userSharedPreferences.getString(UserInfoUtils.RECOMMEND_CODE, "");
		map.put(UserInfoUtils.NICK_NAME, nickname);
		map.put(UserInfoUtils.LOGIN_NAME, phone);
		map.put(UserInfoUtils.RECOMMEND_CODE, recommendCode);
		return map;
	}
	
	/**
	 * Always returns a new non-null model, even when nobody is logged in, with unset keys read as
	 * "". RECOMMEND_CODE is filled only if some caller stored it, since saveLoginModel does not
	 * write it.
	 */
	public static LoginModel getLoginModel(Context context) {
		SharedPreferences userSharedPreferences = getSharedPreferences(context);
		LoginModel model = new LoginModel();
		String userID = userSharedPreferences.getString(UserInfoUtils.USER_ID, "");
		String loginName = userSharedPreferences.getString(UserInfoUtils.LOGIN_NAME, "");
		String headImg = userSharedPreferences.getString(UserInfoUtils.HEAD_IMG, "");
		String nickname = userSharedPreferences.getString(UserInfoUtils.NICK_NAME, "");
		String isVip = userSharedPreferences.getString(UserInfoUtils.IS_VIP, "");
		String expiryTime = userSharedPreferences.getString(UserInfoUtils.EXPIRY_TIME, "");
		String recommendCode = userSharedPreferences.getString(UserInfoUtils.RECOMMEND_CODE, "");
		model.setUser_id(userID);
		model.setLogin_name(loginName);
		model.setHead_img(headImg);
		model.setNick_name(nickname);
		model.setIs_vip(isVip);
		model.setExpiry_time(expiryTime);
		model.setRecommend_code(recommendCode);
		return model;
	}
	
}
