package com.sunmi.peripheral.printer;

/**
 * Stand-in (stubs/) for the printer client library's result callback: what the printer answers
 * about one print.
 */
public abstract class InnerResultCallback {
    public abstract void onRunResult(boolean isSuccess);

    public abstract void onReturnString(String result);

    public abstract void onRaiseException(int code, String msg);

    public abstract void onPrintResult(int code, String msg);
}
