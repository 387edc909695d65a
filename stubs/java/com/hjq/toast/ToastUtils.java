// Stand-in for ToastUtils (com.hjq:toast), class com.hjq.toast.ToastUtils, which no registry here serves.
// Written from the app's one call: init(application) at start-up, which keeps the application for toasts.
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {

    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }
}
