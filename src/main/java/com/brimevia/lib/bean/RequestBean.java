package com.brimevia.lib.bean;

/**
 * A pending request kept by a screen while it waits for the reply. The app only uses it as the
 * value type of its request maps, so it carries no fields yet.
 */
public class RequestBean {
}
