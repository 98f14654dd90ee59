/*
 * Callback that a view implements to receive advertisement responses from AdvPresenter.
 */
package com.brinevan.anyvid.presenter.advertise;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface AdvView<IotResponse> extends KyoBaseView{

    void onAdvResponse(IotResponse responseBean);

}
