package com.telsavan.apis;

import com.telsavan.entities.models.BaseErrorModel;

/**
 * Callback that passes result data and an error bounded by BaseErrorModel together.
 */
public interface IResultAck<T, E extends BaseErrorModel> {
	void onResult(T data, E error) ;
}
