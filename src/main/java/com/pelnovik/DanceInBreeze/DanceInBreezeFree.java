/*
 * Runs a live wallpaper whose scene is driven through UnityPlayer messages, and decides for each
 * requested engine whether it is a full engine from the base service or a DummyEngine that only
 * draws an icon and a notice. Engines are kept in creation order in arryEngine, and the preview
 * flag of the first one picks the kind of the next. The first visibility change pushes the stored
 * settings into the scene: background plane scale, background texture, particle material, color
 * and particle properties. After that, the Preferences listener forwards each changed setting as a
 * Unity message. A daemon Timer posts to a Handler once a second and, while the wallpaper is
 * visible, restarts the particle time that the first created surface paused; teardown stops the
 * timer, unregisters the listener and kills the process.
 */
package com.pelnovik.DanceInBreeze;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.appjigger.eclipse.WallpaperService;
import com.pelnovik.DanceInBreeze.preference.Material;
import com.pelnovik.FileUtility.FileUtility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DanceInBreezeFree extends WallpaperService {
    static final int FORGROUND_ID = 1970123;
    /**
     * Engines in the order onCreateEngine returned them; element 0 decides which kind of engine
     * comes next, and DummyEngine entries are dropped at the next engine creation or surface
     * destruction.
     */
    private ArrayList<Engine> arryEngine;
    /**
     * Keyed by SurfaceHolder hash code; each entry points to the engine that was newest when
     * onLWPCreate reported that holder.
     */
    private SparseArray<Engine> sparseArray = new SparseArray<Engine>();
    /**
     * Created on the first visibility change, and set back to null in DestroyProcess after its
     * listener is unregistered.
     */
    private Preferences preferences = null;
    /**
     * Last scale string sent to the Plane object; it starts empty, so the first non-null scale is
     * always sent.
     */
    private String beforePlaneScale = "";
    private boolean isDebug = true;
    /**
     * True until the first visibility change pushes the stored settings into Unity; it is set
     * again whenever an engine is created while the list is empty.
     */
    private boolean isUninitialized = true;
    /**
     * Last horizontal offset seen; it starts at 0, so an initial offset of 0 sends no camera
     * message.
     */
    float beforeXOffset = 0;
    CallBindTimer callBindTimer;
    Timer timer = null;
    /**
     * Bound to the looper of the thread that constructs the service, so timer ticks send their
     * Unity messages on that thread instead of on the Timer thread.
     */
    Handler handler = new Handler();
    Runnable timerRunnable;
    WallPaperHelper wallPaperHelper;
    ParticleProperty particleProperty;
    /**
     * Starts true, so timer ticks do nothing until a visibility change reports the wallpaper as
     * shown.
     */
    boolean isTimerPause = true;
    /**
     * Used in milliseconds both as the first delay and as the period of the timer task.
     */
    long callUnityPlayerPeriod = 1000; // 繰り返し間隔
    /**
     * Surfaces created minus surfaces destroyed; the first creation pauses particles, and the
     * timer only starts while more than one surface exists.
     */
    int countOnLWPSurfaceCreated = 0;
    Notification notification;

    @Override
    public void onCreate() {
	super.onCreate();
	if (isDebug)
	    DebugMessage.Log(isDebug, "\nDanceInBreeze.onCreate()", Log.DEBUG);

	// The engine list and helpers are built here, before any onCreateEngine call reads them.
	arryEngine = new ArrayList<Engine>();
	particleProperty = new ParticleProperty(this);
	wallPaperHelper = new WallPaperHelper(getApplication());

	if (isDebug) {
	    ShowLogCatHeapMemory();
	}
    }

    @Override
    public void onLowMemory() {
	// Only logs heap figures and whether each engine still has a surface; nothing is released.
	if (isDebug) {
	    DebugMessage.Log(isDebug, "onLowMemory", Log.DEBUG);
	    ShowLogCatHeapMemory();
	    for (int i = 0; i < arryEngine.size(); i++) {
		Engine e = arryEngine.get(i);
		if (e == null) {
		    DebugMessage.Log(isDebug, "arryEngine.get(i) == null ", Log.DEBUG);
		} else {
		    SurfaceHolder surfaceHolder = e.getSurfaceHolder();
		    if (surfaceHolder != null) {
			DebugMessage.Log(isDebug, "surfaceHolder != null ", Log.DEBUG);
		    } else {
			DebugMessage.Log(isDebug, "surfaceHolder == null ", Log.DEBUG);
		    }
		}
	    }

	}

    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	// Base teardown runs first; then the timer is stopped, the listener is unregistered and both
	// engine collections are emptied before the process is ended.
	if (isDebug)
	    DebugMessage.Log(isDebug, "DanceInBreeze.onDestroy()", Log.DEBUG);

	// destroy process
	DestroyProcess();

	if (arryEngine.size() > 0) {
	    arryEngine.clear();
	    if (isDebug) {
		DebugMessage.Log(isDebug, " arryEngine.clear() arryEngine Count = " + arryEngine.size(), Log.DEBUG);
		DebugMessage.Log(isDebug, "-----------------------------------", Log.DEBUG);
	    }
	}

	// Force the application Destroy
	android.os.Process.killProcess(android.os.Process.myPid());
	System.gc();
    }

    @Override
    public Engine onCreateEngine() {

	if (isDebug)
	    DebugMessage.Log(isDebug, " onCreateEngine()", Log.DEBUG);

	ForceDelDummyEngineArryList(); // 仮(Dummy)エンジン削除

	Engine myEngine = null;

	if (arryEngine.size() > 0) { // 1回目以降に呼び出しの場合

	    // Worked case: a running home-screen engine (not a preview) sits at index 0 when the
	    // picker asks for a preview, so Mode 2 hands back a DummyEngine; if index 0 is a preview
	    // and is the only engine, the new one is a full engine.
	    int countEngine = arryEngine.size();
	    myEngine = arryEngine.get(0);

	    // プレビューモードかどうかで分岐
	    if (myEngine.isPreview()) {
		// Mode 1
		if (countEngine == 1) {
		    myEngine = super.onCreateEngine();
		    if (isDebug) {
			DebugMessage
				.Log(isDebug,
					" Mode 1 : UnityEngine  Engine all count == 1 :  myEngine.hashCode()"
						+ myEngine.hashCode(), Log.DEBUG);
		    }
		} else {
		    // Counts the preview engines already in the list, before the new one is added: two or
		    // more previews give a full engine, otherwise the request gets a DummyEngine.
		    if (IsDoublePreview()) {
			// Mode 1
			myEngine = super.onCreateEngine();
		    } else {
			// Mode 1
			myEngine = new DummyEngine(R.string.DummyEngineMsg, R.string.DummyEngineNote);
		    }
		    if (isDebug) {
			DebugMessage
				.Log(isDebug,
					" Mode 1 DummyEngine Engine all count != 1 : myEngine.hashCode()"
						+ myEngine.hashCode(), Log.DEBUG);
		    }
		}
	    } else {
		// Mode 2
		myEngine = new DummyEngine(R.string.DummyEngineMsg, R.string.DummyEngineNote);
		if (isDebug) {
		    DebugMessage.Log(isDebug, " Mode 2 :  myEngine.hashCode()" + myEngine.hashCode(), Log.DEBUG);
		}
	    }
	} else {
	    // Mode 3
	    myEngine = super.onCreateEngine();
	    // An empty list means a fresh start, so the next visibility change must push all settings
	    // into Unity again.
	    isUninitialized = true;
	    if (isDebug)
		DebugMessage.Log(isDebug, " Mode 3 : myEngine.hashCode()" + myEngine.hashCode(), Log.DEBUG);
	}
	// Appending last matters: onLWPCreate pairs the reported holder with the final element of the
	// list.
	arryEngine.add(myEngine);

	if (isDebug) {
	    DebugEngineInfo();
	    DebugMessage.Log(isDebug, " ", Log.DEBUG);
	    ShowLogCatHeapMemory();
	}
	return myEngine;
    }

    @Override
    public void onLWPCreate(SurfaceHolder holder) {
	if (isDebug)
	    DebugMessage.Log(isDebug,
		    " onLWPCreate() holder =" + holder.hashCode() + " : holder.isCreating() = "
			    + holder.isCreating(), Log.DEBUG);

	// Assumes onCreateEngine has just appended the engine that owns this holder; an empty list
	// would make the index -1.
	sparseArray.put(holder.hashCode(), arryEngine.get(arryEngine.size() - 1));
    }

    @Override
    public void onLWPDestroy() {
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPDestroy()", Log.DEBUG);
	if (isDebug)
	    DebugMessage.Log(isDebug, "arryEngine Count = " + arryEngine.size(), Log.DEBUG);
    }

    @Override
    public void onLWPDesiredSizeChanged(int desiredWidth, int desiredHeight) {
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPDesiredSizeChanged()", Log.DEBUG);
    }

    @Override
    public void onLWPOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
	    float yOffsetStep, int xPixelOffset, int yPixelOffset) {

	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPOffsetsChanged()", Log.DEBUG);
	// Example: offsets 0, 0.5, 0.5, 1.0 send the camera factors "0.5" and "1.0" only; repeated
	// values are filtered out.
	if (beforeXOffset != xOffset) {
	    // call Unity Camera
	    UnitySendMessage("MainCamera", "SetCamOffsetFactor", String.valueOf(xOffset));
	    if (isDebug)
		DebugMessage.Log(isDebug, " beforeXOffset != xOffset)= " + String.valueOf(xOffset), Log.DEBUG);
	}
	beforeXOffset = xOffset;
    }

    @Override
    public void onLWPTouchEvent(MotionEvent event) {

    }

    @Override
    public void onLWPVisibilityChanged(boolean visible) {
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPVisibilityChanged() : " + visible, Log.DEBUG);

	// Runs once per engine cycle; the listener is created before the init, so later preference
	// edits also reach Unity.
	if (isUninitialized) {
	    if (isDebug)
		DebugMessage.Log(isDebug, " isUninitialized", Log.DEBUG);
	    if (preferences == null)
		preferences = new Preferences(getApplication());
	    InitUnityDanceInBreeze();
	    isUninitialized = false;
	}

	// The flag is false while visible, so the timer callback below sends its messages only while
	// the wallpaper is shown.
	if (visible) {
	    isTimerPause = false;
	} else {
	    isTimerPause = true;
	}

	// The timer is created once, and only while more than one surface is alive; with a single
	// surface, later visibility changes repeat this check.
	if (timer == null) {
	    if (countOnLWPSurfaceCreated > 1) {
		callBindTimer = new CallBindTimer();
		timer = new Timer(true);
		// Daemon timer: the first tick comes after one period, then one tick per period.
		timer.schedule(callBindTimer, callUnityPlayerPeriod, callUnityPlayerPeriod);
		DebugMessage.Log(isDebug, "Timer Start", Log.DEBUG);
	    }
	}
    }

    @Override
    public void onLWPSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPSurfaceChanged() : ", Log.DEBUG);
	// Resizing or rotating the surface recomputes the background plane scale;
	// ChangeScreenOrientation sends it only if it changed.
	ChangeScreenOrientation();

    }

    @Override
    public void onLWPSurfaceCreated(SurfaceHolder holder) {
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPSurfaceCreated()", Log.DEBUG);

	// Only the first surface sets particle time to 0; timer ticks later set it back to 1 while the
	// wallpaper is visible.
	if (countOnLWPSurfaceCreated == 0) {
	    if (isDebug)
		DebugMessage.Log(isDebug, " countOnLWPSurfaceCreated = 0", Log.DEBUG);
	    // pause the particles
	    UnitySendMessage("Particle System", "ParticleTimeScale", "0");
	}

	countOnLWPSurfaceCreated++;
	if (isDebug)
	    DebugMessage.Log(isDebug, " countOnLWPSurfaceCreated = " + countOnLWPSurfaceCreated, Log.DEBUG);
    }

    @Override
    public void onLWPSurfaceDestroyed(SurfaceHolder holder) {
	// Keeps the count of live surfaces that onLWPVisibilityChanged checks before it starts the
	// timer.
	countOnLWPSurfaceCreated--;
	if (isDebug)
	    DebugMessage.Log(isDebug, " onLWPSurfaceDestroyed() : holder.hashCode() =" + holder.hashCode(), Log.DEBUG);

	if (isDebug) {
	    for (int i = 0; i < arryEngine.size(); i++) {
		Engine myEngine = arryEngine.get(i);
		DebugMessage.Log(isDebug, "myEngine.hashCode()" + myEngine.hashCode(), Log.DEBUG);
	    }
	}

	// Remove the dummy engines
	ForceDelDummyEngineArryList();

	if (isDebug)
	    DebugMessage.Log(isDebug, "arryEngine Count  = " + arryEngine.size(), Log.DEBUG);

    }

    /**
     * Background plane which corresponds to the size of the screen image obtain
     * a scale of.
     * 
     * @return String
     */
    private String GetBackGroundPlaneScale() {
	// This local flag shadows the field and silences the logging in this method.
	boolean isDebug = false;

	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	Display display = wm.getDefaultDisplay();
	DisplayMetrics dm = new DisplayMetrics();
	display.getMetrics(dm);
	float screenSizeW = dm.widthPixels;
	float screenSizeH = dm.heightPixels;
	int wallpaperW = wallPaperHelper.GetWidth();
	int wallpaperH = wallPaperHelper.GetHeight();
	float fScaleX = 0;
	float fScaleY = 0;
	// Portrait when the width is smaller than the height, else landscape; a square screen takes
	// the landscape branch.
	if (screenSizeW < screenSizeH) {
	    // 画面回転前 縦表示
	    fScaleX = wallpaperW / (float) wallpaperH;
	    fScaleY = 1.0f;
	    if (isDebug)
		DebugMessage.Log(isDebug, "ORIENTATION_PORTRAIT = " + fScaleX + " x  " + fScaleY, Log.DEBUG);
	} else {
	    // 画面回転後は画面切替時のスロットサイズ分を足しこみます
	    float orgScaleX = (screenSizeW + wallpaperW / 2) / screenSizeH;
	    float orgScaleY = orgScaleX / (wallpaperW / (float) wallpaperH);
	    // 画面サイズ比率のベースを少しマイナス補正させます
	    fScaleX = (float) (orgScaleX * 0.77);
	    fScaleY = (float) (orgScaleY * 0.77);
	    if (isDebug) {
		// 横表示
		DebugMessage.Log(isDebug, "wallpaperW = " + wallpaperW + " / wallpaperH =" + wallpaperH, Log.DEBUG);
		DebugMessage.Log(isDebug, "scrWidth = " + screenSizeW + " / scrHeight =" + screenSizeH, Log.DEBUG);
		DebugMessage.Log(isDebug, "ORIENTATION_LANDSCAPE = " + fScaleX + " x  " + fScaleY, Log.DEBUG);
	    }

	}
	String strScale = null;
	// A zero or negative scale yields null, which ChangeScreenOrientation skips; the middle value
	// is always 1.
	if (!(fScaleX <= 0) && !(fScaleY <= 0))
	    strScale = fScaleX + "," + 1 + "," + fScaleY;

	return strScale;
    }

    private String GetBackGroundFilePath() {
	// Resolves the configured picture name inside the app's private files directory.
	File dstFile = getFileStreamPath(getString(R.string.BkGroundPicName));
	return dstFile.getPath();
    }

    private boolean ChangeBackGround(String fPathDat) {
	boolean fileState = false;
	FileUtility fileUtility = new FileUtility(getApplicationContext());
	// Two checks must pass: FileUtility reports Success for the full path, and a file with the
	// same last path segment exists in the app's private files directory and is non-empty; for
	// example ".../x/bg.png" is checked as files/bg.png.
	FileUtility.FileState chState = fileUtility.CheckFile(fPathDat);
	if (FileUtility.FileState.Success == chState) {
	    File file;
	    String[] path = fPathDat.split("/");
	    file = getFileStreamPath(path[path.length - 1]);
	    if (file.exists() && file.length() > 0) {
		UnitySendMessage("Plane", "ChangeBackGroundTexture", fPathDat);
		// true only when the texture was sent; a missing or empty local file returns false, so
		// the caller falls back.
		fileState = true;
	    } else {
		DebugMessage.Log(true, "ChangeBackGround() :File not found or FileSize 0", Log.ERROR);
	    }
	}
	return fileState;
    }

    private void InitUnityDanceInBreeze() {
	// This local flag shadows the field, so this method always logs.
	boolean isDebug = true;
	DebugMessage.Log(isDebug, " InitUnityDanceInBreeze()", Log.DEBUG);
	SharedPreferencesManager prefManager = new SharedPreferencesManager(getApplicationContext());

	// Sends the plane scale first; beforePlaneScale then keeps onLWPSurfaceChanged from resending
	// the same value.
	ChangeScreenOrientation();

	// pref['PrefBackGround']
	String fPath;
	String strBackGround = prefManager.GetValue(R.string.Key_PrefBackGround, "");
	// A non-empty stored background choice means a copied picture in private storage; otherwise
	// the current system wallpaper image is used.
	if (!strBackGround.equals("")) {
	    fPath = GetBackGroundFilePath();
	} else {
	    fPath = wallPaperHelper.GetWallPaperImageFilePath();
	}
	boolean result = ChangeBackGround(fPath);
	// Falls back to the system wallpaper image only when the first path gave no texture.
	if (!result) {
	    fPath = wallPaperHelper.GetWallPaperImageFilePath();
	    ChangeBackGround(fPath);
	}

	// The material name defaults to Material.Petal when unset; its color is then read for that
	// material, with "PetalRed" as the default.
	String materialName = prefManager
		.GetValue(R.string.Key_MaterialSelection, Material.Petal);
	UnitySendMessage("Particle System", "ChangeParticleMaterial", materialName);
	if (isDebug)
	    DebugMessage.Log(isDebug, "MaterialName = " + materialName, Log.DEBUG);

	String strColorVal = prefManager.GetColorName(materialName, "PetalRed");

	UnitySendMessage("Particle System", "MaterialResources", strColorVal);
	if (isDebug)
	    DebugMessage.Log(isDebug, "onSharedPreferenceChanged():strColorVal = " + strColorVal, Log.DEBUG);

	// All Change
	try {
	    // Any exception from applying particle properties is printed and dropped, so the caller
	    // still marks initialization as done.
	    particleProperty.ChangeAll(prefManager.GetPreference());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void UnitySendMessage(String gameObjectName, String methodName, String param) {
	// Null parameters are dropped here, which lets callers pass values that may be null without
	// checking them.
	if (param != null)
	    UnityPlayer.UnitySendMessage(gameObjectName, methodName, param);
    }

    /**
     * If the application is composed of multiple engines, need to remove one
     * engine needs to preview.
     */
    private void ForceDelDummyEngineArryList() {
	// Each DummyEngine found is told onDestroy and then removed from the list by index; full
	// engines stay in place.
	if (arryEngine.size() > 0) {
	    for (int i = 0; i < arryEngine.size(); i++) {
		Engine myEngine = arryEngine.get(i);
		if (myEngine instanceof DummyEngine) {
		    myEngine.onDestroy();
		    arryEngine.remove(i);
		    if (isDebug)
			DebugMessage.Log(isDebug, " ForceDelDummyEngineArryList() arryEngine Count = " + i, Log.DEBUG);
		}
	    }
	}
    }

    /**
     * Runs on the Timer's daemon thread and only posts work to handler; each tick makes a new
     * Runnable and keeps the latest one in timerRunnable for TimerStop.
     */
    class CallBindTimer extends TimerTask {

	/*
	 * (非 Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
	    handler.post(timerRunnable = new Runnable() {
		@Override
		public void run() {

		    // While paused, a tick does nothing; otherwise it resets the particle time scale to 1
		    // and sends the light message, once every second.
		    if (isTimerPause) {

		    } else {
			UnitySendMessage("Particle System", "ParticleTimeScale", "1");
			UnitySendMessage("Directional light", "LigPosison", "0");
			for (int i = 0; i < arryEngine.size(); i++) {
			    Engine myEngine = arryEngine.get(i);
			    if (myEngine != null) {
				if (myEngine.isPreview()) {

				} else {

				}
			    }
			}
			Log.d("DanceInBreeze", "Debug MessageTest");
		    }
		}
	    });
	}

    }

    /**
     * Stop the timer.
     */
    private void TimerStop() {
	// Removes only the runnable posted last, then cancels the timer and nulls it so that
	// onLWPVisibilityChanged may build a new one.
	if (timerRunnable != null && handler != null) {
	    handler.removeCallbacks(timerRunnable); // stop Runnable
	}
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	    if (isDebug)
		DebugMessage.Log(isDebug, "Timer Cancel", Log.DEBUG);
	}
    }

    /**
     * Stop the timer
     * Event Listener destroy
     * Destroy events
     */
    private void DestroyProcess() {
	// Also works when preferences was never created, thanks to the null check; afterwards both
	// engine collections are empty.
	TimerStop();
	if (preferences != null) {
	    preferences.Destroy();
	    preferences = null;
	}
	arryEngine.clear();
	sparseArray.clear();
    }

    /**
     * Change of screen orientation.(iOS :  not use) 
     */
    private void ChangeScreenOrientation() {
	// A null scale, or one equal to the last value sent, sends nothing.
	String strScale = GetBackGroundPlaneScale();
	if (strScale != null) {
	    if (!strScale.equals(beforePlaneScale)) {
		UnitySendMessage("Plane", "ChangeScale", strScale);
		beforePlaneScale = strScale;
		if (isDebug)
		    DebugMessage.Log(isDebug, " onLWPOffsetsChanged() strScale = " + strScale, Log.DEBUG);
	    }
	}
    }

    /**
     * Engine that draws the app icon and two string resources once, when its surface is created;
     * it ignores visibility changes and sends nothing to Unity.
     */
    public class DummyEngine extends Engine {
	private SurfaceHolder holder;
	private boolean isDebug = true;
	private String msg1;
	private String msg2;
	private Bitmap image;

	/**
	 * The strings and icon are loaded here, so these resources must exist before the engine is
	 * built; the bitmap is kept for the draw in onSurfaceCreated.
	 */
	public DummyEngine(int ResId1, int ResId2) {
	    this.msg1 = getText(ResId1).toString();
	    this.msg2 = getText(ResId2).toString();
	    image = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
	    super.onSurfaceCreated(holder);
	    // The holder must be stored before DrawPreviewImage runs, because that method locks the
	    // holder's canvas.
	    this.holder = holder;

	    DrawPreviewImage();
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (isDebug)
		DebugMessage.Log(isDebug, "DummyEngine.onDestroy()", Log.DEBUG);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
	    super.onSurfaceDestroyed(holder);
	    if (isDebug)
		DebugMessage.Log(isDebug, " ", Log.DEBUG);
	    if (isDebug)
		DebugMessage.Log(isDebug, "DummyEngine.onSurfaceDestroyed() -----------------", Log.DEBUG);

	    // Logs which engines remain after this surface goes away.
	    DebugEngineInfo();
	}

	/**
	 * Draw a bitmap.
	 */
	private void DrawPreviewImage() {
	    Canvas offscreenCanvas = null;
	    try {
		// lockCanvas may return null, in which case nothing is drawn; the finally block posts the
		// canvas only when one was locked.
		offscreenCanvas = holder.lockCanvas();
		if (offscreenCanvas != null) {
		    offscreenCanvas.drawColor(Color.BLACK);
		    // Integer halves: a 1080x1920 canvas gives a center of 540,960, and the icon is drawn
		    // with its own center there.
		    float center_X = offscreenCanvas.getWidth() / 2;
		    float center_Y = offscreenCanvas.getHeight() / 2;
		    offscreenCanvas.drawBitmap(image, center_X - image.getWidth() / 2, center_Y
			    - image.getHeight() / 2, null);
		    int ImageH = image.getHeight();
		    // The second-message block starts at the bottom edge of the icon.
		    int msg2PosH = (int) (center_Y + (ImageH / 2));
		    Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    paint.setColor(Color.WHITE);
		    paint.setTextSize(40);
		    paint.setTextAlign(Paint.Align.LEFT);
		    paint.setStrokeWidth(10);
		    paint.setAntiAlias(true);
		    // calculate message1
		    float posx = center_X - (paint.measureText(msg1)) / 2;
		    Paint.FontMetrics mtr = paint.getFontMetrics();
		    // ascent is negative, so subtracting half of ascent+descent puts the visual middle of
		    // msg1 on center_Y, across the icon.
		    float posy = center_Y - ((mtr.ascent + mtr.descent) / 2);
		    offscreenCanvas.drawText(msg1, posx, posy, paint);

			/*
			 * メソッド名 概要 
			 * Paint.ascent() 基準位置からテキストベースラインまでの一番上位置の値 ※マイナス値 
			 * Paint.descent() 基準位置からテキストベースラインまでの一番下位置の値 ※プラス値 
			 * Paint.ascent() + Paint.descent() 文字列の中央に基準位置を持ってくるために使用
			 */

		    // Paint.descent() - Paint.ascent() 文字列の幅（＝高さ＝改行する間隔）を求めるために使用
		    // TODO:text size,W automation
		    paint.setTextSize(26);
		    // Starts two text heights below the icon, measured at size 26.
		    posy = msg2PosH + (Utility.getTextHeight(paint) * 2);
		    // msg2 must contain at least one newline, because the width check reads strAry[1].
		    String strAry[] = msg2.split("\n");
		    int textSize = 26;
		    // shrink the text size while the second line is too wide
		    for (int i = 0; i < 3; i++) {
			// At most three steps of 2, so 26 can fall to 24, 22 and 20; only the second line is
			// measured, against center_X, which is half the canvas width. Example: a width of 600
			// against 540 shrinks the size one step, and then the line is measured again.
			float textWidth2 = paint.measureText(strAry[1]);
			if (textWidth2 < center_X) {
			    // okay textWidth
			} else {
			    // short textSize
			    textSize = textSize - 2;
			    paint.setTextSize(textSize);
			}
		    }

		    for (int i = 0; i < strAry.length; i++) {
			// Each line is centered on its own width and moved down by 1.3 text heights at the
			// final size.
			posx = center_X - (paint.measureText(strAry[i]) / 2);
			offscreenCanvas.drawText(strAry[i], posx, posy, paint);
			int spaceH = Utility.getTextHeight(paint);
			posy += spaceH * 1.3; // base 1.0
		    }
		}
	    } finally {
		if (offscreenCanvas != null)
		    holder.unlockCanvasAndPost(offscreenCanvas);
	    }

	}

    }

    /**
     * Listens to the default SharedPreferences from construction until Destroy; each change
     * becomes Unity messages or particle-property updates.
     */
    public class Preferences implements SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences setting;
	Context context;
	boolean isDebug = false;

	public Preferences(Context context) {
	    this.context = context;
	    this.setting = PreferenceManager.getDefaultSharedPreferences(context);
	    // Because the listener is registered here, Destroy must be called to stop the callbacks;
	    // DestroyProcess does this.
	    setting.registerOnSharedPreferenceChangeListener(this);
	    if (isDebug)
		DebugMessage.Log(isDebug, "Create Preferences()", Log.DEBUG);
	}

	public void Destroy() {
	    setting.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Name: onSharedPreferenceChanged
	 * Function: Change events to change a component of the SharedPreferences
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    if (isDebug)
		DebugMessage.Log(isDebug, "onSharedPreferenceChanged() :  key = " + key, Log.DEBUG);
	    String keyName;

	    // Changes to the notice checkbox key are ignored entirely.
	    if (!key.equals(getText(R.string.Key_NoticeCheckBox).toString())) {

		if (key.equals(getText(R.string.Key_PrefBackGround).toString())) {
		    // Reloads only the private copy; unlike initialization, there is no fallback to the
		    // system wallpaper when the file is missing.
		    String fPathDat = GetBackGroundFilePath();

		    ChangeBackGround(fPathDat);
		} else { // materials check

		    keyName = getText(R.string.Key_MaterialSelection).toString();
		    if (key.equals(keyName)) {
			// The default is the string value of the first material item.
			String strVal = sharedPreferences.getString(key, getText(R.string.MaterialItemVal1).toString());
			UnitySendMessage("Particle System", "ChangeParticleMaterial", strVal);
			if (isDebug)
			    DebugMessage.Log(isDebug, "onSharedPreferenceChanged():key = " + key
				    + " : keyName = " + keyName + " : strVal = " + strVal, Log.DEBUG);
			Material material = new Material(getApplicationContext());
			String keyColorName = getText(R.string.Key_MaterialsColor).toString();
			// The color key is the base color key plus "_" plus the material value; for example,
			// base key "K" and material "M" give "K_M".
			keyColorName = keyColorName + "_" + strVal;

			// The color is sent only when Material knows this key; when the preference is unset,
			// the default comes from Material.
			if ((material.GetType(keyColorName) != Material.Type.Non)) {
			    String defVal = material.GetDefaultVal(keyColorName);
			    String strColorVal = sharedPreferences.getString(keyColorName, defVal);

			    UnitySendMessage("Particle System", "MaterialResources", strColorVal);
			    if (isDebug)
				DebugMessage.Log(isDebug, "onSharedPreferenceChanged():keyName = " + keyName, Log.DEBUG);
			}

			// All Change
			try {
			    // A material change also reapplies every particle property; failures are printed
			    // and dropped.
			    particleProperty.ChangeAll(sharedPreferences);

			} catch (Exception e) {
			    e.printStackTrace();
			}

		    } else { // color check
			Material materialColor = new Material(getApplicationContext());
			// Keys that Material recognises are treated as color keys; any other key goes to
			// ChangeUnityParticleSystemProperty as a single particle setting.
			if ((materialColor.GetType(key) != Material.Type.Non)) {
			    String defVal = materialColor.GetDefaultVal(key);
			    String strColorVal = sharedPreferences.getString(key, defVal);

			    UnitySendMessage("Particle System", "MaterialResources", strColorVal);
			    if (isDebug)
				DebugMessage.Log(isDebug, "onSharedPreferenceChanged():keyName = " + keyName, Log.DEBUG);
			} else { // other item
			    if (isDebug)
				DebugMessage.Log(isDebug, "onSharedPreferenceChanged():ChangeUnityParticleSystemProperty", Log.DEBUG);
			    particleProperty.ChangeUnityParticleSystemProperty(sharedPreferences, key);
			}
		    }
		}
	    }

	}

    }

    /**
     * Is there two or more preview screen of engine.
     * @return boolean
     */
    private boolean IsDoublePreview() {
	// Counts the preview engines already in arryEngine and returns true only for two or more; for
	// example, [preview, preview] gives true and [preview, home] gives false.
	boolean flag = true;
	int count = 0;
	for (int i = 0; i < arryEngine.size(); i++) {
	    Engine myEngine = arryEngine.get(i);
	    if (myEngine.isPreview()) {
		count++;
	    }
	}
	if (count > 1) {
	    flag = true;
	} else {
	    flag = false;
	}
	return flag;
    }

    /**
     * Display the heap memory information for debugging.
     */
    private void ShowLogCatHeapMemory() {
	if (isDebug) {

	    DebugMessage.Log(isDebug, "-------------Heap Info----------------", Log.DEBUG);
	    Runtime runtime = Runtime.getRuntime();
	    // Runtime figures are in bytes and are divided by 1024 for KB; availMem and threshold are
	    // divided twice to give MB.
	    DebugMessage.Log(isDebug, "totalMemory[KB] = " + (int) (runtime.totalMemory() / 1024), Log.DEBUG);
	    DebugMessage.Log(isDebug, "freeMemory[KB] = " + (int) (runtime.freeMemory() / 1024), Log.DEBUG);
	    DebugMessage.Log(isDebug, "usedMemory[KB] = "
		    + (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024), Log.DEBUG);
	    DebugMessage.Log(isDebug, "maxMemory[KB] = " + (int) (runtime.maxMemory() / 1024), Log.DEBUG);

	    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(memoryInfo);
	    DebugMessage.Log(isDebug, "システムの利用可能な空きメモリ[MB] = "
		    + (int) ((memoryInfo.availMem / 1024) / 1024), Log.DEBUG);
	    DebugMessage.Log(isDebug, "低メモリ(LowMemory)状態の閾値[MB] = "
		    + (int) ((memoryInfo.threshold / 1024) / 1024), Log.DEBUG);
	    DebugMessage.Log(isDebug, "低メモリ状態を示すフラグ(trueでメモリ不足状態) = " + memoryInfo.lowMemory, Log.DEBUG);
	    DebugMessage.Log(isDebug, "----------------------------------------", Log.DEBUG);
	}
    }

    private void DebugEngineInfo() {
	if (isDebug) {
	    DebugMessage.Log(isDebug, "------------------------------------", Log.DEBUG);
	    DebugMessage.Log(isDebug, "arryEngine内のエンジン情報", Log.DEBUG);
	    DebugMessage.Log(isDebug, "All arryEngine count =" + arryEngine.size(), Log.DEBUG);
	    if (arryEngine.size() == 0) {
		DebugMessage.Log(isDebug, "初回呼び出し" + arryEngine.size(), Log.DEBUG);
	    }
	    for (int i = 0; i < arryEngine.size(); i++) {
		Engine myEngine = arryEngine.get(i);
		if (myEngine == null) {
		    DebugMessage.Log(isDebug, i + " 番目のarryEngine == null", Log.DEBUG);
		} else {
		    // Every engine that is not a DummyEngine is logged as a Unity engine.
		    if (myEngine instanceof DummyEngine)
			DebugMessage.Log(isDebug, "myEngine ＝ DummyEngine", Log.DEBUG);
		    else
			DebugMessage.Log(isDebug, "myEngine ＝ UnityEngine", Log.DEBUG);
		}
	    }
	    DebugMessage.Log(isDebug, "------------------------------------", Log.DEBUG);
	}
    }

}
