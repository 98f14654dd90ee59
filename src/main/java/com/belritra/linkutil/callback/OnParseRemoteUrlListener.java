package com.belritra.linkutil.callback;

/**
 * Answer to LinkMobileUtil.parseRemoteUrl, delivered on the main thread.
 */
public interface OnParseRemoteUrlListener {

    /**
     * requestId is the id parseRemoteUrl returned; response is the JSON text of the result.
     */
    void onParseRemoteResponse(int requestId, int code, String response);
}
