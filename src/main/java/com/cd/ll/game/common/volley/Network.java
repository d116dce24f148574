package com.cd.ll.game.common.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * An interface for performing requests.
 * 执行请求的网络
 */
public interface Network {
    /**
     * Performs the specified request.
     * 执行请求
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata; will never be null
     * @throws VolleyError on errors
     * @return 返回一个请求响应对象
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
