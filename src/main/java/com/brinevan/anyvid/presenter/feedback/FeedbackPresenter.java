/*
 * Submits user feedback as a form post whose main field is a JSON string, and hands every response
 * to a FeedbackView. The JSON carries a client label with the app version, the Android release,
 * and the description, type and contact. The ad id and email go as separate form fields. The api
 * tag given to the http layer comes from the caller rather than a fixed path.
 */
package com.brinevan.anyvid.presenter.feedback;

import android.content.Context;

import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

import app.decode.NPFog;

import org.json.JSONObject;

public class FeedbackPresenter<V> extends KyoBasePresenter {

    public FeedbackPresenter(Object myView) {
        super(myView);
    }

    public void feedback(Context context, String feedType, String description, String contact, String email, String adId, String api, Class responseClass) {
        try {
            StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634000))).append("/feedback/addFeedback");
            Map<String,String> map = new HashMap<>();
            // org.json's put removes a key whose value is null, so a null description, type or
            // contact is left out of the JSON rather than sent as null.
            JSONObject jsonObject = new JSONObject();
            // The value is a resource string, then " android ", then the version name, as in "X
            // android 2.3.1".
            jsonObject.put(context.getResources().getString(NPFog.d(2124633987)),context.getResources().getString(NPFog.d(2124634006)) + " android " + PackageUtils.getVersionName(context));
            jsonObject.put(context.getResources().getString(NPFog.d(2124634037)), PackageUtils.getAndroidReleaseVersion());
            jsonObject.put(context.getResources().getString(NPFog.d(2124634017)), description);
            jsonObject.put(context.getResources().getString(NPFog.d(2124634010)),feedType);
            jsonObject.put(context.getResources().getString(NPFog.d(2124634018)), contact);
            // The whole JSON object travels as one form value, serialised by toString.
            map.put(context.getResources().getString(NPFog.d(2124633991)), jsonObject.toString());
            map.put(context.getResources().getString(NPFog.d(2124634028)), adId);
            map.put(context.getResources().getString(NPFog.d(2124634031)), email);
            httpEntity.sendPostByForm(context,url,map,api,responseClass,null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDataResponse(int requestCode, ResponseBean responseBean) {
        if (view instanceof FeedbackView){
            ((FeedbackView) view).onFeedbackSubmit(responseBean);
        }
    }

}
