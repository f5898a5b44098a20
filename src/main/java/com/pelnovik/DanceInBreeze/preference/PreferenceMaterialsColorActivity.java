/*
 * Shows the colour or shape choices for whichever material is stored under Key_MaterialSelection,
 * defaulting to Material.Petal when nothing is stored. onCreate loads the matching XML, then
 * RegisterPreference attaches one click listener per item and suffixes the shared key with the
 * material name. Each listener, an inner class that reads keyColorName at click time, saves one
 * fixed material name through SavePreferenceValue, so petal, snow and gold choices are kept under
 * separate keys. The five entries in keyNames are preference keys shared by all three XML files,
 * and the snow screen uses only the first three.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.SharedPreferencesManager;

public class PreferenceMaterialsColorActivity extends MaterialsPreferenceActivity
{
    /**
     * Starts as the Key_MaterialsColor resource string and becomes that string plus an underscore
     * and the material name once RegisterPreference runs.
     */
    private String keyColorName;
    private String[] keyNames;
    /**
     * Values written to preferences; the index order here differs from the on-screen order of
     * keyNames, so each listener picks its entry by name, not by slot.
     */
    private String[] petalMaterialNames =
        {
            "PetalRed",
            "PetalBlue",
            "PetalGreen",
            "PetalPurple",
            "PetalWhite",
        };
    private String[] snowMaterialNames =
        {
            "Snow1",
            "SnowStar",
            "SnowStar2",
        };
    private String[] goldMaterialNames =
        {
            "GoldLeaf",
            "GoldHeart",
            "GoldStar",
            "GoldHeartPink",
            "GoldHeartBlue",
        };

    /**
     * onCreate : Activityのライフサイクル、Activityの生成時イベント
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        keyColorName = getText(R.string.Key_MaterialsColor).toString();
        keyNames = new String[] {
                getText(R.string.Key_PrefMaterialsColor1).toString(),
                getText(R.string.Key_PrefMaterialsColor2).toString(),
                getText(R.string.Key_PrefMaterialsColor3).toString(),
                getText(R.string.Key_PrefMaterialsColor4).toString(),
                getText(R.string.Key_PrefMaterialsColor5).toString(),
        };
        // 材料選択に基づいて色を変更する
        SharedPreferencesManager sprefManager = new SharedPreferencesManager(this.getApplicationContext());
        String materialName = sprefManager.GetValue(R.string.Key_MaterialSelection, Material.Petal);

        int id;
        if (materialName.equals(Material.Petal))
        {
            id = R.xml.preference_materials_color_sakura;
        }
        else if (materialName.equals(Material.Snow))
        {
            id = R.xml.preference_materials_color_snow;
        }
        else if (materialName.equals(Material.Gold))
        {
            id = R.xml.preference_materials_color_gold;
        }
        else
        {
            DebugMessage.Log(true, "PreferenceMaterialsColorActivity.onCreate()  not found materialName = " + materialName, Log.ERROR);
            // An unknown material leaves the screen empty: no XML, no listeners and no return
            // button.
            return;
        }
        addPreferencesFromResource(id);

        // Must follow addPreferencesFromResource, because findPreference only finds entries
        // already added; a key absent from the loaded XML gives null and the listener call on it
        // would throw.
        RegisterPreference(materialName);

        ChangeModeFreePaidVersion(this.getClass().getName());

        // 戻るボタン表示
        CreateReturnPreference();
    }

    private void RegisterPreference(String materialName)
    {
        // Preference Register
        Preference preferenceColor;

        if (materialName.equals(Material.Petal))
        {
            // keyColorName is reset in onCreate before this call, so the suffix is added once; a
            // second call would add another suffix.
            keyColorName = keyColorName + "_" + Material.Petal;
            // Slot mapping for petals: keyNames[0] red, [1] green, [2] white, [3] blue, [4]
            // purple. For example, a tap on the second slot runs PetalGreenClickListener, which
            // saves petalMaterialNames[2], "PetalGreen".
            preferenceColor = findPreference(keyNames[0]);    // 赤色
            preferenceColor.setOnPreferenceClickListener(new PetalRedClickListener());

            preferenceColor = findPreference(keyNames[1]);    // 緑色
            preferenceColor.setOnPreferenceClickListener(new PetalGreenClickListener());

            preferenceColor = findPreference(keyNames[2]);    // 白色
            preferenceColor.setOnPreferenceClickListener(new PetalWhiteClickListener());

            preferenceColor = findPreference(keyNames[3]);    // 青色
            preferenceColor.setOnPreferenceClickListener(new PetalBlueClickListener());

            preferenceColor = findPreference(keyNames[4]);    // 紫色
            preferenceColor.setOnPreferenceClickListener(new PetalPurpleClickListener());
        }
        else if (materialName.equals(Material.Snow))
        {
            keyColorName = keyColorName + "_" + Material.Snow;
            // Snow registers only three listeners; keyNames[3] and keyNames[4] are left without
            // handlers.
            preferenceColor = findPreference(keyNames[0]);
            preferenceColor.setOnPreferenceClickListener(new Snow1ClickListener());

            preferenceColor = findPreference(keyNames[1]);
            preferenceColor.setOnPreferenceClickListener(new SnowStarClickListener());

            preferenceColor = findPreference(keyNames[2]);
            preferenceColor.setOnPreferenceClickListener(new SnowStar2ClickListener());
        }
        else if (materialName.equals(Material.Gold))
        {
            // Gold slots follow the array order, so slot n saves goldMaterialNames[n].
            keyColorName = keyColorName + "_" + Material.Gold;
            preferenceColor = findPreference(keyNames[0]);
            preferenceColor.setOnPreferenceClickListener(new GoldLeafClickListener());

            preferenceColor = findPreference(keyNames[1]);
            preferenceColor.setOnPreferenceClickListener(new GoldHeartClickListener());

            preferenceColor = findPreference(keyNames[2]);
            preferenceColor.setOnPreferenceClickListener(new GoldStarClickListener());

            preferenceColor = findPreference(keyNames[3]);
            preferenceColor.setOnPreferenceClickListener(new GoldHeartPinkClickListener());

            preferenceColor = findPreference(keyNames[4]);
            preferenceColor.setOnPreferenceClickListener(new GoldHeartBlueClickListener());
        }
    }

    /**
     * 単一値の保存
     * @param keyName
     * @param value
     */
    private void SavePreferenceValue(String keyName, String value)
    {
        // Writes to the default SharedPreferences file, and commit stores the value synchronously
        // before the click returns.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keyName, value);
        editor.commit();
    }

    // Sakura Preference
    private class PetalRedClickListener implements Preference.OnPreferenceClickListener
    {
        /**
         * Returning true marks the click as handled; every listener below follows the same pattern
         * with a different fixed name.
         */
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, petalMaterialNames[0]);
            return true;
        }
    }

    private class PetalGreenClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            // Green is index 2 of petalMaterialNames even though it sits in the second slot.
            SavePreferenceValue(keyColorName, petalMaterialNames[2]);
            return true;
        }
    }

    private class PetalWhiteClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, petalMaterialNames[4]);
            return true;
        }
    }

    private class PetalBlueClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            // Blue is index 1 of petalMaterialNames but is reached from the fourth slot.
            SavePreferenceValue(keyColorName, petalMaterialNames[1]);
            return true;
        }
    }

    private class PetalPurpleClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, petalMaterialNames[3]);
            return true;
        }
    }

    // Snow Preference
    private class Snow1ClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            // Snow entries map slot n to snowMaterialNames[n], so the first slot saves "Snow1".
            SavePreferenceValue(keyColorName, snowMaterialNames[0]);
            return true;
        }
    }

    private class SnowStarClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, snowMaterialNames[1]);
            return true;
        }
    }

    private class SnowStar2ClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, snowMaterialNames[2]);
            return true;
        }
    }

    // Gold Preference
    private class GoldLeafClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, goldMaterialNames[0]);
            return true;
        }
    }

    private class GoldHeartClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, goldMaterialNames[1]);
            return true;
        }
    }

    private class GoldStarClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, goldMaterialNames[2]);
            return true;
        }
    }

    private class GoldHeartPinkClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, goldMaterialNames[3]);
            return true;
        }
    }

    private class GoldHeartBlueClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            SavePreferenceValue(keyColorName, goldMaterialNames[4]);
            return true;
        }
    }
}
