/*
 * Checks the paid top settings screen, LiveWallpaperSettings, under Robolectric. Its behaviour
 * depends on whether this app's wallpaper is current: setOurWallpaper() hides the notice and
 * switches to the wallpaper-showing theme. Started screens are read back in order through
 * nextStarted(). The material chosen in the list dialog decides which colour entries appear and
 * which material the behaviour screen is opened for.
 */
package com.pelnovik.DanceInBreeze.preference;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.pelnovik.DanceInBreeze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The top settings screen and the material choice, in the paid app. */
@RunWith(RobolectricTestRunner.class)
public class PaidSettingsTest {

    @Test
    public void entriesOpenTheirScreensAndTheBuyEntryIsGone() throws Exception {
        setOurWallpaper();
        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        assertNull(ShadowDialog.getLatestDialog());
        // The buy entry is absent in the paid app.
        assertNull(settings.findPreference("Key_PaidFullVersion"));

        tap(settings, text(R.string.Key_PrefBackGround));
        // Each call takes the next started intent in order, so each tap is checked against the
        // intent it started.
        assertEquals(PreferenceBackGroundActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        tap(settings, text(R.string.Key_MaterialsColor));
        assertEquals(PreferenceMaterialsColorActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        tap(settings, text(R.string.Key_PrefMaterialSettings));
        Intent behaviour = nextStarted(settings);
        assertEquals(PreferenceBehaviorActivity.class.getName(), behaviour.getComponent().getClassName());
        // With no material stored, the behaviour screen is opened for Petal.
        assertEquals("Petal", behaviour.getStringExtra("PrefBehaviorType"));
    }

    @Test
    public void noticeShowsWhileAnotherWallpaperIsCurrent() {
        // Without setOurWallpaper another wallpaper is current, so opening the screen shows the
        // custom notice.
        Robolectric.setupActivity(LiveWallpaperSettings.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(text(R.string.CustomDialog_Title), ((TextView) notice.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals(text(R.string.CustomDialog_Message), ((TextView) notice.findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void themeFollowsTheWallpaperAndTheScreenRestartsWhenItChanges() throws Exception {
        ActivityController<LiveWallpaperSettings> controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
        assertFalse(showsWallpaper(controller.get()));

        setOurWallpaper();
        // Pausing and resuming after the wallpaper changed makes the screen finish and start
        // itself again, since the theme changes only when the screen is created.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        Intent restart = nextStarted(controller.get());
        assertEquals(LiveWallpaperSettings.class.getName(), restart.getComponent().getClassName());
        // The restarted screen, built from the restart intent, resolves a theme that shows the
        // wallpaper.
        assertTrue(showsWallpaper(Robolectric.buildActivity(LiveWallpaperSettings.class, restart).setup().get()));
    }

    @Test
    public void choosingSnowLoadsTheSnowScreens() throws Exception {
        setOurWallpaper();
        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        tap(settings, text(R.string.Key_MaterialSelection));
        // Item 1 is the second entry in the list, which stores Snow; idle() lets the choice be
        // applied before the check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("Snow", prefs().getString(text(R.string.Key_MaterialSelection), null));

        PreferenceMaterialsColorActivity colours = Robolectric.setupActivity(PreferenceMaterialsColorActivity.class);
        assertEquals(text(R.string.Pref_Title_SnowColor_Star2), colours.findPreference(text(R.string.Key_PrefMaterialsColor3)).getTitle());
        // Snow has only three colour entries, so the fourth key is absent.
        assertNull(colours.findPreference(text(R.string.Key_PrefMaterialsColor4)));

        // The same settings screen is tapped again, and its intent now carries the stored Snow
        // choice.
        tap(settings, text(R.string.Key_PrefMaterialSettings));
        Intent behaviour = nextStarted(settings);
        assertEquals("Snow", behaviour.getStringExtra("PrefBehaviorType"));
        PreferenceBehaviorActivity snow = Robolectric.buildActivity(PreferenceBehaviorActivity.class, behaviour).setup().get();
        assertEquals(text(R.string.PreferenceTitle_Snow), snow.getTitle().toString());
        assertNotNull(snow.findPreference("MinSize_Snow"));
    }

    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean showsWallpaper(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a theme reference is followed to the final value; a boolean
        // attribute is true when data is non-zero.
        activity.getTheme().resolveAttribute(android.R.attr.windowShowWallpaper, value, true);
        return value.data != 0;
    }
}
