/*
 * Requests product recommendations from the activation server and passes the reply to a
 * ProductRecommendView. productRecommend builds the address and the product query parameter, and
 * the inherited httpEntity sends the GET. When a response arrives, onDataResponse forwards it only
 * if a view is attached and that view implements ProductRecommendView.
 */
package com.brinevan.anyvid.presenter.productRecommend;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class ProductRecommendPresenter<V> extends KyoBasePresenter{
    public ProductRecommendPresenter(Object view) {
        super(view);
    }

    @Override
    public void onDataResponse(int mRequestCode, ResponseBean mResponse) {
        if(view != null && view instanceof ProductRecommendView){
            ((ProductRecommendView) view).onProductRecommendView(mResponse);
        }
    }

    /**
     * The request is tagged "/common/productRecommend". Any exception from reading resources or
     * sending is printed and not rethrown.
     */
    public void productRecommend(Context context,Class mClass) {
        try {
            StringBuilder address = new StringBuilder();
            address.append(context.getResources().getString(R.string.https_activation))
                    .append("/common/productRecommend");

            Map<String, String> params = new HashMap<>();
            params.put("product", context.getResources().getString(R.string.app_product));

            httpEntity.sendGet(context, address, params, "/common/productRecommend", mClass, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
