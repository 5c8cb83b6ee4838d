package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in (stubs/) for the printer client library's entry point: it binds the device's printer
 * service by its component name.
 */
public class InnerPrinterManager {
    private static final InnerPrinterManager instance = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sunmi.printerservice",
                "com.sunmi.printerservice.SunmiPrinterService"));
        return context.bindService(intent, callback, Context.BIND_AUTO_CREATE);
    }
}
