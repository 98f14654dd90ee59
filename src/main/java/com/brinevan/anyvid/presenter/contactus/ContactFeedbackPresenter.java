/*
 * Posts a contact feedback form and hands every response to a ContactFeedbackView. feedback builds
 * the URL under a /v1 prefix, sends type, description and contact as form fields, and tags the
 * request "/errorRecordAndroid".
 */
package com.brinevan.anyvid.presenter.contactus;

import android.content.Context;

import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

import app.decode.NPFog;

public class ContactFeedbackPresenter<V> extends KyoBasePresenter {

    public ContactFeedbackPresenter(Object myView) {
        super(myView);
    }

    public void feedback(Context context, String feedType, String description, String contact, Class responseClass) {
        // Any exception while building or sending the request is printed and swallowed, so the
        // view gets no callback in that case.
        try {
            StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634000))).append("/v1").append("/errorRecordAndroid");
            Map<String, String> map = new HashMap<>();
            map.put("types", feedType);
            map.put("describe", description);
            map.put(context.getResources().getString(NPFog.d(2124634031)), contact);
            httpEntity.sendPostByForm(context, url, map, "/errorRecordAndroid", responseClass,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataResponse(int requestCode, ResponseBean responseBean) {
        // There is no api check here, so every response that reaches this presenter is passed on,
        // whatever request produced it.
        if (view instanceof ContactFeedbackView){
            ((ContactFeedbackView) view).onContactFeedbackSubmit(responseBean);
        }
    }
}
