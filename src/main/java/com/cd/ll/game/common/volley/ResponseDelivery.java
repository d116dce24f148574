package com.cd.ll.game.common.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Delivers responses and errors.
 * 接口响应
 */
public interface ResponseDelivery {
    /**
     * Parses a response from the network or cache and delivers it.
     * 请求处理
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Parses a response from the network or cache and delivers it. The provided
     * Runnable will be executed after delivery.
     * 请求处理
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     * 请求错误处理
     */
    public void postError(Request<?> request, VolleyError error);
}
