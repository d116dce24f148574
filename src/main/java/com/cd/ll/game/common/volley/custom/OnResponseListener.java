/*
 * Success callback that passes a type code and the response headers along with the parsed body.
 * Errors arrive through onErrorResponse, which is inherited from Volley's Response.ErrorListener.
 */
package com.cd.ll.game.common.volley.custom;

import com.android.volley.Response;

import java.util.Map;

public interface OnResponseListener<T> extends Response.ErrorListener {
    public void onResponse(int type, Map<String, String> headers, T response);
}
