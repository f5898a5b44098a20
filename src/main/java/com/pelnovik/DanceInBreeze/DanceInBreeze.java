/*
 * Drives a Unity scene from a live wallpaper service by sending it string messages: background
 * texture, plane scale, particle material and colour, camera offset, time scale. For each engine
 * request it hands out either the base-class engine or a DummyEngine, which only draws an icon and
 * two messages. arryEngine keeps engines in creation order. onCreateEngine picks the engine kind
 * from that list, and ForceDelDummyEngineArryList prunes dummies from it. The first visibility
 * change after a Mode 3 engine runs InitUnityDanceInBreeze, and a per-second Timer later resumes
 * the particles while visible. DestroyProcess stops the timer, unregisters the preference listener
 * and clears both collections.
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

/**
 * ライブ壁紙:DanceInBreeze
 */

public class DanceInBreeze extends WallpaperService {
    static final int FORGROUND_ID = 1970123;
	Notification notification;
	

	/**
	 * Engines in creation order. Index 0 decides the mode in onCreateEngine, and the last entry is
	 * paired with the holder in onLWPCreate.
	 */
	private ArrayList<Engine> arryEngine;
	
	private Preferences preferences = null;
	
	/**
	 * Last scale string sent to Plane. It starts empty, so the first non-null scale is always
	 * sent.
	 */
	private String beforePlaneScale = "";

	private boolean isDebug = true;
	/**
	 * True until onLWPVisibilityChanged has run InitUnityDanceInBreeze. It is set again whenever
	 * Mode 3 creates a base engine, so that engine gets its own initialisation.
	 */
	private boolean  isUninitialized =  true;

	ParticleProperty particleProperty;
	WallPaperHelper wallPaperHelper;	
	/**
	 * Last xOffset seen, so SetCamOffsetFactor goes out only on a change. It starts at 0, so a
	 * first offset of 0 sends nothing.
	 */
	float beforeXOffset = 0;

	// 時間で呼び出すTimer関係
	Runnable timerRunnable;
	CallBindTimer callBindTimer;
	Timer timer = null;
	Handler handler = new Handler();
	/**
	 * Read by the timer's posted Runnable; while true, no per-tick Unity messages are sent. It
	 * starts paused until a visibility change to true.
	 */
	boolean isTimerPause = true;
	/**
	 * Both the first delay and the repeat period of the timer, in milliseconds.
	 */
	long callUnityPlayerPeriod = 1000;

  
    /**
     * Count of surfaces, raised in onLWPSurfaceCreated and lowered in onLWPSurfaceDestroyed. A
     * value of 0 on creation triggers the particle freeze, and a value above 1 lets the timer
     * start.
     */
    int countOnLWPSurfaceCreated = 0;
    
    
	@Override
    public void onCreate() {
		super.onCreate();
		DebugMessage.Log( isDebug, "\nDanceInBreeze.onCreate()" , Log.DEBUG );
 
		// 生成する（複数Engineに対応するため必要）
		arryEngine = new ArrayList<Engine>();
		// Built before any engine exists, because both InitUnityDanceInBreeze and the Preferences
		// listener call ChangeAll on it.
		this.particleProperty = new ParticleProperty(this);	
		wallPaperHelper = new WallPaperHelper( this.getApplication());
        
  
		ShowLogCatHeapMemory();
    }
	
	@Override
	public void onLowMemory() {
		DebugMessage.Log( isDebug, "onLowMemory" , Log.DEBUG );
		ShowLogCatHeapMemory();
		// Only logs, per engine, whether a surface holder is present; nothing is released here.
		for( int i = 0 ; i < this.arryEngine.size() ; i++ ){
			Engine eng = this.arryEngine.get(i);
			if( eng != null ){
				SurfaceHolder surfaceHolder = eng.getSurfaceHolder();
				if( surfaceHolder != null ){
					DebugMessage.Log( isDebug, "surfaceHolder != null ", Log.DEBUG );
				} else {
					DebugMessage.Log( isDebug, "surfaceHolder == null ", Log.DEBUG );
				}
			}else{
				DebugMessage.Log( isDebug, "arryEngine.get(i) == null ", Log.DEBUG );
			}
		}
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	DebugMessage.Log( isDebug, "DanceInBreeze.onDestroy()" , Log.DEBUG );
    	
    	// Stops the timer, unregisters the listener and clears arryEngine and sparseArray before
    	// the process is ended below.
    	DestroyProcess();

    	if( this.arryEngine.size()> 0 ){
    		this.arryEngine.clear();
        	DebugMessage.Log(isDebug," arryEngine.clear() arryEngine Count = " + this.arryEngine.size() , Log.DEBUG );
        	DebugMessage.Log(isDebug,"-----------------------------------" , Log.DEBUG );
    	}

    	// Ends this app's own process, found by its pid.
    	android.os.Process.killProcess(android.os.Process.myPid());
   
    	System.gc();

    }
    
