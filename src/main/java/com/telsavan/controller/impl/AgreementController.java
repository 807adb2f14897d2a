/*
 * Sends the user's acceptance of an agreement version to the authentication API and, on success,
 * reports it and then refreshes variables. handleMessage checks connectivity before dispatching
 * anything.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.IVariableApi;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.controller.IAgreementController;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.utility.CommonUtils;

public class AgreementController extends MyBaseController implements IAgreementController {

	private IAuthenticateApi authApi;
	private IVariableApi variableApi;
	private Context mContext;

	public AgreementController(Context context) {
		super(context);
		mContext = context;
		initApis();
	}

	@Override
	public void initApis() {
		authApi = new AuthenticateApi();
		variableApi = new VariableApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// When offline, the request is dropped. mContext must be an Activity, because it is cast
		// to one to post the toast on the UI thread. NO_INTERNET is sent right after the toast is
		// posted, without waiting for it to show.
		if (CommonUtils.checkInternetIsConnected(mContext)) {
			switch (what) {
			case AGREEMENT:
				processAgreement(data);
				break;
			}
		} else {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			});
			notifyMessage(NO_INTERNET, 0, 0, null);
		}
		return false;
	}

	private void processAgreement(Object data) {
		if (data != null) {
			final Object[] dataObjs = (Object[]) data;
			// The first payload element must be a String or null, otherwise the cast throws.
			String agreementVersion = (String) dataObjs[0];
			acceptAgreement(agreementVersion);
		}
	}

	@Override
	public void acceptAgreement(String agreementVersion) {
		authApi.acceptAgreement(agreementVersion, new IResultAck() {
			@Override
			public void onResult(Object data, BaseErrorModel error) {
				BaseFiModel returnModel = (BaseFiModel) data;
				// An error takes precedence over any returned data: handleRestfulError receives
				// the error payload before AGREEMENT_FAIL is sent.
				if (error != null) {
					BaseFiModel errorData = error.getData();
					handleRestfulError(errorData);
					notifyMessage(AGREEMENT_FAIL, 0, 0, null);
				} else {
					// If there is no error and the data is null, neither SUCCESS nor FAIL is sent.
					if (returnModel != null) {
						notifyMessage(AGREEMENT_SUCCESS, 0, 0, null);
						// Variables are fetched only after success has been reported.
						variableApi.getVariable();
					}
				}
			}
		});
	}
}
