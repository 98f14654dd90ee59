package com.brinevan.anyvid.presenter.contactus;

import com.brimevia.lib.presenter.base.KyoBaseView;

/**
 * The contact page, told the server's reply (a ResponseBean) to a submitted message.
 */
public interface ContactFeedbackView extends KyoBaseView {

    void onContactFeedbackSubmit(Object data);
}
