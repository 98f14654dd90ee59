package com.brimevia.lib.presenter.base;

import com.brimevia.lib.utils.http.HttpEntity;

/**
 * Base of all presenters. Each presenter owns its own HttpEntity whose receiver is the presenter
 * itself, so replies always come back to the presenter that sent the request, even while several
 * presenters are alive at once. The lifecycle hooks follow the hosting activity or fragment.
 */
public abstract class KyoBasePresenter implements BaseResponse {

    protected Object view;
    protected HttpEntity httpEntity;

    public KyoBasePresenter(Object view) {
        this.view = view;
        this.httpEntity = new HttpEntity();
        this.httpEntity.setBaseResponse(this);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Drops the view and stops delivering replies, so a request that finishes after the host is
     * gone reaches nobody.
     */
    public void onDestroy() {
        view = null;
        if (httpEntity != null) {
            httpEntity.setBaseResponse(null);
        }
    }
}