    @Override
    public Engine onCreateEngine() {
    	DebugMessage.Log(this.isDebug, " onCreateEngine()" , Log.DEBUG );

    	Engine eng = null;
    
    	
    	// UnityEngine（UnityPlayer） か , DummyEngineか
    	ForceDelDummyEngineArryList();
    	
    	// DummyEngines are pruned first, so only base engines should drive the choice. With an
    	// empty list (Mode 3), a base engine is made and initialisation is re-armed. If index 0 is
    	// a preview and is the only engine, a base engine is made (Mode 1). With more engines,
    	// IsDoublePreview chooses between a base engine and a dummy. If index 0 is not a preview
    	// (Mode 2), the request gets a dummy; e.g. an installed wallpaper followed by opening its
    	// preview yields a DummyEngine.
    	if( arryEngine.size() > 0 ){
        	int countEngine = arryEngine.size();
    		eng = arryEngine.get(0);
    		
    		if ( eng.isPreview() ){
    			if( countEngine == 1){
    				// Mode 1
                	// プレビュー時
            		eng = super.onCreateEngine();
    				DebugMessage.Log(this.isDebug, " Mode 1 : UnityEngine  Engine all count == 1 :  myEngine.hashCode()" + eng.hashCode() , Log.DEBUG );

            	}  else {
        			if( this.IsDoublePreview() ){
        				// 2画面目のプレビュー時
        				eng = super.onCreateEngine();
        			}  else {
        				// 一連のプレビュー時
        				eng = new DummyEngine( R.string.DummyEngineMsg , R.string.DummyEngineNote );
        			}
                	DebugMessage.Log(this.isDebug, " Mode 1 DummyEngine Engine all count != 1 : myEngine.hashCode()" + eng.hashCode() , Log.DEBUG );
            	}
    		} else {
    			// Mode2
            	eng = new DummyEngine( R.string.DummyEngineMsg , R.string.DummyEngineNote );
            	DebugMessage.Log(this.isDebug, " Mode 2 :  myEngine.hashCode()" + eng.hashCode() , Log.DEBUG );
    		}
    	} else {
    		// Mode 3
	    	// 通常時、選択後のライブ壁紙画面
    		eng = super.onCreateEngine();
    		this.isUninitialized =true;
			DebugMessage.Log(this.isDebug, " Mode 3 : myEngine.hashCode()" + eng.hashCode() , Log.DEBUG );
    	}
   
    	// Every engine returned, dummy or not, is appended, so the newest is always last.
    	this.arryEngine.add(eng);
    	DebugEngineInfo();
    	
    	DebugMessage.Log(this.isDebug, " " , Log.DEBUG );

    	ShowLogCatHeapMemory();
    	
    	return eng;

	}

    @Override
    public void onLWPCreate(SurfaceHolder holder) {
    	// Pairs the holder's hashCode with the last engine in arryEngine at the time of the call;
    	// a repeated hash overwrites the earlier pair.
    	DebugMessage.Log(this.isDebug, " onLWPCreate()" + " holder ="+ holder.hashCode() + " : holder.isCreating() = " + holder.isCreating() , Log.DEBUG );

        // 最後の値のみ取得
    	this.sparseArray.put( holder.hashCode(), this.arryEngine.get( this.arryEngine.size()-1 ) );
    }
    
	/**
	 * Holder hashCode to engine. It is filled in onLWPCreate and cleared in DestroyProcess.
	 */
	private SparseArray<Engine> sparseArray = new SparseArray<Engine>();

    @Override
    public void onLWPDestroy() {
    	DebugMessage.Log(this.isDebug, " onLWPDestroy()" , Log.DEBUG );
    	DebugMessage.Log(this.isDebug, "arryEngine Count = " + this.arryEngine.size() , Log.DEBUG );
    }
 
    @Override
    public void onLWPDesiredSizeChanged(int desiredWidth, int desiredHeight){
    	DebugMessage.Log(this.isDebug, " onLWPDesiredSizeChanged()" , Log.DEBUG );
     }
    
    // ホーム画面が他のスクリーンに切り替わった時に呼び出される (Called when the use changes from one home screen to another )   
    @Override
    public void onLWPOffsetsChanged(float xOffset,
    		float yOffset,
    		float xOffsetStep,
    		float yOffsetStep,
    		int xPixelOffset,
    		int yPixelOffset){
 		
		DebugMessage.Log( isDebug , " onLWPOffsetsChanged()" , Log.DEBUG );
 		
		// Exact float comparison, so any change, however small, forwards the new value as text,
		// e.g. 0.5 as "0.5", to MainCamera.
		if( this.beforeXOffset != xOffset){
			UnitySendMessage( "MainCamera", "SetCamOffsetFactor", String.valueOf(xOffset) );
    		DebugMessage.Log( isDebug , " beforeXOffset != xOffset)= " + String.valueOf(xOffset) , Log.DEBUG );
		}
		this.beforeXOffset = xOffset;
    }
    
