package com.fenrotor.entities.model;

import java.io.Serializable;

/**
 * Marker of the JSON models.
 */
public interface IBaseModel extends Serializable {
}
