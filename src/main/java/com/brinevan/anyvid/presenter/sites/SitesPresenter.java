/*
 * Adds a site by URL and fetches a site's description, reporting each reply to a SitesView.
 * addSite posts a form to the activation server. getSiteDetail sends a GET to an address built
 * from the plugin host and an app id string. onDataResponse routes each reply by its api tag.
 */
package com.brinevan.anyvid.presenter.sites;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class SitesPresenter<V> extends KyoBasePresenter {

    public SitesPresenter(Object view) {
        super(view);
    }

    /**
     * Unlike the other presenters here, this method has no try/catch, so a resource lookup or send
     * failure reaches the caller.
     */
    public void addSite(Context mContext, String mUrl, Class mClass) {
            StringBuilder address = new StringBuilder();
            address.append(mContext.getResources().getString(R.string.https_activation))
                    .append("/addSite");

            Map<String, String> params = new HashMap<>();
            params.put(mContext.getResources().getString(R.string.key_url), mUrl);

            httpEntity.sendPostByForm(mContext, address, params, "/addSite", mClass,null);
    }

    public void getSiteDetail(Context context,int siteId,Class mClass){
        StringBuilder address = new StringBuilder();
        address.append(context.getResources().getString(R.string.https_plugin_address))
                .append(context.getResources().getString(R.string.getui_appid))
                .append("/anyvid/home/getDesc");

        Map<String, String> params = new HashMap<>();
        // The numeric id is sent as its decimal text, so 42 becomes "42".
        params.put(context.getResources().getString(R.string.key_id), ""+siteId);

        httpEntity.sendGetSpecial(context, address, params, "/anyvid/home/getDesc", mClass,null);


    }
    @Override
    public void onDataResponse(int mRequestCode, ResponseBean mResponse) {
        if (view != null && view instanceof SitesView) {
            String api = mResponse.getApi();
            switch (api){
                case "/addSite":
                    ((SitesView) view).onAddedSites(mResponse);
                    break;
                case "/anyvid/home/getDesc":
                    ((SitesView) view).onSitesDetail(mResponse);
                    break;
            }
        }
    }
}
