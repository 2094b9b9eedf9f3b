/*
 * Callbacks reporting a request's abort, content update or finished response.
 */
package com.ixvatro.common.http;

public interface IHttpListener {

    void onAborted(HttpRequest request);

    void onContentUpdate(HttpRequest request);

    void onResponseReceived(HttpRequest request);
}
