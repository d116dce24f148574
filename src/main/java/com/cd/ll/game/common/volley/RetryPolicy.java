package com.cd.ll.game.common.volley;

import com.android.volley.VolleyError;

/**
 * Retry policy for a request.
 * 执行请求的重试策略
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     * 返回当前的超时时间
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     * 返回当前请求的重试次数
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * 预期接下来将尝试重新连接的应用程序
     * @param error The error code of the last attempt.
     * @throws VolleyError In the event that the retry could not be performed (for example if we
     * ran out of attempts), the passed in error is thrown.
     *                     
     */
    public void retry(VolleyError error) throws VolleyError;
}
