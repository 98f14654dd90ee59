/*
 * Fetches search suggestions for a typed keyword from a public suggestion endpoint and parses the
 * JSONP-style text it returns. associate sends the GET, and onDataResponse forwards the reply to a
 * SearchView. getAssociateStrings turns such raw response text into a plain list of suggestion
 * strings.
 */
package com.brinevan.anyvid.presenter.search;

import android.content.Context;
import android.text.TextUtils;

import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchPresenter<V> extends KyoBasePresenter{

    public SearchPresenter(Object view) {
        super(view);
    }
    /**
     * The keyword is URL-encoded as UTF-8 so spaces and symbols survive in the q parameter. It is
     * also handed to sendOtherGet as the last argument. Exceptions are printed, not rethrown.
     */
    public void associate(Context context, String keyword, Class mClass) {
        try {
            StringBuilder address = new StringBuilder();
            address.append("https://suggestqueries-clients6.youtube.com/complete/search?")
                    .append("client=")
                    .append("youtube-reduced")
                    .append("&")
                    .append("ds=")
                    .append("yt")
                    .append("&")
                    .append("q=")
                    .append(URLEncoder.encode(keyword, "UTF-8"));
            httpEntity.sendOtherGet(context, address, null, "/search/associate", mClass, keyword);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null in four cases: empty input, text lacking the marker or a closing parenthesis,
     * invalid JSON, or an array shorter than three.
     */
    public List<String> getAssociateStrings(String mResult){
        if (!TextUtils.isEmpty(mResult)) {
            int start = mResult.indexOf("window.google.ac.h(");
            int end = mResult.indexOf(")");
            String result = null;
            if (start != -1 && end != -1) {
                // Cuts a fixed 19 characters (the marker plus its opening parenthesis) from the
                // front and one from the end, so "window.google.ac.h([...])" becomes "[...]". This
                // assumes the marker starts at index 0 and the text ends with the closing
                // parenthesis.
                result = mResult.substring("window.google.ac.h".length() + 1, mResult.length() - 1);
            }
            if (result == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() >= 3) {
                    List<String> associates = new ArrayList<>();
                    // Element 1 holds the suggestion entries. Each entry with two or more items
                    // contributes its first item.
                    JSONArray ass = array.getJSONArray(1);
                    for (int i = 0; i < ass.length(); i++) {
                        JSONArray tmp = ass.getJSONArray(i);
                        if (tmp.length() >= 2) {
                            associates.add(tmp.getString(0));
                        }
                    }
                    return associates;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onDataResponse(int mRequestCode, ResponseBean mResponse) {
        if(view != null && view instanceof SearchView){
            ((SearchView)view).onSearchAssociateResponse(mResponse);
        }
    }
}
