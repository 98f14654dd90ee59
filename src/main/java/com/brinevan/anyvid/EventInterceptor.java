/*
 * Single-method hook whose boolean result from event() is defined by implementers.
 */
package com.brinevan.anyvid;

public interface EventInterceptor {
    boolean event();
}
