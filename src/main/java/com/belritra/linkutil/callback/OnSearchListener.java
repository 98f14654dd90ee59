package com.belritra.linkutil.callback;

/**
 * Answer to LinkMobileUtil.search, delivered on the main thread.
 */
public interface OnSearchListener {

    /**
     * requestId is the id search returned; response is the JSON text of the result.
     */
    void onSearchResponse(int requestId, int code, String response);
}
