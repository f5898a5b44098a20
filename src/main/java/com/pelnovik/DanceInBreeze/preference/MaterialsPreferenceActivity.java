/*
 * Base class for the material preference screens. onCreate builds the ParticleProperty and
 * FreeVersionSetting helpers, so subclasses must call super.onCreate before
 * ChangeModeFreePaidVersion or CreateInitPreference. onResume enables the restore-settings entry
 * only while this app's wallpaper is active. Subclasses set dialog text through SetDialogTitle and
 * SetDialogMsg before showDialog, and may wire restore, back and upgrade entries through the
 * protected helpers.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.PackageUtility;
import com.pelnovik.DanceInBreeze.ParticleProperty;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.Utility;
import com.pelnovik.dialog.CustomizeDialog;

public class MaterialsPreferenceActivity extends ThemaPreferenceActivity {

	private CharSequence dialogTitle;
	private CharSequence dialogMsg;

	boolean isDebug = true;
	
	private ParticleProperty particleProperty;
	
	private FreeVersionSetting freeVersionSetting;
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 
		particleProperty = new ParticleProperty(getApplicationContext());
		
		freeVersionSetting = new FreeVersionSetting(this);
		
		DebugMessage.Log(isDebug,"onCreate()",Log.DEBUG);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// if live wall paper is my self then enable init setting
		if( IsLiveWallPaperMySelf() )
		{
			EnableInitPreference(true);
		}else{
			EnableInitPreference(false);
		}
		
	}

	public void onPause()
	{
		super.onPause();
	}
	
	@Override
    protected Dialog onCreateDialog(int id) 
    {
    	// The id is ignored: every dialog takes the title and message stored at the moment it is
    	// first created.
    	CustomizeDialog customizeDialog = new CustomizeDialog(this);
		customizeDialog.setTitle(dialogTitle);
		customizeDialog.setMessage(dialogMsg);
		return customizeDialog;      
    }
	
	protected void SetDialogTitle(int resId)
	{
		dialogTitle = getText(resId);
	}
	
	protected void SetDialogMsg(int resId)
	{
		dialogMsg = getText(resId);
	}
	
	protected void CreateInitPreference(int resId)
	{
		// InitDialog build 
	    final AlertDialog.Builder initDialogBuilder = new AlertDialog.Builder(this);
	    initDialogBuilder.setTitle(getText(resId));
	    initDialogBuilder.setMessage(getText(R.string.DialogMsg_RestoreSettings).toString());
	    initDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		DebugMessage.Log(isDebug,"AlertDialog Click = " ,Log.DEBUG);
	    		
	    			try
					{
						// Passing null to ChangeAll is the reset path; any exception is only
						// printed, and finish runs either way, closing the screen.
						particleProperty.ChangeAll(null);
					}
	    			catch (Exception e)
					{
						e.printStackTrace();
					}
	    		
	    			finish();
	    	}
	    });
	    
	    initDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, 	int which)
	    	{
	    		// Cancel
	    	}
	    });
	
	    // If the screen has no "InitMaterialSetting" entry, nothing is wired and the builder is
	    // never used.
	    Preference preference = this.findPreference("InitMaterialSetting");
	    if( preference != null )
	    {
	    	 preference.setOnPreferenceClickListener(
				  new Preference.OnPreferenceClickListener() 
				  {
					    public boolean onPreferenceClick( Preference preference )
					    {
					    	// InitDialog display 
					        AlertDialog initDialog = initDialogBuilder.create();
					        initDialog.show();
					    	return true;
					    }
				 }
		    );
	    }
	}
	
	protected void CreateReturnPreference()
	{
		// Unlike the restore entry, "back" is not null-checked and must exist on the screen that
		// calls this.
		Preference backPreference = this.findPreference("back");
		   
	    backPreference.setOnPreferenceClickListener(
		  new Preference.OnPreferenceClickListener() {
			    public boolean onPreferenceClick(Preference preference)
			    {
			  		DebugMessage.Log(isDebug,"CreateReturnPreference()",Log.DEBUG);
			        finish();
			        return true;
			    }
		   }
		);
	}
	
	protected void ChangeModeFreePaidVersion(String className)
	{
		PackageUtility packageUtility = new PackageUtility(this);
		
		switch(packageUtility.GetPackageType())
		{
		case DanceInBreeze:
		{
			freeVersionSetting.RemoveBuyNow();
		}break;
		case DanceInBreezeFree:
		{
			// preference activity name to compare with class name 
			String []strs = className.split("\\.");
			String s = strs[strs.length -1];
			
			if( s.equals("PreferenceBehaviorActivity") )
			{
				freeVersionSetting.FeatureLimitsParticleProperty();
			}
			else if ( s.equals("PreferenceMaterialsColorActivity"))
			{
				freeVersionSetting.FeatureLimitsMaterialColor();
			}
			
			// Runs on every free-build screen, so each of them must define "Key_PaidFullVersion"
			// or the listener setup throws NullPointerException.
			ResistBuyFullVersionPreferenceClickListener();
		}break;
		default:
		{
			DebugMessage.Log(true," PreferenceSakuraActivity.onCreate() : not found GetPackageType",Log.ERROR);
		}break;
		}
	}

	
	private void ResistBuyFullVersionPreferenceClickListener()
	{
		Preference preference = this.findPreference("Key_PaidFullVersion");
		preference.setOnPreferenceClickListener(
			  new Preference.OnPreferenceClickListener() {
			   public boolean onPreferenceClick(Preference pref) {
			    
			    Uri uri = Uri.parse("market://details?id=com.pelnovik.DanceInBreeze");
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(intent);
			    
			    // The settings screen closes after the store page is launched.
			    finish();
			    
			    return true;
			   }
			  });
	}
	
	protected boolean IsLiveWallPaperMySelf()
	{
		Utility utility = new Utility();
		
		Utility.CurrentWallPaper currentWallPaper = utility.IsCurrentWallPaperOwnSelf(this);
		
		// Starts false, so any result not listed below also reports false; only OwnSelf gives
		// true.
		boolean isLiveWallPaperMySelf = false;
		
		switch( currentWallPaper )
		{
		case OwnSelf:
		{
			isLiveWallPaperMySelf = true;
		}break;
		case Other:
		case Non:
		{
			isLiveWallPaperMySelf = false;
		}break;
		default:
		{
			// do nothing
		}break;
		}
		
		return isLiveWallPaperMySelf;
	}
	
	private void EnableInitPreference(boolean stat) 
	{
		// If the screen has no "RestoreCategory", nothing happens; when it exists, it must contain
		// the Key_RestoreSettings entry.
		PreferenceCategory prefCategory = (PreferenceCategory)this.getPreferenceScreen().findPreference("RestoreCategory");
		if( prefCategory != null )
		{
			String keyName = getText(R.string.Key_RestoreSettings).toString();
			Preference preference = prefCategory.findPreference(keyName);
			preference.setEnabled(stat);
		}
	}
}
