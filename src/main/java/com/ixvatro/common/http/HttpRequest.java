package com.ixvatro.common.http;

import com.ixvatro.common.util.AppConfig;
import com.ixvatro.common.util.MDVLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A request to the server; the static helpers run it and read its answer.
 */
public class HttpRequest {

    /** Base URL of the active EFA; AppConfig.init sets it. */
    public static String BASE_URL;

    private final String url;
    private int returnCode;
    /**
     * Starts true. abort clears it, and execute keeps no body once it is false.
     */
    private boolean active = true;
    private InputStream inputStream;

    public HttpRequest() {
        this(null);
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Sends a GET for url off the main thread; the listener then gets onResponseReceived, or
     * onAborted with the return code set.
     */
    public static void request(String url, final IHttpListener listener) {
        // The listener is called on this new thread, not on the caller's.
        final HttpGetRequest request = new HttpGetRequest(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (request.execute())
                    listener.onResponseReceived(request);
                else
                    listener.onAborted(request);
            }
        }).start();
    }

    /**
     * Reads to end of stream without closing it. A read error is logged and ends the loop, and the
     * bytes read so far are returned.
     */
    public static byte[] readStreamToArray(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            MDVLogger.e("HttpRequest", e.getMessage(), e);
        }
        return out.toByteArray();
    }

    /**
     * Parses an XML answer, read in the active EFA's XML encoding, with a namespace-aware parser.
     */
    public static void parseXmlResponse(byte[] response, DefaultHandler handler) {
        // Needs an installed AppConfig; getInstance throws IllegalStateException before init.
        String encoding = AppConfig.getInstance().EfaConfigs.get(AppConfig.DEFAULT_EFA_KEY).XMLEncoding;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new InputStreamReader(
                    new ByteArrayInputStream(response), Charset.forName(encoding))), handler);
        } catch (Exception e) {
            // Parse and encoding errors are only logged, and the handler may already have received
            // part of the document.
            MDVLogger.e("HttpRequest", e.getMessage(), e);
        }
    }

    /**
     * Subclasses may override this to build the URL. Here it is the constructor's url, which is
     * null for the no-argument constructor.
     */
    public String generateUrl() {
        return url;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    protected void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void abort() {
        active = false;
    }
}
