/*
 * Fetches one page of chat history for a merchant by building a request model and making a
 * blocking call through `PrivateRestful`. All paging and time-range arguments are passed through
 * as strings.
 */
package com.telsavan.apis.impl;

import com.telsavan.apis.IChatApi;
import com.telsavan.entities.models.ShoutChatRequestModel;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.fenrotor.apis.BaseApi;

import java.util.List;

/**
 * Implement interface {@see IChatApi}
 */
public class ChatApi extends BaseApi implements IChatApi {

    private IPrivateRestful priRestful = new PrivateRestful();

    @Override
    public List<ShoutMessageModel> getListChatHistory(String merchantId, String limit, String offset, String from, String to, String timezone) {
        ShoutChatRequestModel requestModel = new ShoutChatRequestModel();
        requestModel.setLimit(limit);
        requestModel.setOffset(offset);
        requestModel.setFrom(from);
        requestModel.setTo(to);
        requestModel.setTimezone(timezone);
        requestModel.setMerchantId(merchantId);

        // Blocks until `priRestful` answers and returns its list as is, with no null or empty
        // checks.
        List<ShoutMessageModel> responseModel = priRestful.getListShoutChat(requestModel);
        return responseModel;
    }
}
