/*
 * Fetches home-screen data with a GET and forwards every response to a HomeView. The URL joins two
 * resource strings with the home getData path. The query holds one resource-derived parameter plus
 * user_id.
 */
package com.brinevan.anyvid.presenter.home;

import android.content.Context;

import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

import app.decode.NPFog;

public class HomePresenter<V> extends KyoBasePresenter {

    public HomePresenter(Object myView) {
        super(myView);
    }

    public void getHomeData(Context context, Class responseClass, String user_id){
        StringBuilder url = new StringBuilder().append(context.getResources().getString(NPFog.d(2124634015))).append(context.getResources().getString(NPFog.d(2124633621))).append("/anyvid/home/getData");
        Map<String, String> map = new HashMap<>();
        map.put(context.getResources().getString(NPFog.d(2124633987)), context.getResources().getString(NPFog.d(2124634006)));
        // user_id is passed as given, and HashMap accepts a null id unchanged.
        map.put("user_id",user_id);
        httpEntity.sendGet(context,url,map, "/anyvid/home/getData",responseClass, null);
    }

    @Override
    public void onDataResponse(int requestCode, ResponseBean responseBean) {
        // The response is forwarded without checking its api.
        if (view instanceof HomeView)
            ((HomeView) view).onHomeDataResponse(responseBean);
    }
}
