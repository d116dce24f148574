package com.cd.ll.game.common.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that the server responded with an error response.
 * 服务错误
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    /**
     * Passes the server's response to VolleyError. The no-arg form carries none.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
