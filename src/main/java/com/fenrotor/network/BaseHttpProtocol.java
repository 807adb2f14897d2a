/*
 * Builds and runs one OkHttp request at a time, keeping the client, the pending request and the
 * last response in fields. Callers call createHttpClient, then one createHttp method, then
 * executeRequest, and these steps must not interleave across threads because each overwrites
 * shared state. Every builder starts from initRequestBuilder; when no body is attached, the
 * request goes out as a GET. Build errors are printed and swallowed, and only executeRequest lets
 * IOException reach the caller.
 */
package com.fenrotor.network;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BaseHttpProtocol implements IBaseHttpProtocol {
    /**
     * Replaced on every createHttpClient call; it keeps its previous value, or null, when building
     * fails.
     */
    private OkHttpClient httpClient;
    private Request httpRequest;
    private Response httpResponse;
    /**
     * Null from the no-argument constructor, which leaves OkHttp's default TLS trust in place.
     */
    private KeyStore trustCertificates = null;

    public BaseHttpProtocol() {

    }

    public BaseHttpProtocol(KeyStore certificates) {
        this.trustCertificates = certificates;
    }

    @Override
    public void createHttpClient(int timeOut) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // With a trusted certificate store, only its certificates are trusted.
            if (trustCertificates != null) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustCertificates);
                // The first trust manager is cast to X509TrustManager because OkHttp needs one
                // alongside the socket factory; if it is another type, the cast throws and the
                // client is not rebuilt.
                builder.sslSocketFactory(createSSLSocketFactory(trustCertificates), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
            }

            this.httpClient = builder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SSLSocketFactory createSSLSocketFactory(KeyStore keyStore) throws Exception {
        SSLSocketFactory result = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            if (keyStore != null) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);

                sslContext.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());
            } else {
                // no custom key store: fall back to the platform's default trust managers
                sslContext.init(null, null, new java.security.SecureRandom());
            }

            result = sslContext.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public Request.Builder initRequestBuilder(Object url, Map<String, String> headerExtend) {
        Request.Builder result = new Request.Builder();

        // The URL is tested by exact class. A String or URL is set; anything else leaves the URL
        // unset, so build() throws and the caller's catch drops the request. A null url throws
        // here.
        if (url.getClass() == java.lang.String.class) {
            result.url((String) url);
        } else if (url.getClass() == java.net.URL.class) {
            result.url((URL) url);
        }

        // addHeader appends rather than replaces, so the same header name in headerExtend is sent
        // twice.
        result.addHeader("Accept", "application/json; charset=utf-8");
        result.addHeader("Content-Type", "application/json; charset=utf-8");
        result.addHeader("Connection", "Keep-Alive");

        if (headerExtend != null) {
            // extra headers are consumed from the given map
            Iterator it = headerExtend.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                result.addHeader((String) pairs.getKey(), (String) pairs.getValue());
                // Because of the removal, headerExtend must be mutable, and a caller that reuses
                // the map for a later request finds it empty.
                it.remove();
            }
        }

        return result;
    }

    @Override
    public void createHttpGet(Object url, Map<String, String> headerExtend) {
        try {
            Request.Builder requestBuilder = initRequestBuilder(url, headerExtend);

            this.httpRequest = requestBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No request is kept, so executeRequest fails instead of sending the previous one.
            this.httpRequest = null;
        }
    }

    @Override
    public void createHttpPost(Object url, Map<String, String> headerExtend, String entityJson) {
        try {
            Request.Builder requestBuilder = initRequestBuilder(url, headerExtend);

            // With an empty entityJson no body is attached and the builder keeps its default GET
            // method; a null entityJson throws and leaves no request.
            if (!entityJson.isEmpty()) {
                RequestBody bodyContent = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), entityJson);

                requestBuilder.post(bodyContent);
            }

            this.httpRequest = requestBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No request is kept, so executeRequest fails instead of sending the previous one.
            this.httpRequest = null;
        }
    }

    @Override
    public void createHttpDelete(Object url, Map<String, String> headerValue, String entityValue) {
        try {
            Request.Builder requestBuilder = initRequestBuilder(url, headerValue);

            // Same rule as the POST builder: an empty entityValue sends a GET.
            if (!entityValue.isEmpty()) {
                RequestBody bodyContent = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), entityValue);

                requestBuilder.delete(bodyContent);
            }

            this.httpRequest = requestBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No request is kept, so executeRequest fails instead of sending the previous one.
            this.httpRequest = null;
        }
    }

    @Override
    public void createHttpPostMultiPart(Object url, Map<String, String> headersExtend, String mediaType, String partName, File file) {
        try {
            MediaType fileMediaType = MediaType.parse(mediaType);

            Request.Builder requestBuilder = initRequestBuilder(url, headersExtend);

            // A null or missing file likewise leaves a GET with no body.
            if (file != null && file.exists()) {
                RequestBody requestBody = createRequestMultipart(fileMediaType, partName, file);

                requestBuilder.post(requestBody);
            }

            this.httpRequest = requestBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No request is kept, so executeRequest fails instead of sending the previous one.
            this.httpRequest = null;
        }
    }

    @Override
    public String executeRequest() throws IOException {
        String result = null;

        // execute blocks the calling thread until the response arrives; network IOException goes
        // to the caller.
        this.httpResponse = this.httpClient.newCall(this.httpRequest).execute();

        if (this.httpResponse != null) {
            // body().string() reads the whole body and closes it. The body is returned for any
            // status code, so an error page comes back like a normal result.
            result = this.httpResponse.body().string();
        }

        return result;
    }

    private RequestBody createRequestMultipart(MediaType mediaType, String partName, File file) {
        // One form-data part named partName, with the file's own name as its filename and its
        // bytes streamed from disk under mediaType.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(partName, file.getName(), RequestBody.create(mediaType, file)).build();
    }
}
