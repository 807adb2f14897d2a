package com.fenrotor.apis;

/**
 * Base of the API implementations.
 */
public abstract class BaseApi implements IBaseApi {
}
