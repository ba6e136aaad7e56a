/*
 * Data holder for one coupon in a user's coupon list: name, id, description, expiry text,
 * remaining days and state.
 */
package com.zenvirix.moviesvip.model;

public class UserCouponListModel {
    /**
     * 优惠券标题
     */
    private String coupon_name;
    /**
     * 优惠券id
     */
    private String coupon_id;
    /**
     * 优惠券描述
     */
    private String coupon_desc;
    /**
     * 距离到期时间
     */
    private String expiry_time;
    /**
     * 剩余天数
     */
    private String day_num;
    /**
     * 优惠券状态
     */
    private String state;

    /**
     * State is kept as a string, not a number or enum, so callers compare it as text.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Remaining days is also a string; parse it before doing arithmetic, and expect parsing to
     * fail if it is empty or null.
     */
    public String getDay_num() {
        return day_num;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    /**
     * Expiry time is stored as given, with no date parsing here.
     */
    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }


}
