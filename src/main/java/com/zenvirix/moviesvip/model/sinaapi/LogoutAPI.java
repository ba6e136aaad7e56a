/*
 * Revokes the current Weibo OAuth authorization by posting to the revoke endpoint through the base
 * API's asynchronous request helper.
 */
package com.zenvirix.moviesvip.model.sinaapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
    // 退出账号URL
    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    // 退出sdk
    public void logout(RequestListener listener) {

        // Only the app key goes into the parameters; the outcome is reported asynchronously to the
        // given listener.
        WeiboParameters params = new WeiboParameters(mAppKey);
        requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
    }
}
