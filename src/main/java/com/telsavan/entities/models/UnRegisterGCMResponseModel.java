/*
 * Adds no fields to BaseFiModel; its constructor only calls super().
 */
package com.telsavan.entities.models;

public class UnRegisterGCMResponseModel extends BaseFiModel {

    private static final long serialVersionUID = -4984049670556840310L;

    public UnRegisterGCMResponseModel() {
        super();
    }

}
