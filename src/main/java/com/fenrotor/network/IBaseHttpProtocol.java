/*
 * Callers set up the client with a timeout, then build the request with one of the createHttp
 * methods, which use initRequestBuilder for the URL and extra headers. executeRequest then sends
 * that request and returns the body as text. The create methods return nothing, so the built
 * request is held inside the instance and is the one executeRequest sends.
 */
package com.fenrotor.network;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Request;

/**
 * Builds one HTTP request at a time and executes it.
 */
public interface IBaseHttpProtocol {
    void createHttpClient(int timeOut);

    SSLSocketFactory createSSLSocketFactory(KeyStore keyStore) throws Exception;

    Request.Builder initRequestBuilder(Object url, Map<String, String> headerExtend);

    void createHttpGet(Object url, Map<String, String> headerExtend);

    void createHttpPost(Object url, Map<String, String> headerExtend, String entityJson);

    void createHttpDelete(Object url, Map<String, String> headerValue, String entityValue);

    void createHttpPostMultiPart(Object url, Map<String, String> headersExtend, String mediaType, String partName, File file);

    /**
     * Sends the request built by the last create call, so one instance serves one request at a
     * time.
     */
    String executeRequest() throws IOException;
}
