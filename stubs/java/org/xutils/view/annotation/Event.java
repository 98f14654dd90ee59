// Stand-in for xUtils 3 org.xutils.view.annotation.Event, written from this project's callers.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that x.view().inject registers as the click listener on each view with one of
 * these ids. type names the listener interface; every caller here uses View.OnClickListener (the
 * default), the only one the injector binds.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {

    int[] value();

    Class<?> type() default View.OnClickListener.class;
}
