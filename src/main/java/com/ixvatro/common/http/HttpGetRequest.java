package com.ixvatro.common.http;

import com.ixvatro.common.util.MDVLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    /**
     * Fetches the URL; on success the body is kept for getInputStream, otherwise the request is
     * aborted with the return code (-1 when no answer came).
     */
    boolean execute() {
        // Stays -1 when the connection fails before any response code is read.
        setReturnCode(-1);
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(generateUrl()).openConnection();
            setReturnCode(connection.getResponseCode());
            // A 200 is still dropped when the request was aborted meanwhile.
            if (getReturnCode() == HttpURLConnection.HTTP_OK && isActive()) {
                try (InputStream in = connection.getInputStream()) {
                    // The body is read into memory, so the connection stream can close here while
                    // getInputStream stays readable.
                    setInputStream(new ByteArrayInputStream(readStreamToArray(in)));
                }
                return true;
            }
        } catch (IOException e) {
            MDVLogger.e("HttpGetRequest", e.getMessage(), e);
        }
        abort();
        return false;
    }
}
