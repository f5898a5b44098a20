// Stand-in for the Unity live-wallpaper plug-in's service (com.appjigger.eclipse.WallpaperService),
// which no registry serves. It is an android.service.wallpaper.WallpaperService whose engine hands
// each engine callback on to the matching onLWP* method of the service. It renders nothing: in the
// real plug-in Unity draws on the surface.
package com.appjigger.eclipse;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * For create, destroy and the three surface callbacks, the engine calls the Android superclass
 * first and only then the onLWP* hook; the other four callbacks go straight to their hook. Every
 * onLWP* body here is empty, so no event has any effect.
 */
public class WallpaperService extends android.service.wallpaper.WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LWPEngine();
    }

    public void onLWPCreate(SurfaceHolder holder) {
    }

    public void onLWPDestroy() {
    }

    public void onLWPDesiredSizeChanged(int desiredWidth, int desiredHeight) {
    }

    public void onLWPOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
            float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    public void onLWPTouchEvent(MotionEvent event) {
    }

    public void onLWPVisibilityChanged(boolean visible) {
    }

    public void onLWPSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void onLWPSurfaceCreated(SurfaceHolder holder) {
    }

    public void onLWPSurfaceDestroyed(SurfaceHolder holder) {
    }

    private class LWPEngine extends Engine {

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            onLWPCreate(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            onLWPDestroy();
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            onLWPDesiredSizeChanged(desiredWidth, desiredHeight);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            onLWPOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            onLWPTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            onLWPVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            onLWPSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            onLWPSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            onLWPSurfaceDestroyed(holder);
        }
    }
}
