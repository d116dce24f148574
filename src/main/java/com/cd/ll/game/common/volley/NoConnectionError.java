package com.cd.ll.game.common.volley;

import com.android.volley.NetworkError;

/**
 * Indicates that there was a network error when performing a Volley request.
 * 网络错误
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    /**
     * Both constructors only delegate to NetworkError, which keeps the optional cause.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
