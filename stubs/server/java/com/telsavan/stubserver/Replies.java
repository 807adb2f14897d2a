package com.telsavan.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The answers' wire forms: bodies, times and picture URLs. */
final class Replies {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private Replies() {
    }

    /** A 200 JSON answer. */
    static Response json(JsonElement body) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, JSON, GSON.toJson(body));
    }

    /** The answer of a call whose reply the app reads as a BaseFiModel status. */
    static Response ack(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "200");
        body.addProperty("message", message);
        return json(body);
    }

    static Response error(ApiError error) {
        JsonObject body = new JsonObject();
        body.addProperty("code", error.code);
        body.addProperty("message", error.getMessage());
        body.addProperty("status", String.valueOf(error.status.getRequestStatus()));
        return NanoHTTPD.newFixedLengthResponse(error.status, JSON, GSON.toJson(body));
    }

    static Response bytes(String type, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, type, new ByteArrayInputStream(data), data.length);
    }

    static Response text(String text) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, NanoHTTPD.MIME_PLAINTEXT, text);
    }

    /** A time in the app's server date format (its DateUtils.DEFAULT_FORMAT, UTC). */
    static String utc(long time) {
        return utcFormat().format(new Date(time));
    }

    /** A time in the app's server date format; else the fallback. */
    static long parseTime(String text, long fallback) {
        try {
            return Store.isBlank(text) ? fallback : utcFormat().parse(text.trim()).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** A stored picture's name as the URL the app loads (and resizes by its extension). */
    static String imageUrl(String base, String name) {
        return Store.isBlank(name) ? null : base + "/media/" + name + ".jpeg";
    }
}
