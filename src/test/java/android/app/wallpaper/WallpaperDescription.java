// Empty test-scope class: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
// which android-all for SDK 35 lacks; without it WallpaperManager fails to load.
package android.app.wallpaper;

public class WallpaperDescription {
}
