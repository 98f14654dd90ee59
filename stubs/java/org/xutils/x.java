// Stand-in for xUtils 3 org.xutils.x (only the view-injection entry and Ext.init), written from
// this project's callers.
package org.xutils;

import android.app.Application;

/**
 * Entry point: x.view() gives the view injector; x.Ext.init(app) keeps the application.
 */
public final class x {

    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();
    private static Application app;

    private x() {
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static Application app() {
        return app;
    }

    public static class Ext {

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
