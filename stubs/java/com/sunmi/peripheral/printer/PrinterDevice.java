package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in (stubs/) for the built-in receipt printer itself, a device: the printer service's binder.
 * It keeps each text or bitmap it is given in printed, where a run reads it, and answers each print
 * once with onRunResult(true) from a new thread of its own. A run plays the device's part by
 * handing this binder to Robolectric for the app's bindService calls.
 */
public class PrinterDevice extends SunmiPrinterService.Stub {
    public final List<Object> printed = new CopyOnWriteArrayList<>();

    @Override
    public void printText(String text, InnerResultCallback callback) {
        print(text, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, InnerResultCallback callback) {
        print(bitmap, callback);
    }

    private void print(Object page, InnerResultCallback callback) {
        printed.add(page);
        new Thread(() -> callback.onRunResult(true)).start();
    }
}
