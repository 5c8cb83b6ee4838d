package androidx.camera.core;

/**
 * Stand-in (stubs/) for CameraX's configuration, which CameraX.initialize takes. It holds nothing.
 */
public final class CameraXConfig {
}
