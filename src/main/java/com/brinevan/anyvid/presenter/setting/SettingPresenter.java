/*
 * Reads and changes a user's settings switches on the activation server. getUserSwitchInfo sends a
 * GET and updateUserSwitchInfo sends a JSON POST. Each request carries an api tag that comes back
 * on the response, and onDataResponse uses that tag to call the matching SettingView method.
 */
package com.brinevan.anyvid.presenter.setting;

import android.content.Context;

import com.brinevan.anyvid.R;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingPresenter<V> extends KyoBasePresenter {
    public SettingPresenter(Object view) {
        super(view);
    }

    public void getUserSwitchInfo(Context context,Class mClass,String userId) {
        try {
            StringBuilder address = new StringBuilder();
            address.append(context.getResources().getString(R.string.https_activation))
                    .append("/common/userSwitch");

            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);

            // The tag "/common/userSwitch" must match the first case in onDataResponse, or the
            // reply is not delivered to the view.
            httpEntity.sendGet(context, address, params, "/common/userSwitch", mClass, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDataResponse(int mRequestCode, ResponseBean mResponse) {
        if(view != null && view instanceof SettingView){
            String api = mResponse.getApi();
            // Tags other than the two below are ignored, so the view gets no callback for them.
            switch (api){
                case "/common/userSwitch":
                    ((SettingView)view).onGetSwitchInfo(mResponse);
                    break;
                case "/common/setUserSwitch":
                    ((SettingView)view).onUpdateAdultSwitch(mResponse);
                    break;
            }
        }
    }

    /**
     * Always writes the "home_adult" option. optionValue is sent as given, so the caller chooses
     * the value format the server expects.
     */
    public void updateUserSwitchInfo(Context mContext, Class mClass, String userId, String optionValue) {
        try {
            StringBuilder mAddress = new StringBuilder();
            mAddress.append(mContext.getResources().getString(R.string.https_activation))
                    .append("/common/setUserSwitch");
            JSONObject jsonParams = new JSONObject();
            JSONObject mJsonBody = new JSONObject();
            jsonParams.put("user_id", userId);
            jsonParams.put("option_key", "home_adult");
            jsonParams.put("option_value",optionValue);

            httpEntity.sendPost(mContext, mAddress, jsonParams, "/common/setUserSwitch", mClass, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
