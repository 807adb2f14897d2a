package com.telsavan.entities.dto;

/**
 * Base of the entities whose id is generated elsewhere, with the code and message that a server
 * reply can carry.
 */
public abstract class BaseGeneratedDto implements IBaseFiDto {
    private static final long serialVersionUID = 1L;

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
