package com.pelnovik.DanceInBreeze.Launcher;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.preference.LiveWallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final String appName = text(isFree() ? R.string.app_name_free : R.string.app_name);
    private final int iconColor = isFree() ? Color.rgb(46, 125, 50) : Color.rgb(233, 30, 99);

    @Test
    public void startsWithTheAppsIconAndHandsItToTheShortcut() throws Exception {
        setOurWallpaper();
        SimpleLauncher launcher = Robolectric.setupActivity(SimpleLauncher.class);

        int leftIcon = Resources.getSystem().getIdentifier("left_icon", "id", "android");
        ImageView icon = (ImageView) launcher.getWindow().getDecorView().findViewById(leftIcon);
        assertEquals(iconColor, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24));

        launcher.findViewById(R.id.button_shrotcut).performClick();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(appName, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource iconResource = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app().getPackageName() + ":drawable/" + (isFree() ? "icon_free" : "icon"), iconResource.resourceName);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SimpleLauncher.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void withAnotherWallpaperLaunchSetsThisAppsWallpaper() {
        SimpleLauncher launcher = Robolectric.setupActivity(SimpleLauncher.class);
        assertEquals(text(R.string.launcher_summary_jellybean),
                ((TextView) launcher.findViewById(R.id.textView1)).getText().toString());

        launcher.findViewById(R.id.button_launch).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        ComponentName service = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(app().getPackageName(), service.getPackageName());
        assertEquals(isFree() ? "com.pelnovik.DanceInBreeze.DanceInBreezeFree" : "com.pelnovik.DanceInBreeze.DanceInBreeze",
                service.getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        SimpleLauncher launcher = Robolectric.setupActivity(SimpleLauncher.class);
        launcher.findViewById(R.id.button_settings).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LiveWallpaperSettings.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withOurWallpaperShareAndStoreNameThisPackage() throws Exception {
        setOurWallpaper();
        SimpleLauncher launcher = Robolectric.setupActivity(SimpleLauncher.class);

        launcher.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        launcher.findViewById(R.id.button_google).performClick();
        assertEquals("market://details?id=" + app().getPackageName(),
                shadowOf(launcher).getNextStartedActivity().getData().toString());
    }

    @Test
    public void withNoStoreAppTheStoreButtonLeavesTheLauncherOpen() throws Exception {
        setOurWallpaper();
        SimpleLauncher launcher = Robolectric.setupActivity(SimpleLauncher.class);
        shadowOf(app()).checkActivities(true);
        launcher.findViewById(R.id.button_google).performClick();
        assertFalse(launcher.isFinishing());
    }
}
