/*
 * Fetches service categories and services and sends a service request for a location, with codes 0
 * to 8 in three triples.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IRequestServiceController extends IBaseController {
    /**
     * Codes start at 0 here, unlike the controllers that start at 1.
     */
    public static final int GET_LIST_CATEGORY = 0;
    public static final int GET_LIST_CATEGORY_SUCCESS = 1;
    public static final int GET_LIST_CATEGORY_FAIL = 2;

    public static final int GET_LIST_SERVICES = 3;
    public static final int GET_LIST_SERVICES_SUCCESS = 4;
    public static final int GET_LIST_SERVICES_FAIL = 5;

    public static final int REQUEST_SERVICE = 6;
    public static final int REQUEST_SERVICE_SUCCESS = 7;
    public static final int REQUEST_SERVICE_FAIL = 8;

    /**
     * Both list fetches take no arguments.
     */
    public void getListCategory();

    public void getListServices();

    /**
     * Sends one longitude and one latitude together with a list of service strings.
     */
    public void setRequestService(String longitude, String latitude, List<String> services);
}
