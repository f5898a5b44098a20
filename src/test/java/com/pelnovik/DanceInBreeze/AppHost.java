package com.pelnovik.DanceInBreeze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** What the tests do in the place of Android and of Unity. */
public class AppHost {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static boolean isFree() {
        return app().getPackageName().equals("com.pelnovik.DanceInBreezeFree");
    }

    /** The wallpaper service of the app under test. */
    public static Class<? extends android.service.wallpaper.WallpaperService> serviceClass() {
        return isFree() ? DanceInBreezeFree.class : DanceInBreeze.class;
    }

    /** Makes this app's wallpaper the system's current one, as the wallpaper picker does. */
    public static void setOurWallpaper() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app()).setWallpaperComponent(
                new ComponentName(app().getPackageName(), serviceClass().getName()));
    }

    /**
     * Does what Android's wallpaper system does for a new surface: binds the service, attaches an
     * engine and shows it. Returns the engine's binder.
     */
    public static IWallpaperEngine attach(WallpaperService service, boolean preview) throws Exception {
        final IWallpaperEngine[] engine = new IWallpaperEngine[1];
        IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
                AppHost.class.getClassLoader(), new Class<?>[] {IWallpaperConnection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("attachEngine")) {
                        engine[0] = (IWallpaperEngine) args[0];
                    }
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        IBinder binder = service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE));
        IWallpaperService.Stub.asInterface(binder).attach(connection, new Binder(),
                WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        engine[0].setVisibility(true);
        idle();
        return engine[0];
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static String text(int resId) {
        return app().getString(resId);
    }

    /** Every message the app has sent Unity so far, as object.method(param). */
    public static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void clearUnity() {
        ShadowLog.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry with this key in the list of a settings screen. */
    public static void tap(PreferenceActivity activity, String key) {
        idle();
        Preference pref = activity.findPreference(key);
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                activity.getListView().performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + key);
    }
}
