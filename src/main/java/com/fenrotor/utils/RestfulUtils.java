package com.fenrotor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the request URLs of HttpTemplate.
 */
public final class RestfulUtils {

    private RestfulUtils() {
    }

    /**
     * url + action + the query of params ("?k=v&...", values URL-encoded, null values left out),
     * joined with "&" when url + action already holds a query.
     */
    public static String createURL(String url, String action, Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder(url);
        if (action != null) {
            result.append(action);
        }
        if (params != null) {
            char separator = result.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    result.append(separator).append(param.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    separator = '&';
                }
            }
        }
        return result.toString();
    }
}
