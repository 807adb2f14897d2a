package com.telsavan.entities.dto;

import com.fenrotor.entities.dto.BaseIntDto;

/**
 * Base of the app's ORMLite entities: the generated int id, plus the code and message that a
 * server reply can carry (never stored).
 */
public abstract class BaseFiDto extends BaseIntDto implements IBaseFiDto {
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
