/*
 * Checks that each colour entry on PreferenceMaterialsColorActivity stores the colour name that
 * matches its position. The same helper serves all three materials, so an entry list in a
 * different order fails the test.
 */
package com.pelnovik.DanceInBreeze.preference;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;

import com.pelnovik.DanceInBreeze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a colour entry stores that colour under MaterialsColor_<material>. */
@RunWith(RobolectricTestRunner.class)
public class PaidColoursTest {

    private static final int[] KEYS = {R.string.Key_PrefMaterialsColor1, R.string.Key_PrefMaterialsColor2,
            R.string.Key_PrefMaterialsColor3, R.string.Key_PrefMaterialsColor4, R.string.Key_PrefMaterialsColor5};

    private static void assertEachEntrySaves(String material, String... colours) {
        // The material is stored before the screen is built, so the screen loads that material's
        // entries.
        prefs().edit().putString(text(R.string.Key_MaterialSelection), material).commit();
        PreferenceMaterialsColorActivity screen = Robolectric.setupActivity(PreferenceMaterialsColorActivity.class);
        // Only as many entries as names given are tapped, so Snow's three names cover its three
        // entries, and the preference is checked after each tap.
        for (int i = 0; i < colours.length; i++) {
            tap(screen, text(KEYS[i]));
            assertEquals(colours[i], prefs().getString("MaterialsColor_" + material, null));
        }
    }

    @Test
    public void eachPetalEntrySavesTheColourItIsNamedFor() {
        assertEachEntrySaves("Petal", "PetalRed", "PetalGreen", "PetalWhite", "PetalBlue", "PetalPurple");
    }

    @Test
    public void snowAndGoldEntriesSaveTheirColours() {
        assertEachEntrySaves("Snow", "Snow1", "SnowStar", "SnowStar2");
        assertEachEntrySaves("Gold", "GoldLeaf", "GoldHeart", "GoldStar", "GoldHeartPink", "GoldHeartBlue");
    }
}
