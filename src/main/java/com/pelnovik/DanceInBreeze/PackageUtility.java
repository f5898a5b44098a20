/*
 * Detects whether the running package is the paid or free variant and picks matching values from
 * it. The constructor decides the variant once from the context's package name, and the name and
 * icon getters later read that stored result. Separately, it reads the active live wallpaper's
 * service name and maps one free-variant name onto the free package's service name.
 */
package com.pelnovik.DanceInBreeze;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

public class PackageUtility {

  public enum PackageName{
   DanceInBreeze,
   DanceInBreezeFree,
   non,
  }

  static final String packageNamePaid ="com.pelnovik.DanceInBreeze";
  static final String packageNameFree ="com.pelnovik.DanceInBreezeFree";

  Context context;
  PackageName packageName;

  /*
   *   ctor
   */
  public PackageUtility(Context context){
   this.context=context;
   // The variant is fixed at this point, so GetAppName and GetAppIcon reflect the package seen at
   // construction; context must be non-null.
   this.packageName = GetPackageType();
  }


  /*
   *   パッケージ種別取得
   */
  public String GetAppName(){
   // Gives the enum constant's name, such as "DanceInBreezeFree", or "non" for an unrecognized
   // package.
   return this.packageName.toString();
  }

  /*
   *   Icon取得
   */
  public int GetAppIcon(){
   // Stays 0 for the non type, so callers get 0 instead of a drawable id.
   int icon=0;
   switch(this.packageName){
    case DanceInBreezeFree:
     icon =R.drawable.icon_free;
     break;
    case DanceInBreeze:
     icon =R.drawable.icon;
     break;
    default:
     DebugMessage.Log(true," GetAppName() : not found PackageName",Log.ERROR);
     break;
   }
   return icon;
  }

  /*
   *   service Package name 取得
   */
  public String GetServicePackageName(){
   String currentWallName ="";

   WallpaperManager wpManager = WallpaperManager.getInstance(this.context);

   WallpaperInfo wallpaperInfo = wpManager.getWallpaperInfo();

   // getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, and an
   // empty name is returned then.
   if (wallpaperInfo==null){
    currentWallName="";
   }
   else{
    // This is the fully qualified service class name, which is split on literal dots below because
    // split takes a regex.
    currentWallName = wallpaperInfo.getServiceName();

    /**
     * 仕様：DanceInBreezeFreeのwallpaperがDanceInBreezeに書き換えられる件に対して
     * 　　Anndroid側の拾ってくる名前と嚙み合わせ
     * 　　free版専用
     */
    String[] strs = currentWallName.split("\\.");
    // Only the exact four-part name com.pelnovik.DanceInBreeze.DanceInBreezeFree is rewritten
    // to the free package's service name; any other name passes through unchanged.
    if (strs.length==4
        && strs[0].equals("com")
        && strs[1].equals("pelnovik")
        && strs[2].equals("DanceInBreeze")
        && strs[3].equals("DanceInBreezeFree")
        ){
     currentWallName= "com.pelnovik.DanceInBreezeFree.DanceInBreezeFree";
    }
   }

   return currentWallName;
  }

  /*
   *   パッケージタイプの取得
   */
  public PackageName GetPackageType(){
   PackageName types = PackageName.non;

    // Exact string match, so any other package name yields non and logs an error.
    if (context.getPackageName().equals(packageNamePaid) ){
     types=  PackageName.DanceInBreeze;
    }
    else if (context.getPackageName().equals(packageNameFree) ){
     types=   PackageName.DanceInBreezeFree;
    }
    else{
     DebugMessage.Log(true," GetPackageType() : not found PackageName",Log.ERROR);
    }

   return  types;
  }

}
