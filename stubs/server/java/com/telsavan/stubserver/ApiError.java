package com.telsavan.stubserver;

import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * A refused request: the HTTP status and the {"code", "message", "status"} body the app reads. The
 * codes the app knows come from its Constants.ErrorCode; the others only carry a message to show.
 */
final class ApiError extends RuntimeException {

    static final int BAD_REQUEST = 1001;
    static final int RESOURCE_NOT_FOUND = 1002;
    static final int ALREADY_EXISTS = 1004;
    static final int NOT_AUTHORIZED = 1100;
    static final int TOKEN_NOT_FOUND = 1102;
    static final int INVALID_TOKEN = 1106;
    static final int TOKEN_EXPIRE = 1107;
    static final int VERIFY_PHONE_CODE_EXPIRE = 1115;
    static final int SERVER_ERROR = 1500;

    private static final long serialVersionUID = 1L;

    final Status status;
    final int code;

    ApiError(Status status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError badRequest(String message) {
        return new ApiError(Status.BAD_REQUEST, BAD_REQUEST, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(Status.NOT_FOUND, RESOURCE_NOT_FOUND, message);
    }
}
