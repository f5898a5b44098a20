/*
 * Base preference screen that applies a wallpaper-dependent setup before the window is created. It
 * restarts itself when, on return to the foreground, whether the active wallpaper is this app's
 * own has changed since the last check.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.pelnovik.DanceInBreeze.PackageUtility;
import com.pelnovik.DanceInBreeze.Utility;

public class ThemaPreferenceActivity extends PreferenceActivity
{
    private Utility.CurrentWallPaper beforeCurrentWallPaper;
    protected Utility utility;

    /**
     * onCreate : Activityのライフサイクル、Activityの生成時イベント
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        utility = new Utility();
        // Runs before requestWindowFeature and super.onCreate so whatever it changes on this
        // activity is in place before the window is built.
        utility.ChangeThemeCurrentWallPaper(this);

        // title icon
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // requestWindowFeature must come before any content is added, so it precedes
        // super.onCreate and the preference XML that subclasses load.
        super.onCreate(savedInstanceState);

        PackageUtility packageUtility = new PackageUtility(this);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, packageUtility.GetAppIcon());

        // This is the baseline that IsRefreshActivity compares against.
        beforeCurrentWallPaper = utility.IsCurrentWallPaperOwnSelf(this);
    }

    /**
     * 壁紙が自分自身かどうかの状態が前回から変わっていれば true を返します。
     */
    protected boolean IsRefreshActivity()
    {
        Utility.CurrentWallPaper currentWallPaper = utility.IsCurrentWallPaperOwnSelf(this);
        boolean val = false;
        // True only when exactly one of the two states is OwnSelf; for example, a baseline of
        // OwnSelf with another wallpaper now active gives true.
        if(currentWallPaper == Utility.CurrentWallPaper.OwnSelf && beforeCurrentWallPaper == Utility.CurrentWallPaper.OwnSelf ||
           currentWallPaper != Utility.CurrentWallPaper.OwnSelf && beforeCurrentWallPaper != Utility.CurrentWallPaper.OwnSelf )
        {
            val = false;
        }
        else
        {
            val = true;
        }
        // The baseline is updated on every call, so a change triggers one refresh and the next
        // check returns false.
        beforeCurrentWallPaper = currentWallPaper;
        return val;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(IsRefreshActivity())
        {
            // finish followed by startActivity with the same intent recreates the screen, so
            // onCreate runs its setup again for the new wallpaper state.
            finish();
            startActivity(getIntent());
        }
    }
}
