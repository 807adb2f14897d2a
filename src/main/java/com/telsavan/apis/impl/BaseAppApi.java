/*
 * Adapts an RxJava stream to the single `IResultAck.onResult(data, error)` callback: success comes
 * through as (model, null) and failure as (null, error). For Retrofit `HttpException` errors, the
 * JSON error body is parsed into a `BaseFiModel` inside a `BaseErrorModel`; for a 500 error the
 * status message replaces the parsed message. Other throwables carry only their message. `onNext`
 * also turns a list whose first element carries a disabled-user or not-authorized code into an
 * error result.
 */
package com.telsavan.apis.impl;

import android.text.TextUtils;

import com.telsavan.apis.IResultAck;
import com.telsavan.constants.Constants.ErrorCode;
import com.telsavan.entities.dto.BaseFiDto;
import com.telsavan.entities.dto.BaseGeneratedDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.fenrotor.converter.Converter;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

/**
 * Implement Observer<T> to handle Rxjava function onNext, onError, onCompleted
 */
public final class BaseAppApi<T, E extends BaseErrorModel> implements Observer<T> {

    // if error occurs, load corresponding callback to handle and return value to activity
    IResultAck<T, E> ack;

    public BaseAppApi(IResultAck<T, E> callback) {
        this.ack = callback;
    }

    /**
     * Nothing to do here, since the callback has already been called from `onNext` or `onError`.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        BaseFiModel errorBody = new BaseFiModel();
        E errorObject;
        if (error instanceof HttpException) {
            try {
                // Unchecked cast under erasure: whatever `E` is, the object created is a plain
                // `BaseErrorModel`.
                errorObject = (E) new BaseErrorModel();
                if (((HttpException) error).response() != null && ((HttpException) error).response().errorBody() != null) {
                    // `string()` reads and consumes the response body, so it can be read only once
                    // here.
                    String actualErrorStr = ((HttpException) error).response().errorBody().string();
                    if (!TextUtils.isEmpty(actualErrorStr)) {
                        // If the body is empty, `errorBody` stays an empty model and no data is
                        // set, unless the 500 branch below sets it.
                        errorBody = (BaseFiModel) Converter.convertToEntity(actualErrorStr, BaseFiModel.class);
                        errorObject.setData(errorBody);
                    }
                }

                // custom error message
                if (((HttpException) error).code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    // Replaces only the message from the parsed body with the HTTP status message;
                    // a parsed code is kept.
                    errorBody.setMessage(((HttpException) error).message());
                    errorObject.setData(errorBody);
                }
                ack.onResult(null, errorObject);
                // Returning here keeps the shared `onResult` call at the end from running a second
                // time.
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                // If the body cannot be read or parsed, the callback still gets an error object,
                // but with no data.
                errorObject = (E) new BaseErrorModel();
            }
        } else {
            errorObject = (E) new BaseErrorModel();
            // For non-HTTP failures, such as an I/O error, only the throwable's message reaches
            // the callback.
            errorBody.setMessage(error.getMessage());
            errorObject.setData(errorBody);
        }
        ack.onResult(null, errorObject);
    }

    @Override
    public void onNext(T model) {
        // Only the first element is checked; an empty list is passed through as success.
        if (model instanceof List) {
            List list = (List) model;
            if (list.size() > 0) {
                if (list.get(0) instanceof BaseFiModel) {
                    BaseFiModel returnModel = (BaseFiModel) list.get(0);
                    // A disabled-user or not-authorized code is reported as an error even though
                    // the request succeeded, so screens handle it through the error path.
                    if (returnModel.getCode() == ErrorCode.DISABLE_USER || returnModel.getCode() == ErrorCode.NOT_AUTHORIZED_CODE) {
                        E errorObject = (E) new BaseErrorModel();
                        errorObject.setData(returnModel);
                        ack.onResult(null, errorObject);
                    } else {
                        ack.onResult(model, null);
                    }
                } else if (list.get(0) instanceof BaseFiDto) {
                    BaseFiDto returnModel = (BaseFiDto) list.get(0);
                    if (returnModel.getCode() == ErrorCode.DISABLE_USER || returnModel.getCode() == ErrorCode.NOT_AUTHORIZED_CODE) {
                        E errorObject = (E) new BaseErrorModel();
                        // The DTO's code and message are copied into a `BaseFiModel`, so the error
                        // data has the same type as in every other branch.
                        BaseFiModel errorBody = new BaseFiModel();
                        errorBody.setCode(returnModel.getCode());
                        errorBody.setMessage(returnModel.getMessage());
                        errorObject.setData(errorBody);
                        ack.onResult(null, errorObject);
                    } else {
                        ack.onResult(model, null);
                    }
                } else if (list.get(0) instanceof BaseGeneratedDto) {
                    BaseGeneratedDto returnModel = (BaseGeneratedDto) list.get(0);
                    if (returnModel.getCode() == ErrorCode.DISABLE_USER || returnModel.getCode() == ErrorCode.NOT_AUTHORIZED_CODE) {
                        E errorObject = (E) new BaseErrorModel();
                        BaseFiModel errorBody = new BaseFiModel();
                        errorBody.setCode(returnModel.getCode());
                        errorBody.setMessage(returnModel.getMessage());
                        errorObject.setData(errorBody);
                        ack.onResult(null, errorObject);
                    } else {
                        ack.onResult(model, null);
                    }
                } else {
                    ack.onResult(model, null);
                }
            } else {
                ack.onResult(model, null);
            }
        } else if (model instanceof Arrays) {
            ack.onResult(model, null);
        } else if (model != null) {
            if (model instanceof BaseFiModel) {
                ack.onResult(model, null);
            } else {
                ack.onResult(model, null);
            }
        } else {
            // A null item reaches the callback as (null, null), which is neither data nor an
            // error.
            ack.onResult(null, null);
        }
    }

}
