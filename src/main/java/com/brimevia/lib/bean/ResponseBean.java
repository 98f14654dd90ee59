package com.brimevia.lib.bean;

/**
 * One parsed reply handed to a presenter: the code part, the converted data (or the exception on a
 * network failure), the api path the request was sent with and the caller's local params.
 */
public class ResponseBean<T> {

    private CodeBean code;
    private Object data;
    private String api;
    private Object localParams;

    public ResponseBean(CodeBean code, Object data) {
        this.code = code;
        this.data = data;
    }

    public CodeBean getCode() {
        return code;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Object getLocalParams() {
        return localParams;
    }

    public void setLocalParams(Object localParams) {
        this.localParams = localParams;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", api='" + api + "', data=" + data
                + ", localParams=" + localParams + "}";
    }
}
