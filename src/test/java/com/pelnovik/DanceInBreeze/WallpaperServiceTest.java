package com.pelnovik.DanceInBreeze;

import static com.pelnovik.DanceInBreeze.AppHost.*;
import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.WallpaperService;
import android.view.IWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/** The wallpaper service as Android's wallpaper system starts it; runs in both apps. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    private ServiceController<? extends WallpaperService> controller;
    private IWallpaperEngine lastEngine;
    private WallpaperService service;

    @Before
    public void bind() {
        controller = Robolectric.buildService(serviceClass()).create();
        service = controller.get();
    }

    @After
    public void unbind() {
        if (controller != null) {
            controller.destroy();
        }
        // On a device the process ends in onDestroy. Here it lives on, and the engines' detach
        // that follows can start the timer again: stop it before the next test.
        Timer timer = ReflectionHelpers.getField(service, "timer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Attaches and shows an engine for a new surface and returns it. */
    private WallpaperService.Engine attach(boolean preview) throws Exception {
        lastEngine = AppHost.attach(service, preview);
        return ReflectionHelpers.getField(lastEngine, "mEngine");
    }

    @Test
    public void firstShownSendsTheWholeSceneToUnity() throws Exception {
        attach(false);
        String background = app().getFileStreamPath("BkGroundPic.jpg").getPath();
        assertEquals(Arrays.asList(
                "Particle System.ParticleTimeScale(0)",
                "Plane.ChangeScale(0.5625,1,1.0)",
                "Plane.ChangeBackGroundTexture(" + background + ")",
                "Particle System.ChangeParticleMaterial(Petal)",
                "Particle System.MaterialResources(PetalRed)",
                "Particle System.MinSize(0.1125)",
                "Particle System.MaxSize(0.3125)",
                "Particle System.MinEnergy(4.0)",
                "Particle System.MaxEnergy(8.0)",
                "Particle System.MinEmission(10.0)",
                "Particle System.MaxEmission(20.0)",
                "Particle System.RndVelocityXYZ(0.1,0.1,0.1)",
                "Particle System.ForceXYZ(0.04,-0.09,0.0)"), unity());
        assertTrue(new File(background).length() > 0);
    }

    @Test
    public void aPhoneWallpaperAlreadyAtTheScaledSizeStaysUsable() throws Exception {
        Bitmap picture = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        HostWallpaperManager host = Shadow.extract(WallpaperManager.getInstance(app()));
        host.picture = picture;
        attach(false);
        assertEquals("Plane.ChangeBackGroundTexture(" + app().getFileStreamPath("BkGroundPic.jpg").getPath() + ")", unity().get(2));
        assertFalse(picture.isRecycled());
    }

    @Test
    public void firstShownUsesTheStoredPictureAndSettings() throws Exception {
        writeFile("BkGroundPic.jpg");
        prefs().edit().putString(text(R.string.Key_PrefBackGround), "IMG_1.jpg")
                .putString(text(R.string.Key_MaterialSelection), "Gold")
                .putString("MaterialsColor_Gold", "GoldStar")
                .putInt("MinSize_Gold", 100).putInt("Force-Y_Gold", -60).commit();
        attach(false);
        List<String> sent = unity();
        assertEquals("Plane.ChangeBackGroundTexture(" + app().getFileStreamPath("BkGroundPic.jpg").getPath() + ")", sent.get(2));
        assertEquals("Particle System.ChangeParticleMaterial(Gold)", sent.get(3));
        assertEquals("Particle System.MaterialResources(GoldStar)", sent.get(4));
        assertEquals("Particle System.MinSize(0.5)", sent.get(5));
        assertEquals("Particle System.MinEnergy(6.0)", sent.get(7));
        assertEquals("Particle System.ForceXYZ(0.015,-0.24,0.0)", sent.get(12));
    }

    @Test
    public void settingsChangesReachUnityWhileRunning() throws Exception {
        attach(false);
        clearUnity();
        prefs().edit().putInt("MinSize_Petal", 40).commit();
        prefs().edit().putString("MaterialsColor_Petal", "PetalBlue").commit();
        prefs().edit().putBoolean(text(R.string.Key_NoticeCheckBox), true).commit();
        writeFile("BkGroundPic.jpg");
        prefs().edit().putString(text(R.string.Key_PrefBackGround), "IMG_2.jpg").commit();
        assertEquals(Arrays.asList(
                "Particle System.MinSize(0.2)",
                "Particle System.MaterialResources(PetalBlue)",
                "Plane.ChangeBackGroundTexture(" + app().getFileStreamPath("BkGroundPic.jpg").getPath() + ")"), unity());

        clearUnity();
        prefs().edit().putString(text(R.string.Key_MaterialSelection), "Snow").commit();
        List<String> sent = unity();
        assertEquals("Particle System.ChangeParticleMaterial(Snow)", sent.get(0));
        assertEquals("Particle System.MaterialResources(Snow1)", sent.get(1));
        assertEquals("Particle System.MinSize(0.02)", sent.get(2));
        assertEquals("Particle System.ForceXYZ(0.006666667,-0.10666667,0.0)", sent.get(9));
    }

    @Test
    public void swipesAndSurfaceChangesMoveTheCameraAndPlane() throws Exception {
        WallpaperService.Engine engine = attach(false);
        clearUnity();
        IWindow window = ReflectionHelpers.getField(engine, "mWindow");
        window.dispatchWallpaperOffsets(0.25f, 0f, 0.25f, 0f, 0f, false);
        idle();
        window.dispatchWallpaperOffsets(0.25f, 0f, 0.25f, 0f, 0f, false);
        idle();
        assertEquals(Arrays.asList("MainCamera.SetCamOffsetFactor(0.25)"), unity());

        clearUnity();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 1080, 1920);
        assertEquals(Arrays.asList(), unity());
        RuntimeEnvironment.setQualifiers("+land");
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 1920, 1080);
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("Plane.ChangeScale("));
    }

    @Test
    public void aSecondEngineBesideTheWallpaperIsADummy() throws Exception {
        WallpaperService.Engine first = attach(false);
        WallpaperService.Engine second = attach(true);
        assertFalse(first.getClass().getSimpleName().equals("DummyEngine"));
        assertEquals("DummyEngine", second.getClass().getSimpleName());
        assertEquals(text(R.string.DummyEngineNote), ReflectionHelpers.getField(second, "msg2"));
    }

    @Test
    public void aPreviewAloneIsARealEngine() throws Exception {
        WallpaperService.Engine preview = attach(true);
        WallpaperService.Engine next = attach(false);
        assertFalse(preview.getClass().getSimpleName().equals("DummyEngine"));
        assertFalse(next.getClass().getSimpleName().equals("DummyEngine"));
    }

    @Test
    public void withTwoSurfacesTheTimerRunsTheParticlesWhileShown() throws Exception {
        attach(true);
        attach(false);
        clearUnity();
        Thread.sleep(1500);
        idle();
        List<String> sent = unity();
        assertTrue(sent.size() >= 2);
        assertEquals("Particle System.ParticleTimeScale(1)", sent.get(0));
        assertEquals("Directional light.LigPosison(0)", sent.get(1));
    }

    @Test
    public void destroyStopsTimerAndListenerAndEndsTheProcess() throws Exception {
        attach(true);
        attach(false);
        assertNotNull(ReflectionHelpers.getField(service, "timer"));
        // As the system does; the process then ends before the engines' queued detach runs.
        service.onDestroy();
        controller = null;
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(ReflectionHelpers.getField(service, "timer"));
        clearUnity();
        prefs().edit().putInt("MinSize_Petal", 40).commit();
        assertEquals(Arrays.asList(), unity());
    }

    private static void writeFile(String name) throws Exception {
        try (FileOutputStream out = app().openFileOutput(name, 0)) {
            out.write(new byte[] {1, 2, 3});
        }
    }
}
