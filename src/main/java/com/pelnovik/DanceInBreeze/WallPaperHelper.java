/*
 * Sizes and saves the device's current wallpaper for use as a background image. The constructor
 * reads a percentage scale from resources and the wallpaper manager's desired minimum size. The
 * scaled getters derive a target size from both, and GetWallPaperImageFilePath resizes the
 * wallpaper bitmap toward that size, writes it as a JPEG into app-private storage and returns the
 * file path. Every method reads the application field, which the constructor sets first.
 */
package com.pelnovik.DanceInBreeze;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallPaperHelper {

    /**
     * Passed to DebugMessage.Log for the routine debug lines; the catch block for compression
     * errors passes true instead.
     */
    private boolean isDebug = false;

    private int wallpaperW;
    private int wallpaperH;
    private float sizeScale;

    /**
     * コンストラクタ
     */
    public WallPaperHelper(Application app){
        application = app;
        // The resource holds a percentage, e.g. 50 becomes 0.5; application must be assigned
        // before this line because the resources come from it.
        sizeScale = (float)(application.getResources().getInteger(R.integer.BackGroundScale))/ 100;

        // 壁紙のサイズを取得
        GetWallPaperSize(application);
    }

    // 横幅
    public int GetWidth(){
        return wallpaperW;
    }

    // 高さ
    public int GetHeight(){
        return wallpaperH;
    }

    // スケール化した横幅
    public int GetWidthScale(){
        // The cast truncates toward zero, e.g. a desired width of 1080 with scale 0.5 gives 540,
        // and 1081 gives 540 as well.
        return (int)(wallpaperW * sizeScale);
    }

    // スケール化した高さ
    public int GetHeightScale(){
        return (int)(wallpaperH * sizeScale);
    }

    /**
     * 現在の壁紙をスケール化したサイズでファイルに保存し、そのパスを返す
     */
    public String GetWallPaperImageFilePath(){
        Bitmap bgBitMap = null;
        File imageFile = null;
        int wallPaperWidth = GetWidthScale();
        int wallPaperHeight = GetHeightScale();

        DebugMessage.Log(isDebug,"BitmapDrawable", Log.DEBUG);
        // The cast assumes the current wallpaper comes back as a BitmapDrawable.
        BitmapDrawable bmpDrawable = (BitmapDrawable)application.getWallpaper();

        bgBitMap = bmpDrawable.getBitmap();
        if(bgBitMap == null){
            return null;
        }

        // Resizing happens only when either dimension differs from the scaled target; a bitmap
        // already that size is written unchanged.
        if(bgBitMap.getWidth() != wallPaperWidth || bgBitMap.getHeight() != wallPaperHeight){
            DebugMessage.Log(isDebug,"resizeBitmapToDisplaySize", Log.DEBUG);
            bgBitMap = ResizeBitmapToDisplaySize(bgBitMap , wallPaperWidth , wallPaperHeight);
        }

        // getFileStreamPath maps the resource name to a file in the app's private files directory,
        // so every call writes to the same file.
        imageFile = application.getFileStreamPath(application.getString(R.string.BkGroundPicName));

        FileOutputStream streamOut = null;
        try{
            streamOut = new FileOutputStream(imageFile);
            // Quality 100 requests maximum JPEG quality; if any step throws, the error is logged
            // and the path below is still returned.
            bgBitMap.compress(Bitmap.CompressFormat.JPEG , 100 , streamOut);
            streamOut.flush();
        } catch (Exception e) {
            DebugMessage.Log(true,"GetWallPaperImageFilePath() :  " + e.getMessage(),Log.ERROR);
            e.printStackTrace();
        }finally{
            // After recycle the bitmap can no longer be drawn or read, so only a resized copy is
            // recycled, never the wallpaper's own bitmap.
            if(bgBitMap != null && bgBitMap != bmpDrawable.getBitmap()){
                bgBitMap.recycle();
            }
            if(streamOut != null){
                try {
                    streamOut.close();
                } catch (IOException e) {
                    DebugMessage.Log(isDebug,"Bitmap IOException",Log.ERROR);
                    e.printStackTrace();
                }
            }
        }

        return imageFile.getPath();
    }

    /**
     * ワールペーパーのサイズを取得します
     */
    private void GetWallPaperSize(Application context){
        WallpaperManager manager = WallpaperManager.getInstance(context);
        // These are the desired minimum sizes the wallpaper manager reports, which can differ from
        // the screen size.
        wallpaperW = manager.getDesiredMinimumWidth();
        wallpaperH = manager.getDesiredMinimumHeight();
        DebugMessage.Log(isDebug,"wallpaperW = " + wallpaperW + " : wallpaperH = " + wallpaperH, Log.DEBUG);
    }

    /**
     * 壁紙用のBitMapを生成する
     * 背景用のBitmapを端末用に画像サイズ変換します。
     */
    private Bitmap ResizeBitmapToDisplaySize(Bitmap srcBitMap , int screenWidth , int screenHeight)
    {
        int srcWidth = srcBitMap.getWidth();
        int srcHeight = srcBitMap.getHeight();

        DebugMessage.Log(isDebug , "srcWidth = " + String.valueOf(srcWidth) + " px, srcHeight = " + String.valueOf(srcHeight) + " px", Log.DEBUG);
        DebugMessage.Log(isDebug , "screenWidth = " + String.valueOf(screenWidth) + " px, screenHeight = " + String.valueOf(screenHeight) + " px", Log.DEBUG);

        // 画像の拡大率を算出
        float scaleW = (float)screenWidth / (float)srcWidth;
        float scaleH = (float)screenHeight / (float)srcHeight;

        DebugMessage.Log(isDebug , "scaleW = " + String.valueOf(scaleW) + ", scaleH = " + String.valueOf(scaleH), Log.DEBUG);

        // 拡大率をMatrix に設定します。
        // 画面のサイズに合わせて小さいどうらか方に合わせて拡大縮小を行います。
        Matrix matrix = new Matrix();
        // Using the smaller ratio keeps the aspect ratio and fits the image inside the target box,
        // e.g. a 1000×500 source for 540×960 gives scaleW 0.54 and scaleH 1.92, so 0.54 is used
        // and the result is 540×270.
        if(scaleW > scaleH){
            matrix.postScale(scaleH, scaleH);
        }else{
            matrix.postScale(scaleW, scaleW);
        }

        // Matrixをもとに、新しいbitmapを作成します、そして戻り値とします。
        return Bitmap.createBitmap(srcBitMap, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    private Application application;
}
