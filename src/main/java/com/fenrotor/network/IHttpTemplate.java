/*
 * Each method sends one JSON call to the host given by url plus action, with a per-call timeout,
 * and returns the response body. Query parameters, extra headers and a request body are optional
 * per method. The outcome of each call goes to the listener set with setHTTPListener rather than
 * being thrown. getFile returns the body as a stream for downloads, postFile sends a file as one
 * named multipart part, and the other methods return text.
 */
package com.fenrotor.network;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * JSON calls to a REST host: url + action, with query parameters, headers and a body.
 */
public interface IHttpTemplate {
    void setHTTPListener(IHttpStatusListener httpListener);

    String get(String url, String action, Map<String, Object> paramValue, int timeOut);

    String get(String url, Map<String, String> headerValue, String action, Map<String, Object> paramValue, int timeOut);

    InputStream getFile(String url, Map<String, String> headerValue, String action, int timeOut);

    String post(String url, String action, Object entityValue, int timeOut);

    String post(String url, Map<String, String> headerValue, String action, Object entityValue, int timeOut);

    String delete(String url, Map<String, String> headerValue, String action, Object entityValue, int timeOut);

    String postFile(String url, Map<String, String> headerValue, String action, String mediaType, String partName, File file, int timeOut);
}
