package com.telsavan.apis;

import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UserModel;

/**
 * Login has two forms: one returns the token directly, one reports through a callback.
 */
public interface IAuthenticateApi {
	TokenModel login(String username, String password, String applicationId, boolean is_remember) ;

	/**
	 * Asynchronous login; the token and any error arrive together through ack.
	 */
	void login(String username, String password, String applicationId, boolean is_remember, IResultAck<TokenModel, ?> ack) ;

	void register(String first_name, String last_name, String email, String password, String confirmation, IResultAck<UserModel, ?> ack) ;
	
	void confirm(String pin, String tel, IResultAck<ConfirmationStatusModel, ?> ack) ;

	/**
	 * Unlike confirm, takes no phone number.
	 */
	void resendPin(IResultAck<BaseFiModel, ?> ack) ;

	void forgotPassword(String emailOrTel, IResultAck<BaseFiModel, ?> ack) ;

	void acceptAgreement(String token, IResultAck<BaseFiModel, ?> ack) ;
}