    @Override
    public void onLWPTouchEvent(MotionEvent event){
    	
    }
    
    // 可視状態の変更されたとき
    @Override
    public void onLWPVisibilityChanged(boolean visible){
		DebugMessage.Log( isDebug , " onLWPVisibilityChanged() : " + visible , Log.DEBUG );
       
    	// Initialisation waits for the first visibility change after a Mode 3 engine. The flag is
    	// then cleared, so later visibility changes skip this block.
    	if( this.isUninitialized ){
    		 DebugMessage.Log( isDebug , " isUninitialized" , Log.DEBUG );
    		 
    		 
    		 if( this.preferences == null){
    			 // Made only once. A later Mode 3 engine reuses the same listener, since only
    			 // DestroyProcess clears this field.
    			 this.preferences = new Preferences( this.getApplication());
    		 }
    		 InitUnityDanceInBreeze();
    		 
    		this.isUninitialized =  false;
    	}
    	
		if( visible )
			this.isTimerPause = false;
		else
			this.isTimerPause = true;


    	// A timer is created only when none exists and more than one surface is counted. With one
    	// surface, this call starts nothing, but a later visibility change can. The Timer runs as
    	// a daemon, first firing after callUnityPlayerPeriod and then every callUnityPlayerPeriod.
    	if( this.timer == null ){
    		if( this.countOnLWPSurfaceCreated > 1 ){
        		// 経過時間の保持用Timer 
        		this.callBindTimer = new CallBindTimer();
        		this.timer = new Timer(true);
        		this.timer.schedule( callBindTimer , callUnityPlayerPeriod  ,callUnityPlayerPeriod);
        		DebugMessage.Log(this.isDebug, "Timer Start" , Log.DEBUG );
    		}
    	}

    }
    
    @Override
    public void onLWPSurfaceChanged(SurfaceHolder holder, final int format, final int width, final int height) {
		DebugMessage.Log( isDebug , " onLWPSurfaceChanged() : "  , Log.DEBUG );
 
        // The plane scale is recomputed on each surface change; ChangeScreenOrientation sends it
        // only if the string differs from the last one sent.
        ChangeScreenOrientation();
    }
    
    @Override
    public void onLWPSurfaceCreated(SurfaceHolder holder) {
    	DebugMessage.Log( isDebug , " onLWPSurfaceCreated()" , Log.DEBUG );
    	
        
        // On the first surface, particles are frozen with time scale 0; the timer's runnable sets
        // it back to 1 while visible.
        if( this.countOnLWPSurfaceCreated == 0 ){
        	DebugMessage.Log( isDebug , " countOnLWPSurfaceCreated = 0" , Log.DEBUG );
        	
        	UnitySendMessage( "Particle System", "ParticleTimeScale", "0" );


        }
        this.countOnLWPSurfaceCreated++;
    	DebugMessage.Log( isDebug , " countOnLWPSurfaceCreated = " + this.countOnLWPSurfaceCreated , Log.DEBUG );
 
    }
    
    // Called right before the engine is going to be destroyed.
    @Override
    public void onLWPSurfaceDestroyed(SurfaceHolder holder) {
    	// Lowered first so the count matches the surfaces left; dummies are then pruned from
    	// arryEngine.
    	this.countOnLWPSurfaceCreated--;
    	
		DebugMessage.Log( isDebug , " onLWPSurfaceDestroyed() : holder.hashCode() =" + holder.hashCode() , Log.DEBUG );
 
		for( int i = 0  ; i < this.arryEngine.size() ; i++ ){
			Engine eng = this.arryEngine.get(i);
			DebugMessage.Log( isDebug , "myEngine.hashCode()" + eng.hashCode() , Log.DEBUG );
		}

    	ForceDelDummyEngineArryList();
    	DebugMessage.Log( isDebug , "arryEngine Count  = " + this.arryEngine.size() , Log.DEBUG );

    }
    
