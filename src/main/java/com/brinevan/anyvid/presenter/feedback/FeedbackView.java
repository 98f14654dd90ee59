/*
 * Callback that a view implements to receive the feedback submission result from
 * FeedbackPresenter.
 */
package com.brinevan.anyvid.presenter.feedback;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface FeedbackView<IotResponse> extends KyoBaseView{

    void onFeedbackSubmit(IotResponse responseBean);
}
