package com.brimevia.lib.presenter.base;

import com.brimevia.lib.bean.ResponseBean;

/**
 * Receives every parsed reply of the requests sent through an HttpEntity.
 */
public interface BaseResponse {

    void onDataResponse(int what, ResponseBean responseBean);
}
