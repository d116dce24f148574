package com.cd.ll.game.common.volley;

import com.android.volley.VolleyError;

/**
 * Indicates that there was a socket timeout while trying to read or write data
 * from the network.
 * 请求超时错误
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
