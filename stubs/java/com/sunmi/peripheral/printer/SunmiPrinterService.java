package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in (stubs/) for the built-in printer's client library, which no registry serves: the
 * printer service interface with the members the app calls. Stub.asInterface hands out a service
 * that lives in this process (PrinterDevice); it returns null for any other binder.
 */
public interface SunmiPrinterService extends IInterface {
    void printText(String text, InnerResultCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements SunmiPrinterService {
        private static final String DESCRIPTOR = "com.sunmi.peripheral.printer.SunmiPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SunmiPrinterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SunmiPrinterService ? (SunmiPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
