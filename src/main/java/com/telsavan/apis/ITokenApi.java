/*
 * Reads a TokenDto by user id and saves one, reporting the save as a boolean.
 */
package com.telsavan.apis;

import com.telsavan.entities.dto.TokenDto;

public interface ITokenApi {
	TokenDto getTokenByUser(String userId) ;
	boolean saveToken(TokenDto token) ;
}
