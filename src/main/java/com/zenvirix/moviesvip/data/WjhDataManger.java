package com.zenvirix.moviesvip.data;

/**
 * Coupon calls. Each returns the server's JSON, or null when the connection fails.
 */
public class WjhDataManger extends BaseDataManager
{
	/** state: 0 coupons to claim, 1 the user's unused ones, 2 used or expired. */
	public static String getCouponList(String state, String userId, int page)
	{
		return post("couponlist", "state", state, "user_id", userId, "page", String.valueOf(page));
	}

	/** Uses a coupon: the user becomes VIP for its days. */
	public static String useCoupon(String userId, String couponId)
	{
		return post("usecoupon", "user_id", userId, "coupon_id", couponId);
	}

	public static String delCoupon(String userId, String couponId)
	{
		return post("delcoupon", "user_id", userId, "coupon_id", couponId);
	}

	/** Claims a coupon. */
	public static String addCouponList(String userId, String couponId)
	{
		return post("addcoupon", "user_id", userId, "coupon_id", couponId);
	}
}
