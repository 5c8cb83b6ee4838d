/*
 * Application subclass whose onCreate does nothing beyond the default startup.
 */
package com.cytedex.tab_scanner;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