    /**
     * Returns "w,1,h" for the Plane scale, or null when w or h is not positive; a square screen
     * counts as landscape. In portrait, w = wallpaperW / wallpaperH and h = 1, e.g. a 1440x1280
     * wallpaper gives "1.125,1,1.0". In landscape, w = (wallpaperW/2 + screenW) / screenH and h =
     * w / (wallpaperW / wallpaperH), both times 0.77. E.g. screen 1920x1080 with wallpaper
     * 2160x1920: w = 3000/1080 = 2.7778 and h = 2.4691, which become 2.1389 and 1.9012. The local
     * isDebug shadows the field, so these logs stay off.
     */
    private String GetBackGroundPlaneScale(){
    	boolean isDebug = false;
    	// 端末ごとに解像度が異なるのでスケールを算出
    	
    	WindowManager wm = (WindowManager) this.getSystemService( WINDOW_SERVICE );
    	Display display = wm.getDefaultDisplay();
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics( metrics );
    	
    	float screenSizeW = metrics.widthPixels;
    	float screenSizeH = metrics.heightPixels;
    	
    	float unityPlaneWidthScale = 0.0f;
    	float unityPlaneHeightScale = 0.0f;
    	
    	// 壁紙の解像度情報を取得
    	int wallpaperW = this.wallPaperHelper.GetWidth();
    	int wallpaperH = this.wallPaperHelper.GetHeight();
    	
    	final double ADJUSTSIZE_VALUE = 0.77;
    	
    	if ( screenSizeW < screenSizeH )
    	{
    		// PORTRAIT
    		
    		// X軸：
    		unityPlaneWidthScale = (float) wallpaperW / wallpaperH ;   // 端末ごとに解像度とアスペクト比が一致すると仮定して 
    		
    		// Y軸,Z軸：
    		unityPlaneHeightScale = 1f;
    		
    		DebugMessage.Log( isDebug , "ORIENTATION_PORTRAIT = " + unityPlaneWidthScale + " x  " + unityPlaneHeightScale  ,Log.DEBUG );
    		
    	} else {
    		// LANDSCAPE
    		
    		// X軸：
    		unityPlaneWidthScale = (float) ( (wallpaperW/2)+screenSizeW ) / screenSizeH;
    		
    		// Y軸,Z軸：
    		unityPlaneHeightScale = unityPlaneWidthScale / ( (float) wallpaperW / wallpaperH );
    		unityPlaneWidthScale *= ADJUSTSIZE_VALUE;
    		unityPlaneHeightScale *= ADJUSTSIZE_VALUE;
    		
    		DebugMessage.Log( isDebug , "wallpaperW = " + wallpaperW + " / wallpaperH =" + wallpaperH , Log.DEBUG );
    		DebugMessage.Log( isDebug , "scrWidth = " + screenSizeW + " / scrHeight =" + screenSizeH , Log.DEBUG );
    		DebugMessage.Log( isDebug , "ORIENTATION_LANDSCAPE = " + unityPlaneWidthScale + " x  " + unityPlaneHeightScale  ,Log.DEBUG );
    	}
    	
    	String strScale = null;
    	
    	if( !( unityPlaneWidthScale <= 0 ) && !( unityPlaneHeightScale <= 0 ) ){
        	strScale = String.valueOf( unityPlaneWidthScale ) + "," 
				+
				String.valueOf( 1 ) + ","
				+
				String.valueOf( unityPlaneHeightScale );
     	}
    	
    	return strScale;
    }
    
    /**
     * Path of the file named by BkGroundPicName in the app's files directory; the file itself may
     * not exist.
     */
    private String GetBackGroundFilePath(){
    	// 壁紙のパスを取得
    	File dstFile = getFileStreamPath(getString( R.string.BkGroundPicName ));
    	return dstFile.getPath();
    }
     
