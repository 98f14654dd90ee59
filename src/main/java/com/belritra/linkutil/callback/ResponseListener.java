package com.belritra.linkutil.callback;

/**
 * Answer to LinkMobileUtil.performRemoteUrl, delivered on the engine's thread.
 */
public interface ResponseListener {

    /**
     * requestId is the id performRemoteUrl returned; response is the JSON text of the answer.
     */
    void onDataResponse(int requestId, int code, String response);
}
