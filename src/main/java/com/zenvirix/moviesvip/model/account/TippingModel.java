/*
 * Data holder for one reward option: its description, setting id and selling price, all strings.
 */
package com.zenvirix.moviesvip.model.account;

public class TippingModel {
    /**
     * 打赏描述
     */
    private String reward_desc;
    /**
     * 打赏id
     */
    private String reward_setting_id;
    /**
     * 售价
     */
    private String selling_price;

    /**
     * Selling price is a string, so display it directly or parse it before comparing amounts.
     */
    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public void setReward_desc(String reward_desc) {
        this.reward_desc = reward_desc;
    }

    public String getReward_setting_id() {
        return reward_setting_id;
    }

    public void setReward_setting_id(String reward_setting_id) {
        this.reward_setting_id = reward_setting_id;
    }
}
