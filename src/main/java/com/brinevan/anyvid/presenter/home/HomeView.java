/*
 * Callback that a view implements to receive home data responses from HomePresenter.
 */
package com.brinevan.anyvid.presenter.home;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface HomeView<IotResponse> extends KyoBaseView{

    void onHomeDataResponse(IotResponse responseBean);
}
