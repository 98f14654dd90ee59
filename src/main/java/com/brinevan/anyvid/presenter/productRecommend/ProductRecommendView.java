/*
 * Callback a screen implements to receive the product recommendation reply.
 */
package com.brinevan.anyvid.presenter.productRecommend;

import com.brimevia.lib.presenter.base.KyoBaseView;

public interface ProductRecommendView<R> extends KyoBaseView {
    public void onProductRecommendView(R response);
}
