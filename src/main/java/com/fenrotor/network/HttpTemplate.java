/*
 * Front end for JSON HTTP calls: each public method builds the URL with RestfulUtils.createURL,
 * serializes the entity with Gson, and runs the request through the single BaseHttpProtocol it
 * owns. The response body, or null after a failure, is returned and also passed to the optional
 * listener through responseStatus, while exceptions go to exceptionStatus. After any failure, an
 * optional probe of webHost checks whether the server itself answers and passes a non-200 reply to
 * authenticationStatus.
 */
package com.fenrotor.network;

import com.google.gson.Gson;
import com.fenrotor.utils.RestfulUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;

public final class HttpTemplate implements IHttpTemplate {
    /**
     * Off with the one- and zero-argument constructors, which also leave webHost empty; only the
     * three-argument constructor can turn the probe on.
     */
    private boolean alwaysCheckAuthenticationConnection = false;
    private IBaseHttpProtocol httpProtocol;
    private Gson gson;
    /**
     * Optional; when null, results are only returned, with no callbacks.
     */
    private IHttpStatusListener listener;

    private String webHost;

    public HttpTemplate(KeyStore trustCertificates, boolean checkAuthenticationConnection, String host) {
        this.httpProtocol = new BaseHttpProtocol(trustCertificates);
        this.gson = new Gson();

        this.alwaysCheckAuthenticationConnection = checkAuthenticationConnection;
        this.webHost = host;
    }

    public HttpTemplate() {
        // Passes a null store, so TLS uses OkHttp's default trust.
        this(null);
    }

    public HttpTemplate(KeyStore trustCertificates) {
        this(trustCertificates, false, "");
    }

    @Override
    public void setHTTPListener(IHttpStatusListener httpListener) {
        this.listener = httpListener;
    }

    @Override
    public String get(String url, String action, Map<String, Object> paramValue, int timeOut) {
        return get(url, null, action, paramValue, timeOut);
    }

    @Override
    public String get(String url, Map<String, String> headerValue, String action, Map<String, Object> paramValue, int timeOut) {
        // 1 selects GET in executeHttpRequest; paramValue is handed to createURL and no entity is
        // sent.
        return executeHttpRequest(1, url, headerValue, action, paramValue, null, timeOut);
    }

    @Override
    public InputStream getFile(String url, Map<String, String> headerValue, String action, int timeOut) {
        return null;
    }

    @Override
    public String post(String url, String action, Object entityValue, int timeOut) {
        return post(url, null, action, entityValue, timeOut);
    }

    @Override
    public String post(String url, Map<String, String> headerValue, String action, Object entityValue, int timeOut) {
        // 2 selects POST; a null entity serializes to an empty string and so goes out without a
        // body.
        return executeHttpRequest(2, url, headerValue, action, null, entityValue, timeOut);
    }

    @Override
    public String delete(String url, Map<String, String> headerValue, String action, Object entityValue, int timeOut) {
        return executeHttpRequest(3, url, headerValue, action, null, entityValue, timeOut);
    }

    @Override
    public synchronized String postFile(String url, Map<String, String> headerValue, String action, String mediaType, String partName, File file, int timeOut) {
        String result = null;

        try {
            String urlRequest = RestfulUtils.createURL(url, action, null);

            httpProtocol.createHttpClient(timeOut);
            httpProtocol.createHttpPostMultiPart(urlRequest, headerValue, mediaType, partName, file);

            result = httpProtocol.executeRequest();

            if (listener != null) {
                listener.responseStatus(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            if (listener != null) {
                listener.exceptionStatus(ex);
            }

            checkAuthenticationConnection(timeOut);
        }

        return result;
    }

    // methodRequest: 1 = GET, 2 = POST, 3 = DELETE. httpProtocol holds the request it builds until
    // it executes it, so callers on other threads (the feed's two tabs) wait for their turn.
    private synchronized String executeHttpRequest(int methodRequest, String url, Map<String, String> headerValue, String action, Map<String, Object> paramValue, Object entityValue, int timeOut) {
        String result = null;

        try {
            String urlRequest = RestfulUtils.createURL(url, action, paramValue);

            httpProtocol.createHttpClient(timeOut);

            // Gson output for a non-null entity; for example, a map with key name and value x
            // becomes {"name":"x"}.
            String entityJson = "";

            if (entityValue != null) {
                entityJson = gson.toJson(entityValue);
            }

            // The methods here only pass 1, 2 or 3, so every call builds a fresh request.
            switch (methodRequest) {
                case 1:
                    httpProtocol.createHttpGet(urlRequest, headerValue);
                    break;
                case 2:
                    httpProtocol.createHttpPost(urlRequest, headerValue, entityJson);
                    break;
                case 3:
                    httpProtocol.createHttpDelete(urlRequest, headerValue, entityJson);
                    break;
            }

            // Elapsed time of the network call alone, printed to standard output with the action
            // name.
            long executeBegin = System.currentTimeMillis();
            result = httpProtocol.executeRequest();
            long executeTotal = System.currentTimeMillis() - executeBegin;

            System.out.println("get merchant execute " + action + "==" + String.valueOf(executeTotal));

            if (listener != null) {
                // The listener receives the body whatever the status code, since executeRequest
                // does not check it.
                listener.responseStatus(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            if (listener != null) {
                listener.exceptionStatus(ex);
            }

            // The probe runs while this synchronized method still holds the lock, so other
            // requests wait for it as well.
            checkAuthenticationConnection(timeOut);
        }

        return result;
    }

    /**
     * Returns true when probing is off or webHost answers 200. It returns false otherwise,
     * including when anything throws, such as an empty webHost producing a malformed URL.
     */
    private boolean checkAuthenticationConnection(int timeOut) {
        boolean result = false;

        try {
            if (alwaysCheckAuthenticationConnection) {
                URL urlTestAuthentication = new URL(webHost);
                HttpURLConnection connection = (HttpURLConnection) urlTestAuthentication.openConnection();
                connection.setRequestProperty("Connection", "Keep-Alive");
                // timeOut is in seconds here: 30 becomes a 30000 ms connect timeout; no read
                // timeout is set.
                connection.setConnectTimeout(timeOut * 1000);
                connection.connect();

                System.out.println("navigate time webhost " + webHost);
                System.out.println("navigate time out " + String.valueOf(timeOut));
                System.out.println("navigate code " + String.valueOf(connection.getResponseCode()));

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Statuses of 400 and above are read from the error stream and others from the
                    // input stream; the lines are joined without separators before going to
                    // authenticationStatus.
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getResponseCode() >= 400
                            ? connection.getErrorStream() : connection.getInputStream()));
                    String output;
                    StringBuilder contentResult = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        contentResult.append(output);
                    }

                    System.out.println("navigate to " + contentResult);

                    if (listener != null) {
                        listener.authenticationStatus(contentResult);
                    }
                } else {
                    result = true;
                }

                connection.disconnect();
            } else {
                result = true;
            }
        } catch (Exception ex) {

        }

        return result;
    }
}
