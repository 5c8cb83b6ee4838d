package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in (stubs/) for the printer client library's connection: it hands the bound printer
 * service on as a SunmiPrinterService.
 */
public abstract class InnerPrinterCallback implements ServiceConnection {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onConnected(SunmiPrinterService.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        onDisconnected();
    }
}
