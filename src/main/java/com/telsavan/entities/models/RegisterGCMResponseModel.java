/*
 * Adds no fields to BaseFiModel; its constructor only calls super().
 */
package com.telsavan.entities.models;

public class RegisterGCMResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 2497929480731233987L;

    public RegisterGCMResponseModel() {
        super();
    }

}
