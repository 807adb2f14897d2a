/*
 * Thin wrapper that forwards service-request calls to the private REST client. For a new request
 * it builds a RequestServiceRequestModel from the caller's coordinates and the chosen service
 * names.
 */
package com.telsavan.apis.impl;

import android.content.Context;

import com.telsavan.apis.IRequestServiceApi;
import com.telsavan.application.FiApplication;
import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;
import com.telsavan.entities.models.RequestServiceRequestModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.fenrotor.apis.BaseApi;

import java.util.List;

public class RequestServiceApi extends BaseApi implements IRequestServiceApi {
    private Context context;
    private IPrivateRestful priRestful;

    public RequestServiceApi() {
        context = FiApplication.getInstance().getApplicationContext();
        // A fresh client is created for each RequestServiceApi instance.
        priRestful = new PrivateRestful();
    }

    @Override
    public List<RequestServiceCategoryModel> getListCategory() {
        return priRestful.getListRequestServiceCategory();
    }

    @Override
    public List<RequestServiceModel> getListRequestService() {
        return priRestful.getListRequestService();
    }

    @Override
    public boolean requestService(String longitude, String latitude, List<String> listRequestService) {
        RequestServiceRequestModel model = new RequestServiceRequestModel();
        model.setServices(listRequestService);
        model.setLongitude(longitude);
        model.setLatitude(latitude);
        return priRestful.requestService(model);
    }
}
