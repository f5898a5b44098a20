/*
 * Greys out or removes preferences depending on the build and on the material currently stored in
 * shared preferences. The owning activity is passed in once, and each method reads its preference
 * screen at call time, so calls must come after the preferences are inflated. RemoveBuyNow drops
 * the upgrade entry. The two FeatureLimits methods pick a key list for the stored material (Petal,
 * Snow or Gold), walk the top-level categories and disable each child whose key equals one of the
 * resolved resource strings. An unknown material is logged and nothing changes.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.SeekBarPreference;
import com.pelnovik.DanceInBreeze.SharedPreferencesManager;

public class FreeVersionSetting
{
	PreferenceActivity preferenceActivity;
	
	/**
	 * Count of trailing top-level entries that FeatureLimitsParticleProperty leaves out of its
	 * scan; with five top-level entries only indexes 0 to 2 are visited.
	 */
	int skipPrefCategoryCount = 2;
	
	/**
	 * String resource ids of the color keys disabled per material: Petal keeps colors 1 and 2,
	 * Snow keeps 1, 4 and 5, Gold keeps only color 1.
	 */
	int[] unablePetalPrefKeyName = {R.string.Key_PrefMaterialsColor3,R.string.Key_PrefMaterialsColor4,R.string.Key_PrefMaterialsColor5};
	int[] unableSnowPrefKeyName = {R.string.Key_PrefMaterialsColor2,R.string.Key_PrefMaterialsColor3};
	int[] unableGoldPrefKeyName = {R.string.Key_PrefMaterialsColor2,R.string.Key_PrefMaterialsColor3,R.string.Key_PrefMaterialsColor4,R.string.Key_PrefMaterialsColor5};
	
	
	public FreeVersionSetting( PreferenceActivity preferenceActivity )
	{
		this.preferenceActivity = preferenceActivity;
	}
	
	public void RemoveBuyNow()
	{
		PreferenceScreen prefScreen = preferenceActivity.getPreferenceScreen();
		if( prefScreen != null )
		{
			Preference pref = prefScreen.findPreference("Key_PaidFullVersion");
			if( pref != null )
			{
				prefScreen.removePreference(pref);
			}
		}
	}
	
	// Color select limit
	public void FeatureLimitsMaterialColor()
	{
		// Material select 
		SharedPreferencesManager sharedPrefManager = new SharedPreferencesManager(preferenceActivity);
        // An empty default means an unset selection matches none of the three names and takes the
        // error branch.
        String materialType = sharedPrefManager.GetValue(R.string.Key_MaterialSelection, "");
        
        int[] unablePrefKeyName;
        // Material.Petal, Snow and Gold are the enum constant names, so the stored selection must
        // be exactly "Petal", "Snow" or "Gold" to match.
        if( materialType.equals(Material.Petal) )
        {
        	unablePrefKeyName = unablePetalPrefKeyName;
        }
        else if( materialType.equals(Material.Snow) )
        {
        	unablePrefKeyName = unableSnowPrefKeyName;
        }
        else if( materialType.equals(Material.Gold) )
        {
        	unablePrefKeyName = unableGoldPrefKeyName;
        }
        else
        {
        	DebugMessage.Log(true,"FreeVersionSetting.FeatureLimitsParticleProperty() : Not found Materials type",Log.ERROR);
        	return;
        }
        
        PreferenceScreen screen = preferenceActivity.getPreferenceScreen();
		
		int preferenceCategoryCount = screen.getPreferenceCount();
		
		
		for( int i = 0; i < preferenceCategoryCount; i++ )
		{
			Preference pref = screen.getPreference(i);
			
			// The class name must match exactly, so a plain preference or a subclass of
			// PreferenceCategory at the top level is skipped and its children are not scanned.
			if(pref.getClass().getName().equals("android.preference.PreferenceCategory"))
			{
				PreferenceCategory prefCategory = (PreferenceCategory)pref;
				
				int prefCount = prefCategory.getPreferenceCount();
				
				for( int j = 0; j < prefCount; j++ )
				{
					Preference prefColor = prefCategory.getPreference(j);
					
					// Each key id is resolved through getText on every pass; a preference is
					// disabled if its key equals any entry, and nested groups below a category are
					// not descended into.
					for( int index = 0; index < unablePrefKeyName.length; index++ )
					{
						String keyName = preferenceActivity.getText(unablePrefKeyName[index]).toString();
					
						if(prefColor.getKey().equals(keyName))
						{
							prefColor.setEnabled(false);
						}
					}
				}
			}
		}
	}
	
	// particle property limit
	int[] unableSakuraSeekBarKeyName =
	{
				R.string.Key_ParticleMaxSize_Sakura,
				R.string.Key_ParticleMinSize_Sakura,
				R.string.Key_ParticleForce_X_Sakura,
				R.string.Key_ParticleForce_Z_Sakura,
				R.string.Key_ParticleMinEnergy_Sakura,
				R.string.Key_ParticleMaxEnergy_Sakura,
				R.string.Key_ParticleMinEmission_Sakura,
				R.string.Key_ParticleMaxEmission_Sakura,
				R.string.Key_ParticleRndVelocity_X_Sakura,
				R.string.Key_ParticleRndVelocity_Y_Sakura,
				R.string.Key_ParticleRndVelocity_Z_Sakura,
	};
	
	/**
	 * Same eleven particle settings as the Sakura list, in the same order; the scan loop below
	 * bounds its index by the Sakura list's length, so all three lists must stay the same length.
	 */
	int[] unableSnowSeekBarKeyName =
	{
				R.string.Key_ParticleMaxSize_Snow,
				R.string.Key_ParticleMinSize_Snow,
				R.string.Key_ParticleForce_X_Snow,
				R.string.Key_ParticleForce_Z_Snow,
				R.string.Key_ParticleMinEnergy_Snow,
				R.string.Key_ParticleMaxEnergy_Snow,
				R.string.Key_ParticleMinEmission_Snow,
				R.string.Key_ParticleMaxEmission_Snow,
				R.string.Key_ParticleRndVelocity_X_Snow,
				R.string.Key_ParticleRndVelocity_Y_Snow,
				R.string.Key_ParticleRndVelocity_Z_Snow,
	};
	
	int[] unableGoldSeekBarKeyName =
	{
				R.string.Key_ParticleMaxSize_Gold,
				R.string.Key_ParticleMinSize_Gold,
				R.string.Key_ParticleForce_X_Gold,
				R.string.Key_ParticleForce_Z_Gold,
				R.string.Key_ParticleMinEnergy_Gold,
				R.string.Key_ParticleMaxEnergy_Gold,
				R.string.Key_ParticleMinEmission_Gold,
				R.string.Key_ParticleMaxEmission_Gold,
				R.string.Key_ParticleRndVelocity_X_Gold,
				R.string.Key_ParticleRndVelocity_Y_Gold,
				R.string.Key_ParticleRndVelocity_Z_Gold,
	};
	
	
	// particle property limit
	public void FeatureLimitsParticleProperty()
	{
		// Material select 
        SharedPreferencesManager sharedPrefManager = new SharedPreferencesManager(preferenceActivity);
        // As in FeatureLimitsMaterialColor, an unset selection reads as empty and ends in the
        // error branch.
        String materialName = sharedPrefManager.GetValue(R.string.Key_MaterialSelection, "");

        int[] unableSeekBarKeyName;
        if( materialName.equals(Material.Petal) )
        {
        	unableSeekBarKeyName = unableSakuraSeekBarKeyName;
        }
        else if( materialName.equals(Material.Snow) )
        {
        	unableSeekBarKeyName = unableSnowSeekBarKeyName;
        }
        else if( materialName.equals(Material.Gold) )
        {
        	unableSeekBarKeyName = unableGoldSeekBarKeyName;
        }
        else
        {
        	DebugMessage.Log(true,"FreeVersionSetting.FeatureLimitsParticleProperty() : Not found Materials type",Log.ERROR);
        	return;
        }
        
		PreferenceScreen screen = preferenceActivity.getPreferenceScreen();
		
		// Subtracting skipPrefCategoryCount excludes the last two top-level entries; with fewer
		// than three entries the count is zero or negative and no category is scanned.
		int preferenceCategoryCount = screen.getPreferenceCount() - skipPrefCategoryCount;
		
		
		for( int i = 0; i < preferenceCategoryCount; i++ )
		{
			Preference pref = screen.getPreference(i);
			
			if(pref.getClass().getName().equals("android.preference.PreferenceCategory"))
			{
				PreferenceCategory prefCategory = (PreferenceCategory)pref;
				
				int seekBarCount = prefCategory.getPreferenceCount();
				
				for( int j = 0; j < seekBarCount; j++ )
				{				
					// Every child of a scanned category is cast to SeekBarPreference, so those
					// categories may hold only that type or the cast throws ClassCastException.
					SeekBarPreference seekBar = (SeekBarPreference)prefCategory.getPreference(j);
					
					for( int index = 0; index < unableSakuraSeekBarKeyName.length; index++ )
					{
						String keyName = preferenceActivity.getText(unableSeekBarKeyName[index]).toString();
						if(seekBar.getKey().equals(keyName))
						{
							// SetEnabled is SeekBarPreference's own method rather than
							// Preference.setEnabled; break ends the key search at the first match,
							// since a preference has a single key.
							seekBar.SetEnabled(false);
							break;
						}
					}
				}
			}
		}
	}
}
