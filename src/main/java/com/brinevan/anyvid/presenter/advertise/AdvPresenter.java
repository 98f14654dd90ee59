/*
 * Sends advertisement and game-info requests through the inherited httpEntity. Each request builds
 * its URL from a base string resource plus a path, fills a form or query map from resources, and
 * tags the call with the path string. onDataResponse forwards a result to an AdvView only when the
 * response's api equals the getAdvertisement path, so count and game-info replies reach no view
 * here.
 */
package com.brinevan.anyvid.presenter.advertise;

import android.content.Context;

import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

import app.decode.NPFog;

public class AdvPresenter<V> extends KyoBasePresenter {

    public AdvPresenter(Object myView) {
        super(myView);
    }

    /**
     * Posts the advertisement id as a single form field to the count endpoint. onDataResponse does
     * not forward this reply.
     */
    public void addAdvertisementCound(Context context, String advId,Class responseClass) {
        StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634000))).append("/advertisement/addAdvertisementCount");
        Map<String,String> map = new HashMap<>();
        map.put(context.getResources().getString(NPFog.d(2124634040)), advId);
        httpEntity.sendPostByForm(context,url,map,"/advertisement/addAdvertisementCount",responseClass,null);
    }

    /**
     * Sends a GET through sendGetSpecial with two parameters taken from string resources, and the
     * first value is lower-cased.
     */
    public void getAdvertisements(Context context, Class responseClass) {
        StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634000))).append("/advertisement/getAdvertisement");
        Map<String,String> map = new HashMap<>();
        map.put(context.getResources().getString(NPFog.d(2124633988)),context.getResources().getString(NPFog.d(2124634006)).toLowerCase());
        map.put(context.getResources().getString(NPFog.d(2124633994)),context.getResources().getString(NPFog.d(2124633391)));
        httpEntity.sendGetSpecial(context,url,map,"/advertisement/getAdvertisement",responseClass, null);
    }


    /**
     * Unlike the other two calls, the URL joins two resource strings before the path. The one form
     * value is the app's package name with "-new" appended, so package a.b sends "a.b-new".
     */
    public void getGameInfo(Context context, Class responseClass){
        StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634015)))
                .append(context.getResources().getString(NPFog.d(2124633621)))
                .append("/getAndroidGameInfo");
        Map<String,String> map = new HashMap<>();
        map.put(context.getResources().getString(NPFog.d(2124634039)),context.getPackageName()+"-new");
        httpEntity.sendPostByForm(context,url,map,"/getAndroidGameInfo",responseClass,null);
    }



    @Override
    public void onDataResponse(int requestCode, ResponseBean responseBean) {
        // The api string must exactly match the literal passed in getAdvertisements, and any other
        // api is dropped without a callback.
        if (view instanceof AdvView){
            if (responseBean.getApi().equals("/advertisement/getAdvertisement"))
                ((AdvView) view).onAdvResponse(responseBean);
        }
    }

}
