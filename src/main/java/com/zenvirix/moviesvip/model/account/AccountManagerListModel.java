/*
 * Data holder for one bound payout account in a list: account type, ids, account name, holder,
 * bank name and a default flag. It implements Serializable, so instances can be written and read
 * with Java serialization as long as every field stays serializable, which holds for these
 * strings.
 */
package com.zenvirix.moviesvip.model.account;

import java.io.Serializable;

public class AccountManagerListModel implements Serializable {
    /**
     * 账号类型
     */
    private String account_type;
    /**
     * 用户账户的id
     */
    private String user_account_id;
    /**
     * 用户的账户名称
     */
    private String user_account;
    /**
     * 账户持有人
     */
    private String card_master;
    /**
     * 绑定的用户id
     */
    private String user_id;
    /**
     * 银行名称
     */
    private String bank_name;
    /**
     * 是否是默认账户
     */
    private String is_default;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    /**
     * The default flag is a string, not a boolean, so callers test its text value.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * User account id identifies this bound account itself, separate from the owning user id
     * below.
     */
    public String getUser_account_id() {
        return user_account_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }

    public String getCard_master() {
        return card_master;
    }

    public void setCard_master(String card_master) {
        this.card_master = card_master;
    }

    /**
     * Account type is free text with no enum, so any value set is accepted.
     */
    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
