package com.zenvirix.moviesvip.imp;

import com.zenvirix.moviesvip.model.ParmInfo;

/**
 * Receives how a login attempt ended: cancelled, succeeded with ParmInfo, or failed with a
 * message.
 */
public interface LoginImg {
    /**
     * 登录取消
     */
    void loginCancel();

    /**
     * 登录成功
     */
    void loginSuccess(ParmInfo parmInfo);

    /**
     * 登录失败
     *
     * @param msg 失败信息
     */
    void loginFaild(String msg);
}
