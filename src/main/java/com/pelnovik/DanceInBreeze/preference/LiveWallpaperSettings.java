/*
 * Top-level settings screen of the live wallpaper. onCreate inflates R.xml.preference, then hooks
 * three entries so a tap opens the background, material color or behavior activity, the last one
 * receiving the current material selection as the extra "PrefBehaviorType". It then applies the
 * inherited paid or free adjustments and, when another wallpaper is active, shows the inherited
 * notice dialog.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.R;

public class LiveWallpaperSettings extends MaterialsPreferenceActivity {

	private boolean isDebug = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 
		 // load preference screen from resource file.
		 addPreferencesFromResource(R.xml.preference);

		// set preference click
		 CharSequence keyName = getText(R.string.Key_PrefBackGround);
		 // The result is used without a null check, so the XML must define this key, as with the
		 // two entries below, or onCreate fails with NullPointerException.
		 Preference preference = findPreference(keyName);
		 preference.setOnPreferenceClickListener(
			 new Preference.OnPreferenceClickListener()
			 {
				 public boolean onPreferenceClick( Preference preference )
				 {
			        DebugMessage.Log(false,"onPreferenceClick",Log.DEBUG);
			        
					// nextMove to PreferenceActivity for background
					Intent prefBackGround = new Intent(getApplicationContext(), PreferenceBackGroundActivity.class);
			    	startActivity(prefBackGround);
					return true;
				 }
			 }
		);
		 
		 
		 // color setting
		  keyName = getText(R.string.Key_MaterialsColor);
		 Preference preferenceColor = findPreference(keyName);
		 preferenceColor.setOnPreferenceClickListener(
				 new Preference.OnPreferenceClickListener()
				 {
					 public boolean onPreferenceClick( Preference preference )
					 {
				        DebugMessage.Log(false,"onPreferenceClick",Log.DEBUG);
				        
						// nextMove to PreferenceActivity for materials color
						Intent prefMaterialsColor = new Intent(getApplicationContext(), PreferenceMaterialsColorActivity.class);
				    	startActivity(prefMaterialsColor);
						return true;
					 }
				 }
			);
		 
		 // material's behavior setting
		 keyName = getText(R.string.Key_PrefMaterialSettings);
		 // The cast requires this entry to be declared as a nested PreferenceScreen in the XML.
		 PreferenceScreen preferenceMaterialSettings = (PreferenceScreen)findPreference(keyName);
		 preferenceMaterialSettings.setOnPreferenceClickListener(
			new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference)
				{
					DebugMessage.Log(false,"onPreferenceClick",Log.DEBUG);
					// Read at click time, so the behavior screen receives the selection current
					// when tapped, not when this screen was built.
					String prefVal = GetPreferenceVal(R.string.Key_MaterialSelection);
					
					Intent materialParamPref = new Intent(getApplicationContext(),PreferenceBehaviorActivity.class);
					materialParamPref.putExtra("PrefBehaviorType", prefVal);
					startActivity(materialParamPref);
					return true;
				}
			});
		 
		 // change paid or free version
		 ChangeModeFreePaidVersion(this.getClass().getName());
		 
		 // if current wallpaper isn't my self then dialog display
		 if( IsLiveWallPaperMySelf() == false )
		 {
			// Title and message must be stored before showDialog because onCreateDialog reads
			// them; Activity reuses the dialog it created for id 0 on later calls.
			SetDialogTitle(R.string.CustomDialog_Title);
			SetDialogMsg(R.string.CustomDialog_Message);
			showDialog(0);
		}
	}
	
	private String GetPreferenceVal( int resid )
	{
		CharSequence keyName = getText(resid);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Returns an empty string when the key has never been saved.
		String val = pref.getString(keyName.toString(), "");
		DebugMessage.Log(isDebug,"Key_MaterialSelection val = " + val , Log.DEBUG);
		return val;
	}
}
