/*
 * Checks the paid build's material behaviour screen, PreferenceBehaviorActivity, under Robolectric
 * with the static AppHost helpers. Every test builds a new screen through open(), naming the
 * material in the PrefBehaviorType extra. It then drives the screen with taps, dialog buttons or
 * key events and reads back the shared preferences and the recorded Unity messages.
 */
package com.pelnovik.DanceInBreeze.preference;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pelnovik.DanceInBreeze.DanceInBreeze;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The behaviour screens, their notice and their seek bars, in the paid app. */
@RunWith(RobolectricTestRunner.class)
public class PaidBehaviourTest {

    /**
     * setup() takes the activity through creation and resume, so its preferences, its notice
     * dialog and any defaults it stores exist before the caller looks.
     */
    private static PreferenceBehaviorActivity open(String material) {
        Intent intent = new Intent(app(), PreferenceBehaviorActivity.class).putExtra("PrefBehaviorType", material);
        return Robolectric.buildActivity(PreferenceBehaviorActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStoredMaterialsScreenAndBackClosesIt() {
        PreferenceBehaviorActivity gold = open("Gold");
        assertEquals(text(R.string.PreferenceTitle_Gold), gold.getTitle().toString());
        assertTrue(gold.findPreference("Force-Y_Gold") instanceof SeekBarPreference);
        // The 0 fallback would fail, so opening the Gold screen must itself have stored the
        // default of 20.
        assertEquals(20, prefs().getInt("MaxEnergy_Gold", 0));
        tap(gold, "back");
        assertTrue(gold.isFinishing());
    }

    @Test
    public void restoreIsEnabledOnlyWhileOurWallpaperIsCurrent() throws Exception {
        // Fresh test state has another wallpaper current, so the entry starts disabled; a new
        // screen is opened after setOurWallpaper so that the enabled state is read again.
        assertFalse(open("Petal").findPreference(text(R.string.Key_RestoreSettings)).isEnabled());
        setOurWallpaper();
        assertTrue(open("Petal").findPreference(text(R.string.Key_RestoreSettings)).isEnabled());
    }

    @Test
    public void restoreWritesTheDefaultsAndSendsThemToUnity() throws Exception {
        setOurWallpaper();
        // Values away from the defaults are stored first, so the 30 and 20 read afterwards can
        // only come from the restore.
        prefs().edit().putInt("MinSize_Petal", 90).putInt("Force-X_Petal", -100).commit();
        PreferenceBehaviorActivity petal = open("Petal");
        // Cleared after the screen is up, so only messages caused by the restore are counted.
        clearUnity();
        tap(petal, text(R.string.Key_RestoreSettings));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(30, prefs().getInt("MinSize_Petal", 0));
        assertEquals(20, prefs().getInt("Force-X_Petal", 0));
        // The exact strings pin how stored values become Unity parameters: a MinSize of 30 must
        // arrive as 0.1125.
        assertTrue(unity().contains("Particle System.MinSize(0.1125)"));
        assertTrue(unity().contains("Particle System.ForceXYZ(0.04,-0.09,0.0)"));
        assertTrue(petal.isFinishing());
    }

    @Test
    public void noticeStaysAwayOnlyAfterOkWithTheBoxTicked() {
        open("Petal");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.OkButton).performClick();
        assertFalse(notice.isShowing());

        // reset() drops earlier dialogs, so getLatestDialog refers only to the next screen's
        // notice; the plain OK stored nothing, so the notice shows again.
        ShadowDialog.reset();
        open("Petal");
        notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ((CheckBox) notice.findViewById(R.id.checkBox1)).setChecked(true);
        notice.findViewById(R.id.OkButton).performClick();
        assertTrue(prefs().getBoolean(text(R.string.Key_NoticeCheckBox), false));

        ShadowDialog.reset();
        open("Petal");
        // null means the third screen created no dialog at all once the tick was stored.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void movingASeekBarStoresItsValueAndTheWallpaperSendsIt() throws Exception {
        attach(Robolectric.buildService(DanceInBreeze.class).create().get(), false);
        PreferenceBehaviorActivity petal = open("Petal");
        SeekBarPreference minSize = (SeekBarPreference) petal.findPreference("MinSize_Petal");
        View row = minSize.getView(null, petal.getListView());
        SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        // get(0) below requires the MinSize message to be the first one recorded after this call.
        clearUnity();
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One DPAD_RIGHT press moves the bar one key step, from the default to 35; the value is
        // stored at once and shown in the row's label.
        assertEquals(35, prefs().getInt("MinSize_Petal", 0));
        assertEquals("35", ((android.widget.TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
        assertEquals("Particle System.MinSize(0.153125)", unity().get(0));
    }
}
