/*
 * Wallpaper and launcher helpers: classifying the current wallpaper as this app's live wallpaper,
 * another live wallpaper or none, choosing a preference theme from that, counting running services
 * by class name, asking the home launcher for a shortcut back to SimpleLauncher, and measuring
 * text height from a Paint. ChangeThemeCurrentWallPaper builds on IsCurrentWallPaperOwnSelf, and
 * makeAppShortCut hands its intent to the private makeShortCut.
 */
package com.pelnovik.DanceInBreeze;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

/**
 * Live Wall ペーパー用ユーティリティクラス
 */
public class Utility {

    /**
     * 現在のワールペーパーを判別します
     */
    public enum CurrentWallPaper{
        OwnSelf, // 自分自身
        Other, // 他のライブ壁紙
        Non, // ライブ壁紙ではない
    }

    /**
     * 現在設定されているワールペーパー
     */
    public CurrentWallPaper IsCurrentWallPaperOwnSelf(Context con){

        // Starts as Non, which also covers a static wallpaper, since getWallpaperInfo returns null
        // whenever no live wallpaper is set.
        CurrentWallPaper result = CurrentWallPaper.Non;

        boolean isDebug = false;

        WallpaperManager wpManager = WallpaperManager.getInstance(con);
        WallpaperInfo info = wpManager.getWallpaperInfo();
        if (info == null) {
            result = CurrentWallPaper.Non;
        }else{
            PackageUtility packageUtility = new PackageUtility(con);

            String serviceName = packageUtility.GetServicePackageName();
            // OwnSelf needs an exact string match between the service name reported by
            // PackageUtility and the app package plus "." plus the app name, so any difference in
            // case or package yields Other.
            String ownServiceName = con.getPackageName() + "." + packageUtility.GetAppName();
            DebugMessage.Log(isDebug," packageUtility.GetAppName()" +  packageUtility.GetAppName(), Log.DEBUG);

            DebugMessage.Log(isDebug,"WallpaperInfo = " + serviceName , Log.DEBUG);
            DebugMessage.Log(isDebug,"ownServiceName = " + ownServiceName , Log.DEBUG);

            if(ownServiceName.equals(serviceName)){
                result = CurrentWallPaper.OwnSelf;
            }else{
                result = CurrentWallPaper.Other;
            }
        }

        return result;
    }

    /**
     * 現在のワールペーパーに合わせて、テーマを切り替えます
     */
    public void ChangeThemeCurrentWallPaper(Context con){
        // setTheme only affects views inflated afterwards, so callers need this before
        // setContentView; Other and Non both get the light theme.
        switch(IsCurrentWallPaperOwnSelf(con)){
            case OwnSelf:
                con.setTheme(R.style.PreferenceTheme_Wallpaper);
                break;
            case Other:
            case Non:
                con.setTheme(R.style.PreferenceTheme_Light);
                break;
        }
    }

    /**
     * 指定されたクラス名のサービスが動作中かどうか調べる
     * @return 動作中の該当サービスの数
     */
    public int isRunningService(Context con , String className){
        int count = 0;

        ActivityManager aManager = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped list; each entry
        // whose class name equals className exactly adds one, so 0 means none was found.
        List<ActivityManager.RunningServiceInfo> serviceList = aManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            DebugMessage.Log(false, "(info.service.getClassName() = " + info.service.getClassName(), Log.DEBUG);
            if(className.equals(info.service.getClassName())){
                ++count;
            }
        }
        return count;
    }

    /**
     * アプリのショートカットを登録します。
     */
    public void makeAppShortCut(Context con , int resId , String strTitle){
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // setClassName with a context resolves the class inside the caller's own package, so each
        // build's shortcut opens its own launcher activity.
        shortcutIntent.setClassName(con, "com.pelnovik.DanceInBreeze.Launcher.SimpleLauncher");
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        makeShortCut(con, shortcutIntent, strTitle, resId);
    }

    /**
     * ショートカット用のintentを生成して送信します。
     */
    private void makeShortCut(Context con, Intent shortcutIntent, String title,
                              int imageResourceId) {
        // Sent as a broadcast to any home launcher listening for this action, carrying the launch
        // intent, icon resource, title and a duplicate flag of false for the receiver to read.
        Intent data = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        final Parcelable iconResource = Intent.ShortcutIconResource.fromContext(con, imageResourceId);
        data.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        data.putExtra("duplicate", false);
        con.sendBroadcast(data);
    }

    /**
     * テキストの高さを取得します
     */
    public static int getTextHeight(Paint p){
        Paint.FontMetrics fm = p.getFontMetrics();
        // Sums the absolute ascent, descent and leading and rounds up, e.g. ascent -28.0, descent
        // 7.4 and leading 0 give ceil(35.4) = 36.
        return(int)Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
    }
}
