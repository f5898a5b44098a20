package com.pelnovik.DanceInBreeze.preference;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.pelnovik.DanceInBreeze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free app's limits; runs only as the free app. */
@RunWith(RobolectricTestRunner.class)
public class FreeVersionTest {

    @Test
    public void everyScreenOffersThePaidAppAndCloses() {
        Intent behaviour = new Intent(app(), PreferenceBehaviorActivity.class).putExtra("PrefBehaviorType", "Petal");
        PreferenceActivity[] screens = {
                Robolectric.setupActivity(LiveWallpaperSettings.class),
                Robolectric.setupActivity(PreferenceBackGroundActivity.class),
                Robolectric.setupActivity(PreferenceMaterialsColorActivity.class),
                Robolectric.buildActivity(PreferenceBehaviorActivity.class, behaviour).setup().get()};
        for (PreferenceActivity screen : screens) {
            tap(screen, "Key_PaidFullVersion");
            assertEquals("market://details?id=com.pelnovik.DanceInBreeze",
                    shadowOf(screen).getNextStartedActivity().getData().toString());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void theListedColoursAreDisabled() {
        prefs().edit().putString(text(R.string.Key_MaterialSelection), "Gold").commit();
        PreferenceMaterialsColorActivity gold = Robolectric.setupActivity(PreferenceMaterialsColorActivity.class);
        assertTrue(gold.findPreference(text(R.string.Key_PrefMaterialsColor1)).isEnabled());
        for (int key : new int[] {R.string.Key_PrefMaterialsColor2, R.string.Key_PrefMaterialsColor3,
                R.string.Key_PrefMaterialsColor4, R.string.Key_PrefMaterialsColor5}) {
            assertFalse(gold.findPreference(text(key)).isEnabled());
        }
    }

    @Test
    public void theListedSeekBarsAreDisabledButForceY() {
        prefs().edit().putString(text(R.string.Key_MaterialSelection), "Snow").commit();
        Intent intent = new Intent(app(), PreferenceBehaviorActivity.class).putExtra("PrefBehaviorType", "Snow");
        PreferenceBehaviorActivity snow = Robolectric.buildActivity(PreferenceBehaviorActivity.class, intent).setup().get();
        for (String key : new String[] {"MinSize", "MaxSize", "MinEnergy", "MaxEnergy", "MinEmission", "MaxEmission",
                "RndVelocity-X", "RndVelocity-Y", "RndVelocity-Z", "Force-X", "Force-Z"}) {
            assertFalse(key, snow.findPreference(key + "_Snow").isEnabled());
        }
        assertTrue(snow.findPreference("Force-Y_Snow").isEnabled());
    }
}
