package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request as a handler sees it: path, query, headers, the body read in full, and the signed-in user. */
final class Call {

    final Method method;
    final String path;
    Map<String, String> pathParams;
    Store.User user;

    private final Map<String, String> headers;
    private final Map<String, List<String>> query;
    private final byte[] body;
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject json;

    /** Reads the whole body now, so a refused request leaves nothing unread on a kept-alive connection. */
    Call(IHTTPSession session) throws IOException, ResponseException {
        method = session.getMethod();
        path = session.getUri();
        headers = session.getHeaders();
        String type = header("content-type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Map<String, String> tempFiles = new HashMap<>();
            session.parseBody(tempFiles);
            for (Map.Entry<String, String> part : tempFiles.entrySet()) {
                files.put(part.getKey(), Files.readAllBytes(Paths.get(part.getValue())));
            }
            body = new byte[0];
        } else {
            body = readBody(session.getInputStream(), header("content-length"));
        }
        query = session.getParameters();
    }

    String param(String name) {
        return pathParams.get(name);
    }

    String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String header(String name) {
        return headers.get(name);
    }

    /** The JSON object body; an empty body reads as {}. */
    JsonObject json() {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    throw ApiError.badRequest("The body must be a JSON object");
                }
                json = parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                throw ApiError.badRequest("The body is not valid JSON");
            }
        }
        return json;
    }

    /** A text field of the JSON body, or null when it is absent or not a plain value. */
    String str(String key) {
        return str(json(), key);
    }

    byte[] file(String part) {
        return files.get(part);
    }

    /** http://host:port as the client addressed this server, for the absolute URLs in answers. */
    String baseUrl() {
        return baseUrl(header("host"));
    }

    /** The page at offset of at most limit items (size when absent); a missing or unreadable value takes its default. */
    JsonArray page(List<JsonObject> items, int size) {
        int offset = Math.max(0, integer(query("offset"), 0));
        int limit = integer(query("limit"), size);
        JsonArray body = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + (limit > 0 ? limit : size); i++) {
            body.add(items.get(i));
        }
        return body;
    }

    static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    static String baseUrl(String host) {
        return "http://" + (host == null ? "localhost:" + StubServer.DEFAULT_PORT : host);
    }

    /** A number given as text (query or body); a missing or unreadable one is refused. */
    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw ApiError.badRequest("Not a number: " + text);
        }
    }

    private static int integer(String text, int fallback) {
        try {
            return Store.isBlank(text) ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readBody(InputStream in, String contentLength) throws IOException {
        int length = contentLength == null ? 0 : Integer.parseInt(contentLength.trim());
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return data;
    }
}
