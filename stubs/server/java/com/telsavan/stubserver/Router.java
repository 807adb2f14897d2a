package com.telsavan.stubserver;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method + path pattern to handler. Patterns are slash-separated, with {name} for a path
 * parameter; empty segments are skipped, so "//" and a trailing "/" don't matter. A private route
 * first resolves x-access-token to the signed-in user; a guest route does so when a token is sent.
 */
final class Router {

    static final int PUBLIC = 0;
    /** Open to a guest (no token); a token sent is resolved as on a private route. */
    static final int GUEST = 1;
    static final int PRIVATE = 2;

    interface Handler {
        Response handle(Call call) throws Exception;
    }

    private static final class Route {
        final Method method;
        final String[] pattern;
        final int access;
        final Handler handler;

        Route(Method method, String pattern, int access, Handler handler) {
            this.method = method;
            this.pattern = segments(pattern);
            this.access = access;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != pattern.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].startsWith("{")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
                } else if (!pattern[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    void add(Method method, String pattern, int access, Handler handler) {
        routes.add(new Route(method, pattern, access, handler));
    }

    Response dispatch(IHTTPSession session) {
        Response response;
        try {
            response = route(new Call(session));
        } catch (ApiError e) {
            response = Replies.error(e);
        } catch (ResponseException e) {
            response = Replies.error(new ApiError(e.getStatus(), ApiError.BAD_REQUEST, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            response = Replies.error(new ApiError(Status.INTERNAL_ERROR, ApiError.SERVER_ERROR, String.valueOf(e)));
        }
        StubServer.log(session.getMethod() + " " + session.getUri() + " -> " + response.getStatus().getRequestStatus());
        return response;
    }

    private Response route(Call call) throws Exception {
        String[] path = segments(call.path);
        for (Route route : routes) {
            Map<String, String> params = route.method == call.method ? route.match(path) : null;
            if (params != null) {
                call.pathParams = params;
                if (route.access == PRIVATE || route.access == GUEST && call.header("x-access-token") != null) {
                    call.user = store.authenticate(call.header("x-access-token"));
                }
                return route.handler.handle(call);
            }
        }
        throw ApiError.notFound("No endpoint " + call.method + " " + call.path);
    }

    private static String[] segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result.toArray(new String[0]);
    }
}
