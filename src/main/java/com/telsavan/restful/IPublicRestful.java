/*
 * Declares five requests: an address lookup from a geocode request model, a login that returns a
 * token, account registration that returns the user, a confirmation that returns its status, and a
 * forgot-password call that takes an email and returns a flag.
 */
package com.telsavan.restful;

import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.LoginModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.geocodemodel.GoogleAddressRequestModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;

public interface IPublicRestful {
	// CALL APIs
	GoogleAdressResponseModel getListGoogleAdress(
			GoogleAddressRequestModel googleAddressRequestModel);

	// login
	TokenModel login(LoginModel loginModel);

	// REGISTER ACCOUNT
	UserModel registration(RegisterModel registerModel);

	// check validate
	ConfirmationStatusModel confirm(ConfirmationModel confirmationModel);

	// forgot password
	boolean forgotPassword(String email);
}
