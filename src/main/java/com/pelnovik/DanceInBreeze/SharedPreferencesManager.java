/*
 * Reads string settings from the app's default shared preferences, taking key names from string
 * resources; per-material color keys get the material name appended.
 */
package com.pelnovik.DanceInBreeze;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesManager {

	Context context;
	SharedPreferences pref;
	
	public SharedPreferencesManager(Context context)
	{
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences( this.context );
	}
	
	public String GetValue(int resourceId, String defval)
	{
		String keyName = this.context.getText( resourceId ).toString();
		// Returns defval when no value is stored under the resolved key.
		return pref.getString( keyName, defval );
	}
	
	public String GetColorName(String materialName, String defval)
	{
		// Color keys are stored as "<Key_MaterialsColor>_<materialName>"
		String keyColorName = this.context.getText( R.string.Key_MaterialsColor ).toString();
		// For material "Wood" the key becomes the resource text followed by "_Wood".
		keyColorName = keyColorName + "_" + materialName;
		return pref.getString( keyColorName, defval );
	}
	
	public SharedPreferences GetPreference()
	{
		return this.pref;
	}
}
