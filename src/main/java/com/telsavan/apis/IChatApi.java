package com.telsavan.apis;

import com.telsavan.entities.models.ShoutMessageModel;

import java.util.List;

public interface IChatApi {
	
	/**
	 * Offset and page size come in as strings, like the ids.
	 */
	List<ShoutMessageModel> getListChatHistory(String token, String roomId, String userId, String merchantId, String offset, String pageSize);
}
