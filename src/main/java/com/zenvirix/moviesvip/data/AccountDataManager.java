package com.zenvirix.moviesvip.data;

/**
 * Wallet calls: balance, flow, VIP options and payment, withdrawal, payout accounts and banks. Each returns the
 * server's JSON, or null when the connection fails.
 */
public class AccountDataManager extends BaseDataManager
{
	/** accountType: 1 Alipay, 2 WeChat, 3 bank card; isDefault "1" or "0"; a non-empty code is checked (SMS type 21). */
	public static String adduseraccount(String userId, String code, String accountNo, String accountType, String trueName,
			String isDefault, String bankName)
	{
		return post("adduseraccount", "user_id", userId, "verify_code", code, "account_no", accountNo, "account_type", accountType,
				"true_name", trueName, "is_default", isDefault, "bank_name", bankName);
	}

	public static String getMyAccountList(String userId, int page)
	{
		return post("accountlist", "user_id", userId, "page", String.valueOf(page));
	}

	public static String setDefaultAccount(String userAccountId)
	{
		return post("setdefaultaccount", "user_account_id", userAccountId);
	}

	public static String delUserAccount(String userId, String userAccountId)
	{
		return post("deluseraccount", "user_id", userId, "user_account_id", userAccountId);
	}

	/** Pays a reward record; payType: 1 balance (psw = pay password), 2 Alipay (result.alipay_result), 3 WeChat (WxRechargeModel). */
	public static String pay(String psw, String payType, String rewardRecordSn)
	{
		return post("pay", "pay_pwd", psw, "pay_type", payType, "reward_record_sn", rewardRecordSn);
	}

	/** result.user_fees (balance) and result.is_set_pay_pwd. */
	public static String getAccountFree(String userId)
	{
		return post("accountfees", "user_id", userId);
	}

	public static String addWithDrawApply(String money, String pwd, String accountId, String userId)
	{
		return post("withdraw", "money", money, "pay_pwd", pwd, "user_account_id", accountId, "user_id", userId);
	}

	public static String getAccountDetailList(String userId, int page)
	{
		return post("accountdetaillist", "user_id", userId, "page", String.valueOf(page));
	}

	public static String getBankList(int page)
	{
		return post("banklist", "page", String.valueOf(page));
	}

	/** The VIP options (TippingModel). */
	public static String getTippingList()
	{
		return post("tippinglist");
	}

	/** Makes a reward record for an option: result.reward_record_sn and reward_price. */
	public static String rechargeAccount(String userId, String rewardSettingId)
	{
		return post("rewardrecord", "user_id", userId, "reward_setting_id", rewardSettingId);
	}
}
