package com.telsavan.apis;

import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.UserModel;

import java.io.File;
import java.util.ArrayList;

public interface IUserApi {
	boolean getLoginStatus(String userId);
	void uploadAvatar(File file, IResultAck<BaseFiModel, ?> ack) ;
	UserModel getLoginUserProfileAvatar() ;
	UserDto getLoginUserProfile(boolean useOffline);
	void setLoginStatus(String userId, boolean status);
	/**
	 * Takes only a user id; deleteUser takes only the password.
	 */
	boolean deleteUserDatabase(String userId);
	boolean saveUserInfo(UserDto userDto);
	UserDto getUserById(String userId);
	boolean deleteUser(String password);
	ArrayList<UserDto> getUsers();
	/**
	 * Looks up by user id, like getUserById.
	 */
	UserDto getUser(String userId);
	boolean editUserInfo(String name, String userName, String status, String about, String email, String phone);
	UserModel updateLoginUserProfile() ;
	/**
	 * Takes the new password and the current one.
	 */
	boolean changePassword(String newPass, String oldPass);
}
