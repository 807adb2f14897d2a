package com.telsavan.apis;

import com.telsavan.entities.models.ShoutMessageModel;

import java.util.List;

public interface IChatApi {
	
	/**
	 * Paging and the time window come in as strings, like the id.
	 */
	List<ShoutMessageModel> getListChatHistory(String merchantId, String limit, String offset, String from, String to, String timezone);
}
