package com.dorvalia.screen.capture;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the device's screen capture, which Robolectric does not have: the consent screen's
 * result holds a media projection, a virtual display made through it gets one frame of its size with
 * the windows on screen drawn into it, and an image read from its surface gives that frame's pixels.
 */
public final class ScreenCapture {

    /** The frame last posted to each surface. */
    private static final Map<Surface, Bitmap> frames = new WeakHashMap<>();

    private ScreenCapture() {
    }

    /** The consent screen's result data when the user agrees: it holds the system's projection token. */
    public static Intent consent() {
        Binder token = new Binder();
        token.attachInterface(new IMediaProjection.Default(), IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** A virtual display made through the projection shows the screen: one frame is posted to its surface. */
    @Implements(MediaProjection.class)
    public static class Projection {
        @RealObject
        private MediaProjection projection;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            VirtualDisplay display = reflector(ProjectionReflector.class, projection)
                    .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            new Handler(Looper.getMainLooper()).post(() -> {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                Application app = RuntimeEnvironment.getApplication();
                ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
                for (View window : windows.getViews()) {  // bottom first, as they were added
                    if (window.getVisibility() == View.VISIBLE) {
                        window.draw(canvas);
                    }
                }
                synchronized (frames) {
                    frames.put(surface, frame);
                }
                surface.unlockCanvasAndPost(surface.lockCanvas(null));
            });
            return display;
        }
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                            Surface surface, VirtualDisplay.Callback callback, Handler handler);
    }

    /** An image read from a surface holds the frame last posted to it, as one RGBA plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            Bitmap frame;
            synchronized (frames) {
                frame = frames.get(((ImageReader) reflector(ImageReflector.class, image).getReader()).getSurface());
            }
            ByteBuffer pixels = ByteBuffer.allocateDirect(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            int rowStride = frame.getRowBytes();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }

    @ForType(className = "android.media.ImageReader$SurfaceImage")
    interface ImageReflector {
        Object getReader();
    }
}
