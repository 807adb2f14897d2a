/*
 * Loads service categories and service lists and submits a service request through
 * RequestServiceApi. The two loaders each run on a new Thread and post SUCCESS with the list or
 * FAIL with null. setRequestService queues its call on QueueManager and posts a Boolean.
 * handleMessage routes no codes, so callers invoke these methods directly.
 */
package com.telsavan.controller.impl;

import com.telsavan.apis.IRequestServiceApi;
import com.telsavan.apis.impl.RequestServiceApi;
import com.telsavan.controller.IRequestServiceController;
import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

public class RequestServiceController extends BaseController implements IRequestServiceController {

    private IRequestServiceApi requestServiceApi;

    public RequestServiceController() {
        initApis();
    }

    private void initApis() {
        requestServiceApi = new RequestServiceApi();
    }

    @Override
    public boolean handleMessage(int what, Object data) {
        // Always false; no message code is handled here.
        return false;
    }

    @Override
    public void getListCategory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RequestServiceCategoryModel> listData = requestServiceApi.getListCategory();
                // Only null counts as failure; an empty list is still posted as
                // GET_LIST_CATEGORY_SUCCESS.
                if (listData != null) {
                    notifyMessage(GET_LIST_CATEGORY_SUCCESS, 0, 0, listData);
                } else {
                    notifyMessage(GET_LIST_CATEGORY_FAIL, 0, 0, null);
                }
            }
        }).start();
    }

    @Override
    public void getListServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RequestServiceModel> lstService = requestServiceApi.getListRequestService();
                // Same rule: only null fails, and an empty list is a success.
                if (lstService != null) {
                    notifyMessage(GET_LIST_SERVICES_SUCCESS, 0, 0, lstService);
                } else {
                    notifyMessage(GET_LIST_SERVICES_FAIL, 0, 0, null);
                }
            }
        }).start();
    }

    @Override
    public void setRequestService(String longitude, String latitude, List<String> listRequestService) {
        ITask mCurrentTask = new ITask() {
            @Override
            public void action() {
                // longitude, latitude and the list are captured by the task and read when it runs,
                // so changes made to the list before then are seen.
                boolean result = requestServiceApi.requestService(longitude, latitude, listRequestService);
                if (result) {
                    notifyMessage(REQUEST_SERVICE_SUCCESS, 0, 0, true);
                } else {
                    notifyMessage(REQUEST_SERVICE_FAIL, 0, 0, false);
                }
            }
        };
        QueueManager.getInstance().addTask(mCurrentTask, true);
    }

}
