/*
 * Request listener that is also told of each retry and the retry limit.
 */
package com.ixvatro.common.http;

public interface IHttpStateListener extends IHttpListener {

    void onRetry(HttpRequest request, int retry, int maxRetries);
}
