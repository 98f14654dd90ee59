/*
 * Sends string HTTP requests and file uploads through HttpCallServer's shared request queue,
 * starts downloads on its download queue, and turns each string reply into a ResponseBean handed
 * to a single BaseResponse. Every send method builds a NoHttp request, adds form fields or a JSON
 * body, and enqueues it with a DemoCustomHttpListener that records the api name, target class,
 * local params and mode flags. The listener holds the HttpEntity weakly and reads its baseResponse
 * field only when the reply arrives. A reply therefore goes to whatever receiver setBaseResponse
 * last installed, not to the receiver that was set when the request was sent.
 */
package com.brimevia.lib.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.brimevia.lib.R;
import com.brimevia.lib.bean.CodeBean;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.BaseResponse;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class HttpEntity {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static HttpEntity instance;
    /**
     * Single receiver slot used by every listener at delivery time; replacing it redirects replies
     * to requests that are still in flight.
     */
    private BaseResponse baseResponse;
    /**
     * Counter behind the numbers returned by both download overloads; created on the first
     * download and shared by them.
     */
    private static AtomicInteger integer;

    /**
     * Cancels downloads whose sign equals what, autoboxed to an Integer; creates the download
     * queue first if it does not exist yet.
     */
    public void cancel(int what) {
        HttpCallServer.getDownloadInstance().cancelBySign(what);
    }

    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    /**
     * Goes through the request singleton to cancel the download registered under what; the static
     * download queue must already exist, for example after a download call.
     */
    public void cancelDownload(int what) {
        HttpCallServer.getRequestInstance().calcelDownload(what);
    }

    /**
     * The four overloads differ only in how many listener options they set; omitted options stay
     * null or false, which means JSON parsing into clazz with no local params.
     */
    public DemoCustomHttpListener getHttpListener(Context context, Class clazz, int what, String api) {
        return new DemoCustomHttpListener(context, this, clazz, what, api);
    }

    public DemoCustomHttpListener getHttpListener(Context context,Class clazz, int what, String api, Object localParams) {
        return new DemoCustomHttpListener(context, this, clazz, what, api, localParams);
    }

    public DemoCustomHttpListener getHttpListener(Context context,Class clazz, int what, String api, Object localParams, boolean isList) {
        return new DemoCustomHttpListener(context, this, clazz, what, api, localParams, isList);
    }

    public DemoCustomHttpListener getHttpListener(Context context,Class clazz, int what, String api, Object localParams, boolean isList,boolean isCustomerApi) {
        return new DemoCustomHttpListener(context, this, clazz, what, api, localParams, isList,isCustomerApi);
    }

    /**
     * Converts a NoHttp string response into a ResponseBean. With other set, the whole body is
     * delivered as it is. With multiple set, the data member is delivered as a raw string.
     * Otherwise data is converted to clazz, through json2List when it is a JSON array.
     */
    public static class DemoCustomHttpListener implements HttpListener {

        /**
         * Weak, so a pending listener does not keep the HttpEntity reachable; once the entity is
         * gone or has no receiver, the guarded branches deliver nothing.
         */
        private WeakReference<HttpEntity> weakReference;
        private String api;
        private int what;
        private Class clazz;
        private Context context;
        private boolean multiple;
        /**
         * Caller-supplied value that is copied onto the ResponseBean through setLocalParams; the
         * shown code never sends it to the server.
         */
        private Object params;
        private WeakReference<Class> classWeakReference;
        private boolean other;

        /**
         * Each constructor stores the same base fields; the longer ones add params, then multiple,
         * then other.
         */
        public DemoCustomHttpListener(Context context, HttpEntity httpEntity, Class clazz, int what, String api) {
            this.weakReference = new WeakReference<>(httpEntity);
            this.what = what;
            this.context = context;
            this.clazz = clazz;
            this.api = api;
        }

        public DemoCustomHttpListener(Context context, HttpEntity httpEntity, Class clazz, int what, String api, Object params) {
            this.weakReference = new WeakReference<>(httpEntity);
            this.what = what;
            this.context = context;
            this.clazz = clazz;
            this.api = api;
            this.params = params;
        }

        public DemoCustomHttpListener(Context context, HttpEntity httpEntity, Class clazz, int what, String api, Object params, boolean multiple) {
            this.weakReference = new WeakReference<>(httpEntity);
            this.what = what;
            this.context = context;
            this.clazz = clazz;
            this.api = api;
            this.params = params;
            this.multiple = multiple;
        }

        public DemoCustomHttpListener(Context context, HttpEntity httpEntity, Class clazz, int what, String api, Object params, boolean multiple, boolean other) {
            this.weakReference = new WeakReference<>(httpEntity);
            this.what = what;
            this.context = context;
            this.clazz = clazz;
            this.api = api;
            this.params = params;
            this.multiple = multiple;
            this.other = other;
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Delivers only while both the entity and its receiver exist; the reply carries the
            // localized network-error text, code 103000 and the original exception.
            if (weakReference.get() != null && weakReference.get().baseResponse != null) {
                ResponseBean responseBean = new ResponseBean(new CodeBean(context.getResources().getString(R.string.error_please_check_network), "103000"), exception);
                if (params != null) {
                    responseBean.setLocalParams(params);
                }
                responseBean.setApi(api);
                L.e("onFailed->" + api, responseBean.toString());
                weakReference.get().baseResponse.onDataResponse(what, responseBean);
            }
        }

        @Override
        public void onSucceed(int what, Response response) {
            try {
                // response.get() is the body; a null body throws here, and the catch block below
                // reports it as a parse error.
                L.e("response 1111->", "aip：" + api + " ；<-------> response：" + response.get().toString());
                // Raw mode, used by sendOtherGet: the whole body becomes the payload with code
                // 00000, and no JSON parsing is done.
                if (other){
                    ResponseBean responseBean = new ResponseBean(new CodeBean(context.getResources().getString(R.string.request_succeed), "00000"), response.get().toString());
                    responseBean.setApi(api);
                    if (params != null) {
                        responseBean.setLocalParams(params);
                    }
                    weakReference.get().baseResponse.onDataResponse(what,  responseBean);
                    return;
                }
                String result = response.get().toString();
                // Throws when the body is not a JSON object, which lands in the catch block as a
                // parse error.
                JSONObject jsonObject = new JSONObject(result);
                if (weakReference.get() != null && weakReference.get().baseResponse != null) {
                    // The data member is taken as a string; the code member is parsed separately
                    // into a CodeBean through GsonUtils.
                    String data = JsonUtils.get(jsonObject, "data");
                    Object object = data;
                    CodeBean codeBean = (CodeBean) GsonUtils.jsonToObject(JsonUtils.get(jsonObject, "code"), CodeBean.class);
                    ResponseBean responseBean;
                    // For array data without multiple, the string goes through JsonUtils.json2List
                    // with clazz; with multiple, the raw data string is kept.
                    if (JsonUtils.isJSONArray(data)) {
                        Object object1 = !multiple ? JsonUtils.json2List(data, clazz) : null;
                        responseBean = new ResponseBean(codeBean, !multiple ? object1 : object);
                    } else {
                        Object object2 = null;
                        if (!multiple) {
                            // String targets skip conversion and receive data unchanged; any other
                            // class goes through JsonUtils.convert2Object.
                            if (clazz.getName().equals(String.class.getName())) {
                                object2 = data;
                            } else {
                                object2 = JsonUtils.convert2Object(data, clazz);
                            }
                        }
                        responseBean = new ResponseBean(codeBean, !multiple ? object2 : object);
                    }
                    if (params != null) {
                        responseBean.setLocalParams(params);
                    }
                    responseBean.setApi(api);
                    weakReference.get().baseResponse.onDataResponse(what,  responseBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (weakReference.get() != null && weakReference.get().baseResponse != null) {
                    // Any exception in the try block ends here. The code text is what as a string,
                    // so a request sent with what 0 reports code "0". The exception passed on is a
                    // new empty one, not the caught cause.
                    ResponseBean responseBean = new ResponseBean(new CodeBean(context.getResources().getString(R.string.error_parse_data_error), what + ""), new Exception());
                    responseBean.setApi(api);
                    if (params != null) {
                        responseBean.setLocalParams(params);
                    }
                    L.e("onFailed->" + api, responseBean.toString());
                    weakReference.get().baseResponse.onDataResponse(what, responseBean);
                }
            }
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static HttpEntity getInstance() {
        if (instance == null) {
            synchronized (HttpEntity.class) {
                if (instance == null) {
                    instance = new HttpEntity();
                }
            }
        }
        return instance;
    }


    /**
     * GET with each map entry added to the request as a key/value pair. what is always 0 here, so
     * receivers tell replies apart by the api name set on the ResponseBean.
     */
    public void sendGet(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.GET);
        L.e("参数", url.toString());
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams), false, true);
    }

    /**
     * Same as sendGet but with multiple set, so the data member reaches the receiver as an
     * unparsed string and clazz is not used for conversion.
     */
    public void sendGetSpecial(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.GET);
        L.e("参数", url.toString());
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams,true), false, true);
    }

    /**
     * GET in raw mode: other is set, so the whole body is delivered with code 00000 and no JSON
     * checks.
     */
    public void sendOtherGet(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.GET);
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams,true,true), false, true);
    }

    /**
     * DELETE with key/value params; each pair is logged before it is added.
     */
    public void sendDelete(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.DELETE);
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                L.e(request.getRequestMethod() + "请求", entry.getKey() + ":" + entry.getValue());
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams), false, true);
    }

    /**
     * JSON POST: params become the request body. A null params sends no body and is logged as the
     * text null by String.valueOf.
     */
    public void sendPost(Context context, StringBuilder url, JSONObject params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.POST);
        if (params != null) {
            request.setDefineRequestBodyForJson(params);
        }
        L.e("请求参数", api + "\t" + String.valueOf(params));
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams), false, true);
    }

    /**
     * Form-style POST; each map entry is added to the request as a parameter.
     */
    public void sendPostByForm(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.POST);
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                L.e(request.getRequestMethod() + "请求", entry.getKey() + ":" + entry.getValue());
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams), false, true);
    }

    /**
     * PUT with each map entry added as a key/value parameter.
     */
    public void sendPut(Context context, StringBuilder url, Map<String, String> params, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.PUT);
        if (params != null) {
            L.e("参数", url.toString() + params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        HttpCallServer.getRequestInstance().add(context, 0, request, getHttpListener(context,clazz, 0, api, localParams), false, true);
    }

    /**
     * Multipart POST that sends the file under the field name pic, with an upload listener that
     * only logs. The caller's what tags both the queued request and the response listener, so
     * parse-error replies carry it as their code.
     */
    public void uploadFile(Context context, StringBuilder url, Map<String, String> params, File file, int what, String api, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.POST);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                L.e(request.getRequestMethod() + "请求", entry.getKey() + entry.getValue());
                request.add(entry.getKey(), entry.getValue());
            }
        }

        // With no file, nothing is enqueued, so neither the listener nor the receiver is ever
        // called for this request.
        if (file == null) {
            return;
        }
        FileBinary fileBinary = new FileBinary(file);
        fileBinary.setUploadListener(what, new OnUploadListener() {
            @Override
            public void onStart(int what) {
                L.e("开始上传文件", "开始上传文件");
            }

            @Override
            public void onCancel(int what) {
                L.e("取消上传文件", "取消上传文件");
            }

            @Override
            public void onProgress(int what, int progress) {
                L.e("上传文件进度", "上传文件进度" + progress);
            }

            @Override
            public void onFinish(int what) {
                L.e("上传文件完成", "上传文件完成");
            }

            @Override
            public void onError(int what, Exception exception) {
                L.e("上传文件失败", exception.getMessage());
            }
        });
        request.add("pic", fileBinary);
        HttpCallServer.getRequestInstance().add(context, what, request, getHttpListener(context,clazz, what, api, localParams), false, true);
    }

    /**
     * Same upload, but the caller's listener receives the upload events when it is non-null; a
     * null listener leaves the file with none.
     */
    public void uploadFile(Context context, StringBuilder url, Map<String, String> params, File file, int what, String api, OnUploadListener onUploadListener, Class clazz, Object localParams) {
        Request<String> request = NoHttp.createStringRequest(url.toString(), RequestMethod.POST);
        L.e("uploadFile", TextUtils.isEmpty(url)?"kong":url.toString());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                L.e(request.getRequestMethod() + "请求", entry.getKey() + entry.getValue());
                request.add(entry.getKey(), entry.getValue());
            }
        }

        if (file == null) {
            return;
        }
        FileBinary fileBinary = new FileBinary(file);
        if (onUploadListener != null) {
            fileBinary.setUploadListener(what, onUploadListener);
        }
        request.add("pic", fileBinary);
        HttpCallServer.getRequestInstance().add(context, what, request, getHttpListener(context,clazz, what, api, localParams), false, true);
    }


    /**
     * Queues a download under what and returns a running count that starts at 1 and is shared with
     * the other overload: the first call returns 1, the next returns 2. The count is separate from
     * the what used to register or cancel the download.
     */
    public static int download(Context context, String url, String filePath, int what, DownloadListener httpListener) {
        L.e("url", url + ",path-->" + filePath);
        if (integer == null){
            integer = new AtomicInteger();
            integer.set(0);
        }
        int incrementAndGet = integer.incrementAndGet();
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, filePath, true);
        check(downloadRequest);
        HttpCallServer.getDownloadInstance().add(what, downloadRequest, httpListener);
        return incrementAndGet;
    }

    public static int download(Context context, String url, String filePath, String fileName, int what, DownloadListener httpListener) {
        L.e("url", url + ",path-->" + filePath);
        if (integer == null){
            integer = new AtomicInteger();
            integer.set(0);
        }
        int incrementAndGet = integer.incrementAndGet();
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, filePath, fileName, true, true);
        check(downloadRequest);
        HttpCallServer.getDownloadInstance().add(what, downloadRequest, httpListener);
        return incrementAndGet;
    }

    private static void check(DownloadRequest downloadRequest) {
        downloadRequest.checkBeforeStatus();
    }
}
