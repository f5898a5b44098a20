package com.pelnovik.DanceInBreeze.preference;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelnovik.DanceInBreeze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The background screen: a picture from the gallery, or the phone's wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PaidBackgroundTest {

    @Test
    public void aPickedAndCroppedPictureBecomesTheBackground() throws Exception {
        PreferenceBackGroundActivity screen = Robolectric.setupActivity(PreferenceBackGroundActivity.class);
        tap(screen, text(R.string.Key_PrefBackGround_GetSDImg));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        assertEquals(540, crop.getIntExtra("outputX", 0));
        assertEquals(960, crop.getIntExtra("outputY", 0));
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());

        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[] {7, 8, 9});
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        File background = app().getFileStreamPath(text(R.string.BkGroundPicName));
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(background.toPath()));
        assertTrue(prefs().getString(text(R.string.Key_PrefBackGround), "").matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertFalse(cropped.exists());
    }

    @Test
    public void aCancelledPickShowsTheError() {
        PreferenceBackGroundActivity screen = Robolectric.setupActivity(PreferenceBackGroundActivity.class);
        tap(screen, text(R.string.Key_PrefBackGround_GetSDImg));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(text(R.string.err_intent002), ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString(text(R.string.Key_PrefBackGround), null));
    }

    @Test
    public void thePhonesWallpaperIsWrittenScaledAndSentToUnity() throws Exception {
        PreferenceBackGroundActivity screen = Robolectric.setupActivity(PreferenceBackGroundActivity.class);
        tap(screen, text(R.string.Key_PrefBackGround_GetWallPaper));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        File background = app().getFileStreamPath(text(R.string.BkGroundPicName));
        for (int i = 0; i < 100 && unity().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle();
        assertEquals("Plane.ChangeBackGroundTexture(" + background.getPath() + ")", unity().get(0));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(background.getPath(), size);
        assertEquals(540, size.outWidth);
        assertEquals(960, size.outHeight);
        assertFalse(progress.isShowing());
    }
}
