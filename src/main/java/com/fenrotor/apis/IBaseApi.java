package com.fenrotor.apis;

/**
 * Marker of the API classes that BaseApiFactory creates.
 */
public interface IBaseApi {
}
