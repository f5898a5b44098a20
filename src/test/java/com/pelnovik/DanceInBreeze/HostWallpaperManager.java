package com.pelnovik.DanceInBreeze;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The host's part of WallpaperManager that Robolectric leaves empty: the phone's wallpaper size
 * and its current picture (a plain 1080x1920 blue image unless a test sets another), which the
 * system keeps and hands out again on each call.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager extends ShadowWallpaperManager {

    public Bitmap picture;

    @Implementation
    protected int getDesiredMinimumWidth() {
        return 1080;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return 1920;
    }

    @Implementation
    protected Drawable getDrawable() {
        if (picture == null) {
            picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
        }
        return new BitmapDrawable(null, picture);
    }
}
