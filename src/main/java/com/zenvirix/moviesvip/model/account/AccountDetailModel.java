/*
 * Data holder for one entry in a funds history: title, id, description, amount changed, balance
 * afterwards, time added and an income flag.
 */
package com.zenvirix.moviesvip.model.account;

public class AccountDetailModel {
    /**
     * 资金日志标题
     */
    private String log_title;
    /**
     * 日志id
     */
    private String log_id;
    /**
     * 日志描述
     */
    private String log_desc;
    /**
     * 资金变动
     */
    private String account_change_fees;
    /**
     * 账户余额
     */
    private String account_balance;
    /**
     * 添加时间
     */
    private String add_time;
    /**
     * 是否为收益
     */
    private String is_income;

    /**
     * The income flag is a string rather than a boolean, so callers compare its text to decide
     * whether the change counts as income.
     */
    public String getIs_income() {
        return is_income;
    }

    public void setIs_income(String is_income) {
        this.is_income = is_income;
    }

    /**
     * Balance and change amount are kept as strings, so any sum or comparison needs parsing first.
     */
    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getAccount_change_fees() {
        return account_change_fees;
    }

    public void setAccount_change_fees(String account_change_fees) {
        this.account_change_fees = account_change_fees;
    }

    /**
     * Add time is stored as given; no date format is enforced here.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public String getLog_title() {
        return log_title;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }
}
