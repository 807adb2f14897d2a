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
	 * Both this and deleteUser take only a user id.
	 */
	boolean deleteUserDatabase(String userId);
	boolean saveUserInfo(UserDto userDto);
	UserDto getUserById(String userId);
	boolean deleteUser(String userId);
	ArrayList<UserDto> getUsers();
	/**
	 * Looks up by phone number rather than by id.
	 */
	UserDto getUser(String tel);
	boolean editUserInfo(String firstname, String lastname, String gender, String birthday, String nick, String email);
	UserModel updateLoginUserProfile() ;
	/**
	 * Takes a token and the new password, but no current password.
	 */
	boolean changePassword(String token, String newPass);
}
