/*
 * Shows a small launcher window whose buttons depend on whether this app's live wallpaper is the
 * one currently set. onCreate asks Utility which case applies, inflates one of two layouts and
 * wires that layout's buttons to onClick. It then picks the title icon and shortcut label from the
 * package type. onClick dispatches on the clicked view id to open the wallpaper picker or
 * settings, share a store link, open the market page or request a home-screen shortcut. The
 * shortcut fields written in onCreate are read only by the shortcut button, so onCreate must have
 * run first.
 */
package com.pelnovik.DanceInBreeze.Launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.PackageUtility;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.Utility;
import com.pelnovik.DanceInBreeze.preference.LiveWallpaperSettings;

/**
 * アプリ起動時のアクティビティクラス
 */
public class SimpleLauncher extends Activity implements View.OnClickListener {

    /**
     * Drawable resource and label passed to makeAppShortCut by the button_shrotcut branch; both
     * keep their defaults (0 and null) when the package type matches neither case in onCreate.
     */
    int shortCutIcon;
    String shortCutName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can only be requested before
        // content is added; the left-icon drawable itself is set later by the package-type switch.
        requestWindowFeature(Window.FEATURE_LEFT_ICON); // ウィンドウアイコンを表示する

        // 現在設定されている壁紙に合わせて表示するレイアウトを変える
        Utility util = new Utility();
        Utility.CurrentWallPaper currentWallPaper = util.IsCurrentWallPaperOwnSelf(this);
        // Only the OwnSelf case gets the second layout; Other and Non both fall to the first one,
        // which offers the launch button to set this wallpaper.
        if(currentWallPaper.equals(Utility.CurrentWallPaper.OwnSelf)){
            setContentView(R.layout.simple_launcher2); // Set Own Wallper
            Button btnSettings = findViewById(R.id.button_settings);
            btnSettings.setOnClickListener(this);
            Button btnShare = findViewById(R.id.button_share);
            btnShare.setOnClickListener(this);
            Button btnGoogle = findViewById(R.id.button_google);
            btnGoogle.setOnClickListener(this);
            Button btnShortCut = findViewById(R.id.button_shrotcut);
            btnShortCut.setOnClickListener(this);
        }else{
            setContentView(R.layout.simple_launcher); // Set other WallPaper
            Button btnLauncher = findViewById(R.id.button_launch);
            btnLauncher.setOnClickListener(this);
            Button btnSettings = findViewById(R.id.button_settings);
            btnSettings.setOnClickListener(this);
            TextView textView = findViewById(R.id.textView1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // JellyBean以上
                textView.setText(R.string.launcher_summary_jellybean);
            } else {
                // JellyBean未満
                textView.setText(R.string.launcher_summary_not_jellybean);
            }
        }
        // Width fills the screen while height wraps the content, so the window is only as tall as
        // the chosen layout needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 本体用とFREE用で表示を切り替え
        PackageUtility packageUtility = new PackageUtility(this);
        // The main and Free builds share this code; the package type decides which icon and
        // app-name string are shown in the title and later used for the shortcut.
        switch (packageUtility.GetPackageType()) {
            case DanceInBreeze:
                getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
                shortCutIcon = R.drawable.icon;
                shortCutName = this.getText(R.string.app_name).toString();
                break;
            case DanceInBreezeFree:
                getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon_free);
                shortCutIcon = R.drawable.icon_free;
                shortCutName = this.getText(R.string.app_name_free).toString();
                break;
            default:
                DebugMessage.Log(true," SimpleLauncher.onCreate() : not found GetPackageType" , Log.ERROR);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        PackageUtility packageUtility = new PackageUtility(this);
        String packageName;
        String className;

        // Each branch matches one view id, and which ids can arrive depends on the layout chosen
        // in onCreate, e.g. button_launch exists only in the layout used when another or no live
        // wallpaper is set.
        if(v.getId() == R.id.button_launch){
            // ライブ壁紙を設定する画面を表示する
            Intent intent = new Intent();
            // From Jelly Bean on, the intent names the wallpaper service component directly, so
            // the system preview opens on this app's wallpaper; earlier versions can only open the
            // general chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // JellyBean以上
                // 直接、当アプリのライブ壁紙に変更する
                switch (packageUtility.GetPackageType()) {
                    case DanceInBreeze:
                        // The component package differs per build while both class names stay
                        // under com.pelnovik.DanceInBreeze, e.g. the Free build targets package
                        // com.pelnovik.DanceInBreezeFree with class
                        // com.pelnovik.DanceInBreeze.DanceInBreezeFree.
                        packageName = "com.pelnovik.DanceInBreeze";
                        className = "com.pelnovik.DanceInBreeze.DanceInBreeze";
                        break;
                    case DanceInBreezeFree:
                        packageName = "com.pelnovik.DanceInBreezeFree";
                        className = "com.pelnovik.DanceInBreeze.DanceInBreezeFree";
                        break;
                    default:
                        DebugMessage.Log(true," SimpleLauncher.onClick() : not found GetPackageType" , Log.ERROR);
                        // Returning here skips startActivity and finish, so the launcher stays
                        // open with nothing started.
                        return;
                }
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(packageName, className));
            }else{
                // JellyBean未満
                // ライブ壁紙の選択画面を表示する
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            startActivity(intent);
            // The launcher closes once the picker is started, so going back from the picker does
            // not return to it.
            finish();
            DebugMessage.Log(true," SimpleLauncher.finish()" ,Log.DEBUG);
            System.gc();
        }else if(v.getId() == R.id.button_settings){
            // ライブ壁紙の設定を表示する
            Intent intent = new Intent(this,LiveWallpaperSettings.class);
            // An explicit intent to LiveWallpaperSettings; as in the launch branch, the launcher
            // is finished right after starting it.
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            finish();
            System.gc();
        }else if(v.getId() == R.id.button_share){
            // The web store link is built from this build's own package name, so each build shares
            // its own listing; the chooser lets the user pick the receiving app and the launcher
            // stays open.
            String PlayStore = "https://play.google.com/store/apps/details"
                    + "?id=" + this.getPackageName();
            Intent intent = new Intent (Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,PlayStore);
            startActivity(Intent.createChooser(intent, getString(R.string.Share_SelectMsg)));
        }else if(v.getId() == R.id.button_google){
            // If no installed app handles the market scheme, the error is logged and the launcher
            // stays open.
            Uri marketUri = Uri.parse("market://details" + "?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugMessage.Log(true," SimpleLauncher.onClick() : " + e.getMessage() , Log.ERROR);
            }
        }else if(v.getId() == R.id.button_shrotcut){

            // ショートカット登録
            new Utility().makeAppShortCut(this,shortCutIcon,shortCutName);
        }
    }

}
