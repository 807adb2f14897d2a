package com.fenrotor.entities.model;

/**
 * Marker of the models that carry the state of a response.
 */
public interface IStateModel {
}
