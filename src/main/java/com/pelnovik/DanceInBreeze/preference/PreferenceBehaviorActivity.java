/*
 * Loads the behaviour settings screen for one material, choosing pref_sakura, pref_snow or
 * pref_gold by comparing the "PrefBehaviorType" intent extra with the three MaterialItemVal
 * resource strings. The same choice sets the title, which is also handed to CreateInitPreference,
 * and a dialog follows when the notice checkbox has not been checked.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.R;

/**
 * 素材の種類に応じて pref_sakura.xml、pref_snow.xml または pref_gold.xml を読み込みます。
 * dance動作のパラメータ設定ができます。
 */
public class PreferenceBehaviorActivity extends MaterialsPreferenceActivity
{
    /**
     *  onCreate : Activityのライフサイクル、Activityの生成時イベント
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int nTitleId;

        // キーワードに基づいて、xmlの種類を決定
        String keyword = getIntent().getStringExtra("PrefBehaviorType");
        String  strMaterialItem1  = getText(R.string.MaterialItemVal1).toString();
        String  strMaterialItem2 = getText(R.string.MaterialItemVal2).toString();
        String  strMaterialItem3 = getText(R.string.MaterialItemVal3).toString();

        // Matching is exact string equality against the resource values, so the caller must pass
        // one of those same strings.
        if (keyword.equals(strMaterialItem1))
        {
            addPreferencesFromResource(R.xml.pref_sakura);
            nTitleId = R.string.PreferenceTitle_Sakura;
        }
        else if (keyword.equals(strMaterialItem2))
        {
            addPreferencesFromResource(R.xml.pref_snow);
            nTitleId = R.string.PreferenceTitle_Snow;
        }
        else if (keyword.equals(strMaterialItem3))
        {
            addPreferencesFromResource(R.xml.pref_gold);
            nTitleId = R.string.PreferenceTitle_Gold;
        }
        else
        {
            String strTrace = "PreferenceBehaviorActivity.onCreate() : not found keyword =" + keyword;
            DebugMessage.Log(true, strTrace, Log.ERROR);
            // With an unknown keyword no preference XML is loaded, yet the screen still gets the
            // sakura title and the init and return buttons.
            nTitleId = R.string.PreferenceTitle_Sakura;
        }

        // Title
        setTitle (nTitleId);
        ChangeModeFreePaidVersion(this.getClass().getName());

        // ボタン配置
        CreateInitPreference(nTitleId);
        CreateReturnPreference();

        // 通知チェックボックスが未チェックならダイアログを表示する
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        CharSequence keyName = getText(R.string.Key_NoticeCheckBox);
        // The default false means a key never written counts as unchecked, so the dialog shows on
        // first use.
        if (!sp.getBoolean(keyName.toString(), false))
        {
            SetDialogTitle(R.string.CustomDialogSetting_Title);
            SetDialogMsg(R.string.CustomDialogSetting_Message);
            // Title and message are set before dialog id 0 is requested.
            showDialog(0);
        }
    }
}
