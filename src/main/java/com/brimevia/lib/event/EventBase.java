package com.brimevia.lib.event;

/**
 * An event posted on the bus: a numeric code that tells subscribers what happened, and optional
 * data that goes with it.
 */
public class EventBase<T> {

    private final int code;
    private final T data;

    public EventBase(int code) {
        this(code, null);
    }

    public EventBase(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EventBase{code=" + code + ", data=" + data + "}";
    }
}
