// Stand-in for xUtils 3 org.xutils.x (only the view-injection entry and Ext.init), written from
// this project's callers.
package org.xutils;

import android.app.Application;

/**
 * Entry point: x.view() gives the view injector. x.Ext.init(app) is called at start-up; view
 * injection needs nothing from the application, so it keeps nothing.
 */
public final class x {

    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static class Ext {

        private Ext() {
        }

        public static void init(Application application) {
        }
    }
}
