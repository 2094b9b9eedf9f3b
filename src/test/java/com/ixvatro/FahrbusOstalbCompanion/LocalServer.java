/*
 * Runs a JDK HttpServer on the loopback address, whose single handler on "/" takes every path. The
 * handler appends method and URI to requests, keeps the last content type and body, and replies
 * with the current status and body fields. As IHttpListener it counts down a latch of one on the
 * first answer or abort, so each instance serves one awaited request, and await fails after 20
 * seconds.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import com.ixvatro.common.http.HttpRequest;
import com.ixvatro.common.http.IHttpListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * HTTP server on this machine answering every request with status and body; as listener it
 * waits for the end of one request.
 */
class LocalServer implements IHttpListener {

    final HttpServer server;
    final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * These fields are volatile because the handler reads them on the server's threads while the
     * test thread writes them.
     */
    volatile int status = 200;
    volatile byte[] body = new byte[0];
    volatile String requestBody, requestType;
    volatile HttpRequest answered, aborted;
    private final CountDownLatch done = new CountDownLatch(1);

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and url reads back the one that was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            requestType = exchange.getRequestHeaders().getFirst("Content-Type");
            requestBody = new String(HttpRequest.readStreamToArray(exchange.getRequestBody()), "UTF-8");
            // A length of -1 tells HttpServer that no body follows, so an empty body sends
            // nothing.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void await() throws InterruptedException {
        if (!done.await(20, TimeUnit.SECONDS))
            throw new AssertionError("no answer");
    }

    @Override
    public void onAborted(HttpRequest request) {
        aborted = request;
        done.countDown();
    }

    @Override
    public void onContentUpdate(HttpRequest request) {
    }

    @Override
    public void onResponseReceived(HttpRequest request) {
        answered = request;
        done.countDown();
    }
}
