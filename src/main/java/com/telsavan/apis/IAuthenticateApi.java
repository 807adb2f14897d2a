/*
 * Declares the account flow: login, registration, pin confirmation and resend, password reset and
 * agreement acceptance.
 */
package com.telsavan.apis;

import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UserModel;

public interface IAuthenticateApi {
	/**
	 * Returns the token directly, while the overload with an ack delivers it through a callback
	 * instead.
	 */
	TokenModel login(String email, String password, String deviceId, boolean isRememberLogin) ;

	void login(String email, String password, String deviceId, boolean isRememberLogin, IResultAck<TokenModel, ?> ack) ;

	void register(String email, String phone, String password, String userName, String actualName, IResultAck<UserModel, ?> ack) ;
	
	/**
	 * Takes the user id and pin; the result arrives as a confirmation status model.
	 */
	void confirm(String userId, String pin, IResultAck<ConfirmationStatusModel, ?> ack) ;

	/**
	 * Unlike confirm, takes no user id or pin.
	 */
	void resendPin(IResultAck<BaseFiModel, ?> ack) ;

	void forgotPassword(String email, IResultAck<BaseFiModel, ?> ack) ;

	void acceptAgreement(String value, IResultAck<BaseFiModel, ?> ack) ;
}
