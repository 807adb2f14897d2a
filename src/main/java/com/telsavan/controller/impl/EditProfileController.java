/*
 * Loads and edits the logged-in user's profile through the user API, reporting results as
 * GET_USER_INFO and UPDATE_USER success or fail codes via notifyMessage. handleMessage unpacks the
 * payload and calls getUserInfo or editUserInfo, with no connection check first. Profile loading
 * runs on its own new thread. Editing is queued on QueueManager and, when an avatar file exists,
 * first uploads it and only then sends the text fields from the upload callback.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.telsavan.apis.IResultAck;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.controller.IEditProfileController;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.io.File;

public class EditProfileController extends MyBaseController implements IEditProfileController{

	IUserApi userApi;
	private Context context;

	public EditProfileController(Context context) {
		super(context);
		this.context = context;
		initController();
		initApis();
	}

	@Override
	public void initApis() {
		userApi = new UserApi();
	}

	private void initController() {
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		switch (what) {
		case GET_USER_INFO:
			getUserInfo();
			break;

		case UPDATE_USER:
			processUpdate(data);
			break;

		default:
			break;
		}
		return false;
	}

	private void processUpdate(Object data) {
		if (data != null) {
			// Payload must hold seven items in this order: name, userName, status, about, email,
			// phone and the avatar File, which may be null.
			Object[] dataObjs = (Object[]) data;
			String name = (String) dataObjs[0];
			String userName = (String) dataObjs[1];
			String status = (String) dataObjs[2];
			String about = (String) dataObjs[3];
			String email = (String) dataObjs[4];
			String phone = (String) dataObjs[5];
			File file = (File) dataObjs[6];

			editUserInfo(name, userName, status, about, email, phone, file);
		}
	}

	@Override
	public void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final UserDto result = userApi.getLoginUserProfile(false);
				// A null profile and a profile with an empty user id both report
				// GET_USER_INFO_FAIL.
				if (result != null && !TextUtils.isEmpty(result.getUserId())) {
					notifyMessage(GET_USER_INFO_SUCCESS, 0, 0, result);
				} else {
					notifyMessage(GET_USER_INFO_FAIL, 0, 0, null);
				}
			}
		}).start();
	}

	@Override
	public void editUserInfo(final String name, final String userName, final String status, final String about, final String email, final String phone, final File avatar) {
		ITask task = new ITask() {
			@Override
			public void action() {
				// A null or non-existent file skips the upload and goes straight to the text edit
				// in the else branch.
				if (avatar != null && avatar.exists()) {
					userApi.uploadAvatar(avatar, new IResultAck() {

						@Override
						public void onResult(Object result, BaseErrorModel error) {
							BaseFiModel returnModel = (BaseFiModel) result;
							if (error != null) {
								BaseFiModel errorData = error.getData();
								handleRestfulError(errorData);
							} else {
								if (returnModel != null) {
									// update this userInfo
									userApi.updateLoginUserProfile();
								}
							}
							// The text fields are sent whether or not the upload returned an
							// error, so an upload error by itself does not lead to
							// UPDATE_USER_FAILT.
							Boolean isSuccess = userApi.editUserInfo(name, userName, status, about, email, phone);
							if (isSuccess) {
								// After a successful edit the stored login profile is refreshed
								// before success is reported.
								userApi.updateLoginUserProfile();
								notifyMessage(UPDATE_USER_SUCCESS, 0, 0, isSuccess);
							} else {
								notifyMessage(UPDATE_USER_FAILT, 0, 0, null);
							}
						}
					});
				} else {
					Boolean isSuccess = userApi.editUserInfo(name, userName, status, about, email, phone);
					if (isSuccess) {
						userApi.updateLoginUserProfile();
						notifyMessage(UPDATE_USER_SUCCESS, 0, 0, isSuccess);
					} else {
						notifyMessage(UPDATE_USER_FAILT, 0, 0, null);
					}
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
}
