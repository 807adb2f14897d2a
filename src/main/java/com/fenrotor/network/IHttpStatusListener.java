package com.fenrotor.network;

/**
 * Told of the outcome of each HttpTemplate call.
 */
public interface IHttpStatusListener {
    void responseStatus(Object status);

    void exceptionStatus(Object status);

    void authenticationStatus(Object status);
}
