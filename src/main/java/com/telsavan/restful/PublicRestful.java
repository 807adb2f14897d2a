/*
 * Sends account requests (registration, confirmation, login, password reset) and an address lookup
 * through one shared HTTP template, turning each JSON response into a model object. The
 * constructor builds the template once and attaches a status listener that relays error codes and
 * authentication prompts through the broadcast API, so every later call reports failures the same
 * way. Account calls go to rootUrl, using a method path read from string resources. The address
 * lookup uses its own host. Each call catches its exceptions and returns null, or false for the
 * password reset, so callers must check the result.
 */
package com.telsavan.restful;

import android.content.Context;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.LoginModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.geocodemodel.GoogleAddressRequestModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.converter.Converter;
import com.fenrotor.network.HttpTemplate;
import com.fenrotor.network.IHttpStatusListener;
import com.fenrotor.network.IHttpTemplate;

import java.util.HashMap;
import java.util.Map;

public class PublicRestful implements IPublicRestful {
	private Context context;
	private IHttpTemplate httpTemplate;
	private IBroadcastMessageApi broadcastApi;
	private String rootUrl;
	/***
	 * Public Constructor of PublicRestful;
	 */
	public PublicRestful() {
		// The constructor takes no arguments and pulls its context from the FiApplication
		// singleton, so that application instance must exist before this class is created.
		this.initApis();
	}

	/***
	 * Initialize APIs to access to web service;
	 */
	private void initApis() {
		this.context = FiApplication.getInstance().getApplicationContext();
		this.broadcastApi = new BroadcastMessageApi(context);
		try {
			httpTemplate = new HttpTemplate(null, true,
					context.getString(R.string.webhost));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This listener is registered once and covers every request made through this template,
		// while exception statuses are ignored.
		httpTemplate.setHTTPListener(new IHttpStatusListener() {

			@Override
			public void responseStatus(Object status) {
				broadcastApi.sendMessageErrorCode(status);
			}

			@Override
			public void exceptionStatus(Object status) {

			}

			@Override
			public void authenticationStatus(Object status) {
				// The authentication page message is sent only while AppConfig's
				// isNavigateWebAuthentication flag is false.
				if (!AppConfig.getInstance().isNavigateWebAuthentication()) {
					broadcastApi.sendMessageAuthenticationPage(status);
				}
			}
		});
		// rootUrl is the base for the account methods, and it comes from a different resource than
		// the webhost value given to the template.
		rootUrl = context.getString(R.string.pri_host_release);
	}

	@Override
	public UserModel registration(RegisterModel model) {
		UserModel result = null;
		try {
			String method = context.getString(R.string.registration_method);
			// The model is posted with the shared timeout. If the request or the conversion
			// throws, result stays null.
			String response = this.httpTemplate.post(rootUrl,
					CommonUtils.getHTTPHeaderParams(null), method, model, Constants.Network.MAX_REQUEST_TIME_OUT);
			result = (UserModel) Converter.convertToEntity(response,
					UserModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ConfirmationStatusModel confirm(ConfirmationModel model) {
		ConfirmationStatusModel result = null;
		try {
			String method = context.getString(R.string.confirmation_method);
			String response = this.httpTemplate.post(rootUrl,
					CommonUtils.getHTTPHeaderParams(null), method, model, Constants.Network.MAX_REQUEST_TIME_OUT);
			result = (ConfirmationStatusModel) Converter.convertToEntity(
					response, ConfirmationStatusModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TokenModel login(LoginModel model) {
		TokenModel result = null;
		try {
			String method = context.getString(R.string.login_method);
			String response = this.httpTemplate.post(rootUrl,
					CommonUtils.getHTTPHeaderParams(null), method, model, Constants.Network.MAX_REQUEST_TIME_OUT);
			result = (TokenModel) Converter.convertToEntity(response,
					TokenModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public GoogleAdressResponseModel getListGoogleAdress(
			GoogleAddressRequestModel model) {
		GoogleAdressResponseModel result = null;
		try {
			// Only the address is sent, as a query parameter with no header map, to a separate
			// host rather than rootUrl. A null model throws here, which is caught, and null is
			// returned.
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("address", model.getAddress());

			String response = this.httpTemplate.get(
					context.getString(R.string.host_google_api_address),
					null, parameters, Constants.Network.MAX_REQUEST_TIME_OUT);
			result = (GoogleAdressResponseModel) Converter.convertToEntity(
					response, GoogleAdressResponseModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean forgotPassword(String email) {
		try {
			// The email is joined directly onto the method path, so the resource string has to end
			// exactly where the address should begin.
			String method = context.getString(R.string.forgot_password_method)
					+ email;
			String response = this.httpTemplate.get(rootUrl,
					CommonUtils.getHTTPHeaderParams(null), method, null, Constants.Network.MAX_REQUEST_TIME_OUT);
			boolean status = false;
			if (response != null) {
				BaseFiModel responseModel = (BaseFiModel) Converter
						.convertToEntity(response, BaseFiModel.class);
				// A response that converts to null is checked as an empty status string. A null
				// response skips parsing and leaves status false.
				String httpStatus = responseModel == null ? ""
						: responseModel.getStatus();
				status = CommonUtils.checkHttpStatusCode(httpStatus);
			}
			return status;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
