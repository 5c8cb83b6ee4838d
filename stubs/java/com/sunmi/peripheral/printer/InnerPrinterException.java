package com.sunmi.peripheral.printer;

/**
 * Stand-in (stubs/) for the printer client library's exception for a failed binding.
 */
public class InnerPrinterException extends Exception {
}
