package com.fenrotor.entities.dto;

import java.io.Serializable;

/**
 * Entity stored in a table of the database.
 */
public interface IBaseDto extends Serializable {
    String tableName();
}
