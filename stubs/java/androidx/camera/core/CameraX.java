package androidx.camera.core;

import android.content.Context;

/**
 * Stand-in (stubs/) for the CameraX 1.0-era statics that MainActivity calls and that the served
 * CameraX versions no longer have. It keeps the application context from initialize until
 * shutdown; it opens no camera.
 */
public final class CameraX {
    private static Context context;

    public static void initialize(Context context, CameraXConfig config) {
        CameraX.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void shutdown() {
        context = null;
    }
}