    /**
     * true means the texture was sent: the path passed CheckFile, and a file with the path's last
     * segment as its name exists in the app's files directory and is not empty.
     */
    private boolean ChangeBackGround( String fPathDat ){
    	FileUtility fileUtility = new FileUtility(getApplicationContext());
    	
    	if( FileUtility.FileState.Success == fileUtility.CheckFile( fPathDat )){
    		// パスが正しい場合
    		// 壁紙（画像）を切り替える
        	String[] path = fPathDat.split("/"); 
    		// Only the segment after the last '/' is kept, so existence and size are checked in
    		// the app's files directory whatever directory fPathDat names; Unity still receives
    		// the full fPathDat.
    		File file = getFileStreamPath(path[path.length-1]);
    		if(  file.exists() && file.length() > 0 ){
    			UnitySendMessage( "Plane", "ChangeBackGroundTexture", fPathDat );
    		} else {
    			DebugMessage.Log( true , "ChangeBackGround() :File not found or FileSize 0" , Log.ERROR );
    			return false;
    		}
    		return true;
    	} else {
    		return false;
    	}
    	
    	
    }
    private void InitUnityDanceInBreeze(){
	   	// UnityPlayerに対する初期値設定
		boolean isDebug = true;
    	// The local isDebug turns logging on in this method regardless of the field.
    	DebugMessage.Log( isDebug , " InitUnityDanceInBreeze()" , Log.DEBUG );

    	SharedPreferencesManager prefManager = new SharedPreferencesManager( this.getApplicationContext());

    	
    	// The plane scale is sent before the texture, material and colour messages.
    	ChangeScreenOrientation();
    	 
		String fPath;
    	
		
		// 壁紙設定(Path設定)
		// アプリ設定の背景色が設定されていればその値、なければデバイスにセットされ壁紙の値を取得する

		if( !prefManager.GetValue(R.string.Key_PrefBackGround, "" ).equals("")){
			// A non-empty background preference selects the app's own stored image; otherwise the
			// device wallpaper's file path is used.
			fPath =GetBackGroundFilePath();
		} else {
			fPath =wallPaperHelper.GetWallPaperImageFilePath();
		}
		
    	// 壁紙セット
		if( !ChangeBackGround( fPath ) ){
			// If the chosen path fails CheckFile or the file is missing or empty, the device
			// wallpaper is tried once more. The second result is ignored, so when the device
			// wallpaper was already the choice it is simply retried.
			fPath =wallPaperHelper.GetWallPaperImageFilePath();
			ChangeBackGround( fPath );
		}
		
	
    	
    	// マテリアルの変更(Particle時の素材、文字種）
    	String materialName = prefManager.GetValue(R.string.Key_MaterialSelection , Material.Petal );
    	// Falls back to Material.Petal when unset. The same name then picks the colour through
    	// GetColorName, with "PetalRed" as its fallback.
    	UnitySendMessage( "Particle System", "ChangeParticleMaterial", materialName );
		DebugMessage.Log( isDebug , "MaterialName = " + materialName , Log.DEBUG );

		// 色の変更(Particle時の色)

		
		String strColorVal = prefManager.GetColorName( materialName , "PetalRed");
		UnitySendMessage( "Particle System", "MaterialResources", strColorVal );
		DebugMessage.Log( isDebug , "onSharedPreferenceChanged():strColorVal = " + strColorVal , Log.DEBUG );

    	try {
			// Pushes every stored particle parameter; an exception is only printed, so the rest of
			// startup is unaffected.
			this.particleProperty.ChangeAll( prefManager.GetPreference() );
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
  	/**
  	 * Registers itself on the default SharedPreferences in its constructor, so Destroy must be
  	 * called (DestroyProcess does it) to stop callbacks. onSharedPreferenceChanged routes by key.
  	 * The notification key does nothing, and the background key resends the texture. The material
  	 * key resends the material, its colour and every parameter. A key Material knows resends that
  	 * colour, and any other key goes to ChangeUnityParticleSystemProperty.
  	 */
  	public class Preferences implements  SharedPreferences.OnSharedPreferenceChangeListener {
    	boolean isDebug= false;
    	SharedPreferences setting ;
    	Context context;
    	
		public Preferences( Context context ){
			this.context = context;
			setting = PreferenceManager.getDefaultSharedPreferences(context);
			setting.registerOnSharedPreferenceChangeListener(this);
			DebugMessage.Log(isDebug, "Create Preferences()" , Log.DEBUG );
			
		}
   	
    	public void Destroy(){
    		this.setting.unregisterOnSharedPreferenceChangeListener(this);
    	}
     	
       	// プリファレンスの変更 - PreferenceListener
    	@Override
   		public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key) {
    		DebugMessage.Log(  this.isDebug , "onSharedPreferenceChanged() :  key = " + key , Log.DEBUG );
    		
    		String keyName =getText(R.string.Key_NoticeCheckBox).toString();
    		// 通知可否のKeyは処理しない
    		if (  key.equals(keyName) ){

    		}else  {
    			// 背景のパスを設定しているKey名を取得
    			keyName =getText(R.string.Key_PrefBackGround).toString();  
    			// The texture is resent from the fixed app-private path, not from this
    			// preference's value.
    			if (  key.equals(keyName) ){
	        		// 壁紙（画像）パス
	    			String fPathDat = GetBackGroundFilePath();
	    			
	    			ChangeBackGround( fPathDat );
		    	} else {
		    		
		    		// マテリアルの変更
	    			keyName =getText(R.string.Key_MaterialSelection).toString();
	   				if( key.equals(keyName) ){
	   					// MaterialItemVal1 is used when the key has no value.
	   					String strVal = sharedPreferences.getString( key , getText(R.string.MaterialItemVal1).toString() );
	   					UnitySendMessage( "Particle System", "ChangeParticleMaterial", strVal  );
	    		   			
	   			   		DebugMessage.Log( isDebug , "onSharedPreferenceChanged():key = " + key + " : keyName = " + keyName + " : strVal = " + strVal  , Log.DEBUG );
	    		   			
	    		   			
	   			   		// 色の変更（リソースとのバインド変更）
	   			   		Material material = new Material( getApplicationContext() );
	   			   		
	   			   		// The colour key is Key_MaterialsColor, then "_", then the material value,
	   			   		// e.g. value v gives "<Key_MaterialsColor>_v". A colour is sent only when
	   			   		// Material reports a type other than Non for that key, using its default
	   			   		// if unset.
	   			   		String keyColorName =getText(R.string.Key_MaterialsColor).toString();
    		   			keyColorName += "_" + strVal; 
	   			   		
	   			   		if( material.GetType(keyColorName) != Material.Type.Non ){
	   			   			String defVal =  material.GetDefaultVal(keyColorName);
	   			   			String strColorVal = sharedPreferences.getString(keyColorName, defVal);
	   			   			UnitySendMessage( "Particle System", "MaterialResources", strColorVal );
	   			   			DebugMessage.Log( isDebug , "onSharedPreferenceChanged():keyName = " + keyName  , Log.DEBUG );
	   			   		}

	    				// 全パラメータの変更
	    		    	try {
	    		    		// After a material switch, every particle parameter is resent, not
	    		    		// only the changed one.
	    		    		particleProperty.ChangeAll( sharedPreferences );
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}					
	   				} else {
		    			// はじめに素材別のカラー変化の確認
		    			Material materialColor = new Material( getApplicationContext() );
		    			// Keys Material does not report as colour keys fall through to the per-key
		    			// property update.
		    			if( materialColor.GetType( key )!= Material.Type.Non ){
		    				// カラーリソース（赤黄青の色味）の変更
		    		   		String defVal = materialColor.GetDefaultVal( key );
		    		   		String strColorVal = sharedPreferences.getString( key , defVal );
		    		   		UnitySendMessage( "Particle System", "MaterialResources", strColorVal );
		    		   		DebugMessage.Log( isDebug , "onSharedPreferenceChanged():keyName = " + keyName  , Log.DEBUG );
		    			} else {
		    				// スペキュラー、サイズ、ライフタイム、絵文字
		    				DebugMessage.Log( isDebug , "onSharedPreferenceChanged():ChangeUnityParticleSystemProperty" , Log.DEBUG );
				   			particleProperty.ChangeUnityParticleSystemProperty( sharedPreferences , key );
		    			}
		    			
		    			
	   				}
		    	}
    		}
    	}
	}

	/**
	 * Runs on the Timer's thread and only posts work to handler, so the Unity messages go out on
	 * the thread that created handler. Each tick stores its new Runnable in timerRunnable, so
	 * TimerStop can remove only the most recently posted one.
	 */
	class CallBindTimer extends TimerTask{
		public void run(){
			handler.post( timerRunnable = new Runnable() {
				public void run(){
	        		// While not paused, each tick sets the particle time scale to 1, undoing the 0
	        		// sent on the first surface, and sends "0" to LigPosison.
	        		if( isTimerPause == false ){
	    				UnitySendMessage( "Particle System", "ParticleTimeScale", "1" );
		   				UnitySendMessage( "Directional light", "LigPosison", "0" );

	       				for( int i = 0 ; i < arryEngine.size() ; i++ ){
	    	    			Engine eng = arryEngine.get(i);
	    	    			
	    	    			if( eng != null){
	    	    				if( eng.isPreview() ){
	    	    					
	    	    				}  else {
	    	    					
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
     * Engine handed out for extra requests. It sends nothing to Unity, draws one static frame when
     * its surface is created and ignores visibility changes.
     */
    public class DummyEngine extends Engine  {
    	private String msg1;
    	private String msg2;
   		private Bitmap image;
   		private boolean isDebug = true;
   		private SurfaceHolder holder;

    	public DummyEngine( int rId1 , int rId2  ){
    		super();
        	this.msg1 = DanceInBreeze.this.getText(rId1).toString();
        	this.msg2 = DanceInBreeze.this.getText(rId2).toString();
    		// Decoded once per dummy and reused for its drawing.
    		image = BitmapFactory.decodeResource( getResources(), R.drawable.icon );
    		
		}
    	
    	@Override
		public void onSurfaceCreated(SurfaceHolder holder){
    		super.onSurfaceCreated(holder);

    		this.holder =holder;
     		
    		 // The frame is drawn only here; surface changes and visibility changes do not redraw
    		 // it.
    		 DrawPreviewImage();
		}
		
		@Override
		public void onSurfaceChanged( SurfaceHolder holder, int format, int width, int height){
			super.onSurfaceChanged( holder, format, width, height);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
		}
    
		@Override
    	public void onDestroy(){
    		super.onDestroy();
        	DebugMessage.Log( this.isDebug, "DummyEngine.onDestroy()" , Log.DEBUG );
    	}
    

		@Override
	    public void onSurfaceDestroyed( SurfaceHolder holder) {
			super.onSurfaceDestroyed( holder);
			DebugMessage.Log( this.isDebug, " " , Log.DEBUG );
			DebugMessage.Log( this.isDebug, "DummyEngine.onSurfaceDestroyed() -----------------" , Log.DEBUG );
			
			// Logs the remaining engine list after this dummy's surface is gone.
			DebugEngineInfo();
		
			
		}
		
		/**
		 * Layout for a W x H canvas. The icon is centred at (W/2, H/2), and msg1 is drawn at 40px,
		 * centred on both axes, over the icon's centre. msg2 is split on newlines, and its lines
		 * are drawn centred starting two text heights below the icon's bottom edge, each 1.3 text
		 * heights apart.
		 */
		private void DrawPreviewImage(){
			Canvas canvas = holder.lockCanvas();

			try {
				// lockCanvas can return null when the surface is not ready; then nothing is drawn
				// or unlocked.
				if( canvas != null ){
	            	// キャンバスをクリア
					canvas.drawColor( Color.BLACK );
				
					float canvasX = canvas.getWidth()/2;
					float canvasY = canvas.getHeight()/2;
			    
					// 画像の表示
					canvas.drawBitmap( this.image, canvasX - image.getWidth()/2, canvasY - image.getHeight()/2 , null );

					// 画像の高さ / 2個分
					int msg2PosH =(int) ( (image.getHeight()/2) + canvasY );
			    
					Paint paint = new Paint();
					// アンチエイリアシング（ギザギザ防止）
			        paint.setAntiAlias(true);
			        
					// 文字色のセット
					paint.setColor( Color.WHITE );
				
					// 本文テキストのセット
					paint.setTextSize( 40 );
					paint.setTextAlign( Paint.Align.LEFT );
					paint.setStrokeWidth(10);
					paint.setAntiAlias(true);
					float baseX = canvasX - paint.measureText(this.msg1)/2;
					
					// フォントによって文字の表示開始地点の考慮
					float baseY;
			    
					Paint.FontMetrics fontmetrics = paint.getFontMetrics();
					// ascent is negative, so subtracting half of (ascent + descent) moves the
					// baseline down by half the glyph height, centring msg1 on canvasY. E.g.
					// ascent -37 and descent 10 at canvasY 500 give a baseline of 513.5.
					baseY = canvasY - ( fontmetrics.ascent + fontmetrics.descent )/2;	
					canvas.drawText( this.msg1, baseX, baseY, paint );

					paint.setTextSize( 26 );
					// 2行分の高さだけ画像の下から離す
					baseY = Utility.getTextHeight( paint )*2 + msg2PosH;
        
					String[] strAry = msg2.split("\n");
        
					//　テキストが本体幅を越えないようにする
					int fontSize = 26;
					// Shrinks the font by 2px at most three times (26, 24, 22, 20) until msg2's
					// second line is narrower than canvasX, half the canvas width. The last size
					// is kept even if still too wide and applies to every line, so msg2 must
					// contain at least one newline.
					for ( int i = 0 ; i < 3 ; i++ ){
						float textWidth2 = paint.measureText( strAry[1] );
						if( textWidth2 < canvasX )
							break;
            
						fontSize = fontSize - 2;
						paint.setTextSize( fontSize );
					}
        
					for( int i = 0 ; i < strAry.length ; i++ ){
						// Each line is re-centred using its own measured width.
						baseX = canvasX - paint.measureText( strAry[i] )/2;
						canvas.drawText( strAry[i] , baseX , baseY , paint );
						baseY +=  Utility.getTextHeight( paint ) * 1.3;
					}
				}
			} finally {
				// Unlocked in finally so the surface is posted and released even if drawing
				// throws.
				if( canvas != null )
					holder.unlockCanvasAndPost(canvas);
			}
		}

    }
    
    /**
     * A null param sends nothing. Any other string, even an empty one, goes to
     * UnityPlayer.UnitySendMessage, which calls the named method on the named GameObject.
     */
    private void UnitySendMessage( String gameObjectName ,String methodName ,  String param ){
		
		if( param != null ){
			UnityPlayer.UnitySendMessage( gameObjectName , methodName  ,param );
		}
	}
    
    /**
     * Calls onDestroy on each DummyEngine it meets and removes it from arryEngine, leaving base
     * engines in place.
     */
    private void ForceDelDummyEngineArryList(){
    	// UnityEngine（UnityPlayer） か , DummyEngineか
		if( this.arryEngine.size() > 0 ){
			for( int i = 0 ; i < this.arryEngine.size() ; i++ ){
				if( this.arryEngine.get(i)  instanceof DummyEngine ){
	    			// DummyEngineを強制削除
		    		this.arryEngine.get(i).onDestroy();
	    			this.arryEngine.remove( i );
	    			DebugMessage.Log(this.isDebug, " ForceDelDummyEngineArryList() arryEngine Count = " + i , Log.DEBUG );
		    		
	    		}
			}
		}
    }
 
    /**
     * Removes the last posted Runnable from handler and cancels the Timer. timer is reset to null,
     * so onLWPVisibilityChanged can create a new one.
     */
    private void TimerStop(){
		if( ( this.timerRunnable != null ) && ( this.handler != null )){
			this.handler.removeCallbacks( this.timerRunnable );
		}
		if( this.timer != null ){
    		this.timer.cancel();
    		this.timer = null;
    		DebugMessage.Log( this.isDebug, "Timer Cancel" , Log.DEBUG );
		}
    }
    
    // 終了する際に必ず呼び出すようにまとめる
    private void DestroyProcess(){
    	TimerStop();

     	// Unregistering stops later preference changes from reaching Unity.
     	if( this.preferences != null ){
    		this.preferences.Destroy();
    		this.preferences = null;  
    	}

     	arryEngine.clear();
     	sparseArray.clear();
    }
     
    // 背景のスケールを変更
    private void ChangeScreenOrientation(){
 
    	// 背景のスケールを変更
		String strScale =  GetBackGroundPlaneScale(); 
    	// A null scale, which means a non-positive part, sends nothing and leaves beforePlaneScale
    	// unchanged.
    	if( strScale != null ){
    		
    		// 方向が回転したときなど、連続で呼び出される可能性があるのでここでチェックしてから呼び出す
    		if( !strScale.equals( this.beforePlaneScale ) ){
    			UnitySendMessage( "Plane", "ChangeScale", strScale );
    			this.beforePlaneScale = strScale;
    			DebugMessage.Log( isDebug , " onLWPOffsetsChanged() strScale = " + strScale , Log.DEBUG );
    		}
    		
    	}
    }
   
    /**
     * True when more than one engine in arryEngine reports isPreview; e.g. [preview, preview]
     * gives true and [preview, non-preview] gives false.
     */
    private boolean IsDoublePreview(){
		// PreviewModeが複数回呼ばれるか
		boolean isDoublePreview =false;
		int count = 0;
		for( int i = 0 ; i < this.arryEngine.size() ; i++ ){
			Engine myEngine = this.arryEngine.get(i);
			if( myEngine.isPreview() )  {
				count++;
			}
		}
		
		if( count > 1){
			isDoublePreview = true;
		}
    	
    	return isDoublePreview;
    }

    /**
     * Logs only when isDebug is set. Heap figures come from Runtime in KB, and system figures come
     * from ActivityManager.MemoryInfo in MB.
     */
    private void ShowLogCatHeapMemory(){

        //
        // ヒープメモリ情報
        //
    	if (this.isDebug)
    	{
            DebugMessage.Log(isDebug,"-------------Heap Info----------------" ,Log.DEBUG);

            Runtime runtime = Runtime.getRuntime();
            DebugMessage.Log(isDebug,"totalMemory[KB] = " + (int) ( runtime.totalMemory() /1024 ) ,Log.DEBUG);
            DebugMessage.Log(isDebug,"freeMemory[KB] = " + (int) ( runtime.freeMemory() /1024 ) ,Log.DEBUG);
            DebugMessage.Log(isDebug,"usedMemory[KB] = " + (int) ( (runtime.totalMemory() - runtime.freeMemory() ) /1024 ) ,Log.DEBUG);
            DebugMessage.Log(isDebug,"maxMemory[KB] = " + (int) ( runtime.maxMemory() /1024 ) ,Log.DEBUG);

            ActivityManager am = (ActivityManager) this.getSystemService( Context.ACTIVITY_SERVICE );

            //
            // システム情報
            //
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo( memoryInfo );
            DebugMessage.Log( isDebug , "システムの利用可能な空きメモリ[MB] = " + (int)( memoryInfo.availMem / 1024 / 1024 ) , Log.DEBUG);
            DebugMessage.Log( isDebug , "低メモリ(LowMemory)状態の閾値[MB] = " + (int)( memoryInfo.threshold / 1024 /1024 ) , Log.DEBUG);
            DebugMessage.Log( isDebug , "低メモリ状態を示すフラグ(trueでメモリ不足状態) = " + memoryInfo.lowMemory , Log.DEBUG);
    	
            DebugMessage.Log( isDebug , "----------------------------------------"  , Log.DEBUG);
    	}
     }
    /**
     * Debug-only listing of arryEngine, labelling each entry as DummyEngine or UnityEngine by
     * instanceof.
     */
    private void DebugEngineInfo(){
    	if( this.isDebug ){
        	DebugMessage.Log(this.isDebug,"------------------------------------" , Log.DEBUG );
        	DebugMessage.Log(this.isDebug,"arryEngine内のエンジン情報" , Log.DEBUG );
    		DebugMessage.Log(this.isDebug,"All arryEngine count =" + this.arryEngine.size() , Log.DEBUG );
    		
    		if( this.arryEngine.size() == 0 ){
    			DebugMessage.Log(this.isDebug,"初回呼び出し" + this.arryEngine.size() , Log.DEBUG );
    		}
    		
    		for( int i = 0 ; i < this.arryEngine.size() ; i++ ){
    			Engine e = this.arryEngine.get(i);
    			
    			if( e == null){
    				DebugMessage.Log(this.isDebug, i+" 番目のarryEngine == null" , Log.DEBUG );
    			} else {
    				if( e instanceof DummyEngine ){
    	    			DebugMessage.Log(this.isDebug,"myEngine ＝ DummyEngine" , Log.DEBUG );
    	    		} else {
    	    			DebugMessage.Log(this.isDebug,"myEngine ＝ UnityEngine" , Log.DEBUG );
    	    		}
    			}	
    		}
    		DebugMessage.Log(this.isDebug,"------------------------------------" , Log.DEBUG );
    	}
    }
}
