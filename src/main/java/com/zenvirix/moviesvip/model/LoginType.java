/*
 * Names three login kinds: QQ, Wechat and Sina.
 */
package com.zenvirix.moviesvip.model;

public enum LoginType {
    QQ, Wechat, Sina
}
