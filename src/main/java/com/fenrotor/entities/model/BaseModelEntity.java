/*
 * Base entity with no fields of its own beyond a fixed serialVersionUID.
 */
package com.fenrotor.entities.model;

public class BaseModelEntity implements IBaseModel {
    private static final long serialVersionUID = -1981934691123786126L;

    public BaseModelEntity() {

    }
}
