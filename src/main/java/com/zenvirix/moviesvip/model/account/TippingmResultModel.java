/*
 * Data holder for the outcome of a reward order: the order serial number and the amount paid, both
 * strings.
 */
package com.zenvirix.moviesvip.model.account;

public class TippingmResultModel {
    /**
     * 打赏订单编号
     */
    private String reward_record_sn;
    /**
     * 打赏金额
     */
    private String reward_price;

    /**
     * Reward price is stored as text exactly as set.
     */
    public String getReward_price() {
        return reward_price;
    }

    public void setReward_price(String reward_price) {
        this.reward_price = reward_price;
    }

    public String getReward_record_sn() {
        return reward_record_sn;
    }

    public void setReward_record_sn(String reward_record_sn) {
        this.reward_record_sn = reward_record_sn;
    }
}
