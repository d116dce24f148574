package com.cd.ll.game.common.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An Authenticator is a a means of retrieving auth tokens.
 * 授权器
 */
public interface Authenticator {

    /**
     * @return The auth token to add to the request.
     * 返回授权令牌
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token.
     * 无效的令牌
     */
    public void invalidateAuthToken(String authToken);
}
