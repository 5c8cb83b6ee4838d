package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

/**
 * Stand-in (stubs/) for the CameraX 1.0-era Camera2Config.defaultConfig() that MainActivity calls.
 */
public final class Camera2Config {
    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
