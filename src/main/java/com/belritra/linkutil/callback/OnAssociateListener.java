package com.belritra.linkutil.callback;

/**
 * Keyword suggestions from LinkMobileUtil.associate, delivered on the main thread.
 */
public interface OnAssociateListener {

    /**
     * keysJson is the JSON text of the suggested keywords.
     */
    void onAssociateResponse(int callbackId, String keysJson);
}
